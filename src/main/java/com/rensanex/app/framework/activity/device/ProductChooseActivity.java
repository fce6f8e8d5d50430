/*
 * Offers two product tiles that each open device search, plus a back action whose target depends
 * on how the screen was started. The isRegister extra, read once in initView, decides whether back
 * first starts DeviceListActivity and then finishes.
 */
package com.rensanex.app.framework.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.onboarding.SearchDeviceActivity;

public class ProductChooseActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rlPurifier, rlHeater;
	private ImageView ivBack;
	private boolean isRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_product_choose);
		initView();
		initEvent();
	}
	
	private void initView() {
		rlPurifier = (RelativeLayout) findViewById(R.id.rlPurifier);
		rlHeater = (RelativeLayout) findViewById(R.id.rlHeater);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		// Defaults to false when the extra is absent, in which case back only finishes this
		// screen.
		isRegister = this.getIntent().getBooleanExtra("isRegister", false );
	}

	private void initEvent() {
		rlHeater.setOnClickListener(this);
		rlPurifier.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		if (isRegister){
			this.startActivity(new Intent(this, DeviceListActivity.class));		
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.rlPurifier:
			// Both tiles lead to the same SearchDeviceActivity, and the number passed is not
			// placed on the intent.
			chooseActivity(1);
			break;			
		case R.id.rlHeater:
			chooseActivity(2);
			break;
		default:
			break;
		}
	}
	
	private void chooseActivity(int num) {		
	    Intent intent = new Intent();
	    intent.setClass(this, SearchDeviceActivity.class);
	    startActivity(intent);
	}
}
