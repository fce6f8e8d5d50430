/*
 * Builds a title-less confirm/cancel dialog from its layout and lets callers change the text and
 * listeners of its buttons and title. The constructor sets the content view before initView,
 * because the view lookups need the layout in place. The title constructor runs after that setup.
 * showCall switches the dialog to a phone-call row in place of the confirm button.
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

public class BlueDialog extends Dialog {

	private Button btnCancel, btnConfirm;
	private TextView tvTitle;
	
	// For phone call
	private LinearLayout llPhoneCall;

	public BlueDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.dialog_blue);
		initView();
		setCancelable(false);
	}
	
	public BlueDialog(Context context, int resTitle) {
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
		llPhoneCall = (LinearLayout) findViewById(R.id.llPhoneCall);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() runs any OnCancelListener before dismissing. setCancelListener replaces
				// this handler, so the dialog then stays open unless the new listener closes it.
				cancel();
			}
		});
	}
	
	public void showCall(){
		llPhoneCall.setVisibility(View.VISIBLE);
		// GONE also frees the confirm button's space in the layout.
		btnConfirm.setVisibility(View.GONE);
	}
	
	public void setCallListener(View.OnClickListener listenr){
		llPhoneCall.setOnClickListener(listenr);
	}
	
	
	/**
	 * setConfirmListener: to set listenr; the dialog is dismissed after it runs.
	 * 
	 * @param listenr
	 */
	public void setConfirmListener(final View.OnClickListener listenr){
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listenr.onClick(v);
				dismiss();
			}
		});
	}
	
	public void setCancelListener(View.OnClickListener listenr){
		btnCancel.setOnClickListener(listenr);
	}
	
	public void setConfirmText(String text) {
		btnConfirm.setText(text);
	}
	
	public void setCancelText(String text) {
		btnCancel.setText(text);
	}

	public void setTitle(String text) {
		tvTitle.setText(text);
	}
	
}
