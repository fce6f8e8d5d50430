/*
 * Shows a fixed-layout dialog with a title, a body text, a cancel button and a confirm action that
 * is either a plain button or a phone-call row. The constructor inflates the layout and binds the
 * views, so every setter can be called right after construction. setShowButton picks which confirm
 * control is visible, and setConfirmListener gives the same listener to both, so switching between
 * them needs no rewiring. Back presses and outside touches do not close it; the cancel button
 * dismisses it.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanex.app.R;

public class OrangeDialog extends Dialog {
    private TextView tvTitle, tvContent;
    private Button btnCancel;
    private Button btnConfirm;
    private LinearLayout llPhoneCall;
    public OrangeDialog(Context context) {
        super(context);
        // The feature has to be requested before setContentView, or Android throws; with no window
        // title bar, tvTitle is the only title shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_orange);
        initView();
        setCancelable(false);
    }

    public OrangeDialog(Context context, int title, int content) {
        this(context);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        llPhoneCall = (LinearLayout) findViewById(R.id.llPhoneCall);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setShowButton(boolean isShow) {
        if (isShow) {
            btnConfirm.setVisibility(View.VISIBLE);
            llPhoneCall.setVisibility(View.GONE);
        } else {
            btnConfirm.setVisibility(View.GONE);
            llPhoneCall.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmListener(View.OnClickListener listenr){
        llPhoneCall.setOnClickListener(listenr);
        btnConfirm.setOnClickListener(listenr);
    }

    public void setConfirmText(String text){
        btnConfirm.setText(text);
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    public void setContent(String text){
        tvContent.setText(text);
    }
}
