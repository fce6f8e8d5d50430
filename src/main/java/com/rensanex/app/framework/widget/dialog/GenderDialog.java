/*
 * Lets the user pick a gender from two tappable options that share one caller-supplied click
 * listener, and marks the current gender by swapping their top icons. The public constructor
 * stores the listener before initView wires the views, so both options receive it. The private
 * constructor only sets up the window and layout. Cancel just dismisses, and the back key cannot
 * close the dialog.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gizwits.gizwifisdk.enumration.GizUserGenderType;
import com.rensanex.app.R;

/**
 * GenderDialog.java
 * @description: To choose user gender
 */
public class GenderDialog extends Dialog{
	
	private Button btnCancel;
	private TextView cbMale, cbFemale;
	private View.OnClickListener listener;
	Context context;
	private GenderDialog(Context ctx) {
		super(ctx);
		context=ctx;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.dialog_gender);
		setCancelable(false);
	}

	public GenderDialog(Context ctx, View.OnClickListener listener) {
		this(ctx);
		this.listener = listener;
		initView();
	}

	private void initView() {
		cbMale = (TextView) findViewById(R.id.cbMale);
		cbFemale = (TextView) findViewById(R.id.cbFemale);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		// Both options get the same listener, so it must tell them apart by the clicked view.
		cbMale.setOnClickListener(listener);
		cbFemale.setOnClickListener(listener);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GenderDialog.this.dismiss();
			}
		});
	}
    
	public void genderType(GizUserGenderType type){
		Drawable male = null,female = null;
		// Male gives male2 with female1, female gives male1 with female2, and unknown gives both
		// of the 1 icons. Any other value leaves both null, which clears the top icons.
		switch (type) {
		case GizUserGenderUnknown:
			male = context.getResources().getDrawable(R.drawable.account_sex_ic_male1);
			female = context.getResources().getDrawable(R.drawable.account_sex_ic_female1);
			break;
		case GizUserGenderMale:
			male = context.getResources().getDrawable(R.drawable.account_sex_ic_male2);
			female = context.getResources().getDrawable(R.drawable.account_sex_ic_female1);
			break;
		case GizUserGenderFemale:
			male = context.getResources().getDrawable(R.drawable.account_sex_ic_male1);
			female = context.getResources().getDrawable(R.drawable.account_sex_ic_female2);
			break;
		default:
			break;
		}
		cbMale.setCompoundDrawablesWithIntrinsicBounds(null, male, null, null);
		cbFemale.setCompoundDrawablesWithIntrinsicBounds(null, female, null, null);
	}
}
