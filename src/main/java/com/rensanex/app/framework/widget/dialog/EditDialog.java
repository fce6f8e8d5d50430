/*
 * Shows a non-cancelable dialog for editing a name, with a title, confirm and cancel buttons and
 * an optional phone-call row. Cancel dismisses on its own. Confirm has no action until
 * setConfirmListener supplies one, and that listener must read getName and close the dialog.
 * showCall hides the confirm button and shows the call row, whose handler comes from
 * setCallListener.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanex.app.R;

public class EditDialog extends Dialog{

	private Button btnCancel, btnConfirm;
	private EditText etName;
	private LinearLayout llPhoneCall;
	private TextView tvTitle;
	public EditDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.dialog_edit);
		initView();
		setCancelable(false);
	}
	/**
	 * Sets the title from a string resource after the full setup in the other constructor.
	 */
	public EditDialog(Context context, int resTitle) {
		this(context);
		tvTitle.setText(resTitle);
	}
	private void initView() {
		 btnCancel = (Button) findViewById(R.id.btnCancel);
		 btnConfirm = (Button) findViewById(R.id.btnConfirm);
		 etName = (EditText) findViewById(R.id.etName);
		 tvTitle = (TextView) findViewById(R.id.tvTitle);
		 llPhoneCall = (LinearLayout) findViewById(R.id.llPhoneCall);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditDialog.this.dismiss();
			}
		});
	}
	public void showCall(){
		llPhoneCall.setVisibility(View.VISIBLE);
		btnConfirm.setVisibility(View.GONE);
	}
	public void setCallListener(View.OnClickListener listenr){
		llPhoneCall.setOnClickListener(listenr);
	}
	public void setConfirmListener(View.OnClickListener listenr){
		btnConfirm.setOnClickListener(listenr);
	}
	public void setName(String str){
		etName.setText(str);
		// Moves the cursor to the end of the text; a null str fails here when its length is read.
		etName.setSelection(str.length());
	}
	public String getName(){
		return etName.getText().toString();
	}
	
	public void setConfirmText(String text) {
		btnConfirm.setText(text);
	}
	
	public void setTitle(String text) {
		tvTitle.setText(text);
	}
	
}
