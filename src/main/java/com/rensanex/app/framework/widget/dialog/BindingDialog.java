/*
 * Shows a title-less, non-cancelable dialog over a transparent background with one text view that
 * the caller fills through either setter. The text view is looked up once, after the layout is
 * set.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.rensanex.app.R;

public class BindingDialog extends Dialog {

    private TextView tvBinding;

    public BindingDialog(Context ctx) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_binding);
        setCancelable(false);
        initView();
    }

    private void initView() {
        tvBinding = (TextView) findViewById(R.id.tvBinding);
    }


    /**
     * Takes a string resource id, not a number to display.
     */
    public void setBindingText(int str) {
        tvBinding.setText(str);
    }
    public void setBindingText(String str) {
        tvBinding.setText(str);
    }
}
