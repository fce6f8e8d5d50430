/*
 * Shows a non-cancelable, title-less progress dialog whose message can be set at construction or
 * later, from a string resource or a plain string. The back key cannot close it, so the caller
 * must dismiss it when the work ends.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.TextView;

import com.rensanex.app.R;

/**
 * MyProgressDialog.java
 * @description: progress dialog with a content message
 */
public class MyProgressDialog extends Dialog {
	
	private TextView tvContent;

	/**
	 * The window feature must be requested before setContentView. initView runs last so the
	 * message view exists before the other constructors write to it.
	 */
	public MyProgressDialog(Context ctx) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.framework_dialog_progress);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setCancelable(false);
		initView();
	}

	public MyProgressDialog(Context context, int res) {
		this(context);
		tvContent.setText(res);
	}
	
	public MyProgressDialog(Context context, String res) {
		this(context);
		tvContent.setText(res);
	}

	/**
	 * initView: to initial view.
	 */
	private void initView() {
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	/**
	 * setContentMessage: to set content.
	 * 
	 * @param res
	 */
	public void setContentMessage(@StringRes int res) {
		tvContent.setText(res);
	}
	
	public void setContentMessage(String res) {
		tvContent.setText(res);
	}

}
