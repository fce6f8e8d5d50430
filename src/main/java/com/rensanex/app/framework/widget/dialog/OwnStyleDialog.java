/*
 * Builds a confirm dialog with one tip text and two buttons from a fixed layout, and it cannot be
 * closed by back or an outside touch. Only the constructors taking a string or a string resource
 * are public, so every instance starts with its tip set. The private constructor inflates the
 * layout and binds the views before that text is written. Cancel closes the dialog by default, and
 * callers can replace its listener and text as well as the confirm button's listener, text and
 * background.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensanex.app.R;

public class OwnStyleDialog extends Dialog {
    private TextView tvTips;
    private Button btn_cancel;
    private Button btn_comfirm;

    private OwnStyleDialog(Context ctx) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.framework_dialog_own);
        initView();
        setCancelable(false);
    }

    public OwnStyleDialog(Context context, String txt) {
        this(context);
        tvTips.setText(txt);
    }

    public OwnStyleDialog(Context context, int res) {
        this(context);
        tvTips.setText(res);
    }

    private void initView(){
        tvTips = (TextView)findViewById(R.id.content);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_comfirm = (Button) findViewById(R.id.btn_comfirm);
        // Raises the cancel button above any sibling it overlaps in its parent, so it draws on top
        // and takes the touches there.
        btn_cancel.bringToFront();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }
    /**
     * Replaces the default cancel() listener, so the given listener must close the dialog itself
     * if it should.
     */
    public void setNegativeClickListner(View.OnClickListener l){
        btn_cancel.setOnClickListener(l);
    }
    public void setNegativeTips(String str){
        btn_cancel.setText(str);
    }

    public void setNegativeTips(int res){
        btn_cancel.setText(res);
    }


    public void setConfirmClickListner(View.OnClickListener l){
        btn_comfirm.setOnClickListener(l);
    }

    public void setConfirmButtonTips(String str){
        btn_comfirm.setText(str);
    }

    public void setConfirmButtonTips(int res){
        btn_comfirm.setText(res);
    }




   public void setConfirmButtonRes(int res){
       btn_comfirm.setBackgroundResource(res);
    }



}
