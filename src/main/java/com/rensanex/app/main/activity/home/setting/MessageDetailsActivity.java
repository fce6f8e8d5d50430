/*
 * Displays the text passed in the msg extra, such as the message body sent from the message list.
 */
package com.rensanex.app.main.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_message_details);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read in onResume, so the text is set again each time the screen returns to the
		// foreground.
		tvDetails.setText(getIntent().getStringExtra("msg"));
	}
	
	private void initView() {
		this.tvDetails = (TextView) findViewById(R.id.tvDetails);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}

}
