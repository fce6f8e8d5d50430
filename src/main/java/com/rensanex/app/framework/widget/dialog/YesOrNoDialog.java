/*
 * Presents a yes/no dialog with a title tip, a content text and cancel and confirm buttons, and it
 * cannot be closed by back or an outside touch. The context-only constructor inflates the layout
 * and binds the views. The two constructors that take content also make the window background
 * transparent, which the context-only one does not. Cancel closes the dialog until its listener is
 * replaced, and confirm does nothing until a listener is set.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensanex.app.R;

public class YesOrNoDialog extends Dialog {
    private Button btnCancel;
    private Button btnConfirm;
    private TextView tvTips;
    private TextView tvContent;

    public YesOrNoDialog(Context ctx) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.framework_dialog_yes_or_no);
        initView();
        setCancelable(false);
    }

    public YesOrNoDialog(Context context, String txt){
        this(context);
        // Set here rather than in the base constructor, so a dialog built with only a context
        // keeps the default window background.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        tvContent.setText(txt);
    }

    public YesOrNoDialog(Context context, int res){
        this(context);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        tvContent.setText(res);
    }

    private void initView(){
        tvTips = (TextView) findViewById(R.id.tips);
        tvContent = (TextView)findViewById(R.id.content);
        btnCancel = (Button) findViewById(R.id.left_btn);
        btnConfirm = (Button) findViewById(R.id.right_btn);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    public void setPositiveClickListner(View.OnClickListener l){
        btnConfirm.setOnClickListener(l);
    }

    /**
     * The given listener replaces cancel(), so it must close the dialog itself if needed.
     */
    public void setNegativeClickListner(View.OnClickListener l){
        btnCancel.setOnClickListener(l);
    }

    public void setPositiveTips(String str){
        btnConfirm.setText(str);
    }

    public void setTitleTips(String str){
        tvTips.setText(str);
    }

    public void setPositiveTips(int res){
        btnConfirm.setText(res);
    }

    public void setTitleTips(int res){
        tvTips.setText(res);
    }

}
