/*
 * Shows a non-cancelable message dialog with a title, a tip text and one button that dismisses it
 * by default. The tip can be given at construction as a String, a CharSequence or a string
 * resource. Each of those constructors runs the base setup first, so the views exist before the
 * text is written. Callers can change the button's label, background and click action.
 */
package com.rensanex.app.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensanex.app.R;

/**
 * OneButtonDialog.java
 * 
 * 
 * @description: One button dialog
 * 
 */
public class OneButtonDialog extends Dialog {

	private TextView tvTips, tvTitle;
	private Button btnFirst;

	public OneButtonDialog(Context ctx) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setContentView(R.layout.framework_dialog_one_button);
		initView();
		setCancelable(false);
	}

	public OneButtonDialog(Context context, String txt) {
		this(context);
		tvTips.setText(txt);
	}

	public OneButtonDialog(Context context, CharSequence txt) {
		this(context);
		tvTips.setText(txt);
	}

	public OneButtonDialog(Context context, int res) {
		this(context);
		tvTips.setText(res);
	}

	/**
	 * initView: to initial view.
	 */
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The tip text and the single button come from the layout's content and right_btn views.
		tvTips = (TextView) findViewById(R.id.content);
		btnFirst = (Button) findViewById(R.id.right_btn);
		btnFirst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitle(String str) {
		tvTitle.setText(str);
	}

	/**
	 * Overrides Dialog.setTitle so the id lands in the layout's title view, since FEATURE_NO_TITLE
	 * hides the window title.
	 */
	@Override
	public void setTitle(int res) {
		tvTitle.setText(res);
	}

	/**
	 * setFirstClickListner: set button first click listener.
	 * 
	 * @param l
	 */
	public void setFirstClickListner(View.OnClickListener l) {
		// Replaces the default dismiss action, so l must close the dialog itself if needed.
		btnFirst.setOnClickListener(l);
	}

	/**
	 * setFirstButtonTips: set button first content.
	 * 
	 * @param str
	 */
	public void setFirstButtonTips(String str) {
		btnFirst.setText(str);
	}

	/**
	 * setFirstButtonTips: set button first content res.
	 * 
	 * @param res
	 */
	public void setFirstButtonTips(int res) {
		btnFirst.setText(res);
	}

	/**
	 * setFirstButtonRes: set first button background.
	 * 
	 * @param res
	 */
	public void setFirstButtonRes(int res) {
		btnFirst.setBackgroundResource(res);
	}

}
