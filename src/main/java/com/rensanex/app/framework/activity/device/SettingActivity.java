/*
 * Shows settings for the device held in Configs.mDevice: renaming opens another screen, and
 * unbinding goes through a confirm dialog. The dialog's buttons report to the same onClick as the
 * views, and confirming sends the unbind request and shows a progress dialog. didUnbindDevice acts
 * only on a result whose did matches the current device: it dismisses that dialog and posts a
 * handler_key ordinal to mhandler. mhandler then toasts the outcome and, on success, opens
 * DeviceListActivity.
 */
package com.rensanex.app.framework.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.framework.widget.dialog.YesOrNoDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tvChangeName, tvCustomMode, tvUnBind;
	private YesOrNoDialog unBindDialog;
	private MyProgressDialog loadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.framework_activity_setting);
		initView();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.ivBack);
		tvChangeName = (TextView) findViewById(R.id.tvChangeName);
		tvCustomMode = (TextView) findViewById(R.id.tvCustomMode);
		tvUnBind = (TextView) findViewById(R.id.tvUnBind);
		unBindDialog = new YesOrNoDialog(this, R.string.unbinddialog_content);
		unBindDialog.setTitleTips(R.string.unbinddialog_tips);
		unBindDialog.setPositiveTips(R.string.unbinddialog_button);
		loadDialog = new MyProgressDialog(this,R.string.please_wait);
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		tvChangeName.setOnClickListener(this);
		tvCustomMode.setOnClickListener(this);
		tvUnBind.setOnClickListener(this);
		// Dialog buttons report to this onClick: confirm arrives as R.id.right_btn, cancel as
		// R.id.left_btn.
		unBindDialog.setNegativeClickListner(this);
		unBindDialog.setPositiveClickListner(this);
	}
	
	private void unBindDevice(){
		unBindDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvChangeName:
			startActivity(new Intent(SettingActivity.this, ChangeDeviceNameActivity.class));
			break;
		case R.id.tvUnBind:
			unBindDevice();
			break;
		case R.id.left_btn:
			unBindDialog.dismiss();
			break;
		case R.id.right_btn:
			unBindDialog.dismiss();
			// The last argument is a caller label built from this class name, for example
			// "SettingActivity : onClick ".
			mCenter.cUnbindDevice(mSettingManager.getUid(),mSettingManager.getToken(),Configs.mDevice.getDid(),getClass().getSimpleName() + " : onClick ");
			loadDialog.show();
			break;
		default:
			break;
		}
	}
	
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries an enum ordinal, so values()[msg.what] recovers the key: 0 is
			// UNBIND_SUCCESS and 1 is UNBIND_FAILED, and only those two codes may be sent.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case UNBIND_SUCCESS:
				ToastUtils.showShort(SettingActivity.this,R.string.unbin_success,1);
				startActivity(new Intent(SettingActivity.this, DeviceListActivity.class));
				break;
			case UNBIND_FAILED:
				ToastUtils.showShort(SettingActivity.this,R.string.unbin_fail,1);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void didUnbindDevice(int error, String errorMessage, String did) {
		// The base class handles the callback first, and this screen then reacts only when the did
		// matches Configs.mDevice.
		super.didUnbindDevice(error, errorMessage, did);
		// Results for other devices leave this screen unchanged.
		if (did.equals(Configs.mDevice.getDid())) {
			loadDialog.dismiss();
			if (error == 0) {
				mhandler.sendEmptyMessage(handler_key.UNBIND_SUCCESS.ordinal());
			} else {
				mhandler.sendEmptyMessage(handler_key.UNBIND_FAILED.ordinal());
			}
		}
	}
	
	/**
	 * Declaration order fixes the ordinals sent as msg.what, so reordering the constants changes
	 * which message means success.
	 */
	private enum handler_key {
		UNBIND_SUCCESS, UNBIND_FAILED
	}
}
