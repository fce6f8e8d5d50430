/*
 * Shows a non-cancelable dialog with a title, an editable text field and confirm/cancel buttons,
 * and the caller reads the text back with getContent. The cancel button dismisses by default. The
 * confirm button does nothing until setConfirmListener is called, and it does not close the dialog
 * itself.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensanex.app.R;

public class BlueEditTextDialog extends Dialog {

	private Button btnCancel, btnConfirm;
	private TextView tvTitle;
	private EditText etContent;

	public BlueEditTextDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.dialog_blue_edit);
		initView();
		setCancelable(false);
	}
	
	public BlueEditTextDialog(Context context, int resTitle) {
		this(context);
		tvTitle.setText(resTitle);
	}

	/**
	 * initView: to initial view.
	 */
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etContent = (EditText) findViewById(R.id.etContent);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BlueEditTextDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * setConfirmListener: to set listenr
	 * 
	 * @param listenr
	 */
	public void setConfirmListener(View.OnClickListener listenr){
		// The listener must call dismiss itself if the dialog should close on confirm.
		btnConfirm.setOnClickListener(listenr);
	}
 
	public void setConfirmText(String text) {
		btnConfirm.setText(text);
	}

	public void setTitle(String text) {
		tvTitle.setText(text);
	}
	
	public void setContent(String str) {
		etContent.setText(str);
		// Puts the cursor at the end of the new text; str must not be null because its length is
		// read.
		etContent.setSelection(str.length());
	}
	
	public String getContent() {
		return etContent.getText().toString();
	}
	
}
