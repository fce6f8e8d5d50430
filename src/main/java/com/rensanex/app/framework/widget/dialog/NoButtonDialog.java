/*
 * Shows a title-less tip with an image, text and no buttons. It does not call setCancelable(false)
 * as the other dialogs here do, so it keeps the default cancelable state and the back key can
 * close it.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanex.app.R;

public class NoButtonDialog extends Dialog {
	
	private ImageView ivTips;
	private TextView tvTips;
	
	
	public NoButtonDialog(Context ctx) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.framework_dialog_no_button);
		initView();
	}

	private void initView() {
		ivTips = (ImageView) findViewById(R.id.ivTips);
		tvTips = (TextView) findViewById(R.id.tvTips);
	}

	/**
	 * Takes a drawable resource id.
	 */
	public void setImgSrc(int res) {
		ivTips.setImageResource(res);
	}
	
	public void setText(int res) {
		tvTips.setText(res);
	}
	
	public void setText(String str) {
		tvTips.setText(str);
	}
}
