/*
 * Shows a non-cancelable dialog with a cancel button and a scan button. Cancel dismisses by
 * default. The scan button has no action until setOneButtonListener supplies one.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rensanex.app.R;

public class NoWifiDialog extends Dialog {

	private Button btnCancel, btnToScan;

	public NoWifiDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_no_wifi);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setCancelable(false);
		initView();
	}
	

	private void initView() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnToScan = (Button) findViewById(R.id.btnToScan);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoWifiDialog.this.dismiss();
			}
		});
	}

	/**
	 * setCancelListener: set cancel listener.
	 * 
	 * @param listener
	 */
	public void setCancelListener(View.OnClickListener listener) {
		// Replaces the default dismiss handler, so the new listener must close the dialog itself
		// if it should close.
		btnCancel.setOnClickListener(listener);
	}

	/**
	 * setOneButtonListener: set scan button listener.
	 * 
	 * @param listener
	 */
	public void setOneButtonListener(View.OnClickListener listener) {
		// The dialog stays open after this listener runs unless the listener dismisses it.
		btnToScan.setOnClickListener(listener);
	}

}
