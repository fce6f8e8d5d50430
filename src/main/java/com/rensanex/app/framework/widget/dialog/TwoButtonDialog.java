/*
 * Shows a dialog with a title, a tip text, a cancel button and two more action buttons, all from
 * one fixed layout, and it cannot be closed by back or an outside touch. Construction inflates the
 * layout and binds the views, so the setters can be called at once. The string and resource
 * constructors also set the tip. Cancel closes the dialog unless its listener is replaced. The
 * first and second buttons do nothing until listeners are given, and each can take its own text
 * and background.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensanex.app.R;

public class TwoButtonDialog extends Dialog {
    private Button btnCancel;
    private Button btnFirst;
    private Button btnSecond;
    private TextView tvTitle,tvTips;

    public TwoButtonDialog(Context ctx) {
        super(ctx);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.framework_dialog_two_button);
        initView();
        setCancelable(false);
    }

    public TwoButtonDialog(Context context, String txt){
        this(context);
        tvTips.setText(txt);
    }

    public TwoButtonDialog(Context context, int res){
        this(context);
        tvTips.setText(res);
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTips = (TextView)findViewById(R.id.content);
        btnCancel = (Button) findViewById(R.id.left_btn);
        btnFirst = (Button) findViewById(R.id.right_btn);
        btnSecond = (Button) findViewById(R.id.btn_second);
        btnCancel.bringToFront();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }
    public void setTitle(String str){
        tvTitle.setText(str);
    }

    /**
     * Overrides Dialog.setTitle(int) so the text goes into the layout's tvTitle, since the window
     * has no title bar.
     */
    @Override
    public void setTitle(int res){
        tvTitle.setText(res);
    }

    /**
     * Replaces the default cancel() listener, so the given listener has to close the dialog itself
     * if that is wanted.
     */
    public void setNegativeClickListner(View.OnClickListener l){
        btnCancel.setOnClickListener(l);
    }
    public void setNegativeTips(String str){
        btnCancel.setText(str);
    }

    public void setNegativeTips(int res){
        btnCancel.setText(res);
    }

    public void setFirstClickListner(View.OnClickListener l){
        btnFirst.setOnClickListener(l);
    }

    public void setFirstButtonTips(String str){
        btnFirst.setText(str);
    }

    public void setFirstButtonTips(int res){
        btnFirst.setText(res);
    }

    public void setFirstButtonRes(int res){
        btnFirst.setBackgroundResource(res);
    }

    public void setSecondClickListner(View.OnClickListener l){
        btnSecond.setOnClickListener(l);
    }

    public void setSecondButtonTips(String str){
        btnSecond.setText(str);
    }

    public void setSecondButtonTips(int res){
        btnSecond.setText(res);
    }

    public void setSecondButtonRes(int res){
        btnSecond.setBackgroundResource(res);
    }

}
