/*
 * Lets the user rename the current device, which is read from Configs.mDevice and must be set
 * before this activity starts. The field is pre-filled with the stored name. OK sends an
 * asynchronous remark update carrying uid, token, did, the saved passcode and the typed text, and
 * shows a progress dialog. The result arrives in didBindDevice, which posts a handler_key ordinal
 * to mhandler. The handler dismisses the dialog and toasts the outcome; on success it also goes
 * back.
 */
package com.rensanex.app.framework.activity.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;

public class ChangeDeviceNameActivity extends BaseActivity implements
		OnClickListener {
	private TextView tvCancel, tvOk;
	private EditText etChangeName;
	private ImageView ivClear;
	private MyProgressDialog loadDialog;
	/**
	 * Read once in initData and sent with every rename request.
	 */
	private String passcodeSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_changename);
		initView();
		initEvent();
		initData();
	}

	/**
	 * Each constant's ordinal is sent as Message.what, and mhandler maps it back through values().
	 */
	private enum handler_key {
		CHANGE_SUCCESS, CHANGE_FAILED
	}

	private void initView() {
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvOk = (TextView) findViewById(R.id.tvOk);
		etChangeName = (EditText) findViewById(R.id.etChangeName);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		loadDialog = new MyProgressDialog(this, R.string.please_wait);
		etChangeName.setText(Configs.mXpgWifiDeviceName);
		// Puts the cursor after the pre-filled name; for "Lamp" the selection is 4.
		etChangeName.setSelection(etChangeName.getText().toString().length());
	}

	private void initEvent() {
		tvCancel.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		ivClear.setOnClickListener(this);
	}

	private void initData() {
		passcodeSave = Configs.mDevice.getPasscode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			onBackPressed();
			break;
		case R.id.tvOk:
			if (StringUtils.isEmpty(etChangeName.getText().toString())) {
				ToastUtils.showShort(this, R.string.change_name_hint,
						Toast.LENGTH_LONG);
			} else {
				// The dialog stays open until didBindDevice posts a result.
				mCenter.cUpdateRemark(mSettingManager.getUid(),
						mSettingManager.getToken(), Configs.mDevice.getDid(),
						passcodeSave, etChangeName.getText().toString());
				loadDialog.show();
			}
			break;
		case R.id.ivClear:
			etChangeName.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void didBindDevice(int error, String errorMessage, String did) {
		if (error == 0) {
			// A success code with a different non-null did still counts as failure, while a null
			// did counts as success.
			if (did != null && !did.equals(Configs.mDevice.getDid())) {
				mhandler.sendEmptyMessage(handler_key.CHANGE_FAILED.ordinal());
			} else {
				// The field is read when the callback fires, so any edit made while the request
				// was pending is what gets stored.
				Configs.mXpgWifiDeviceName = etChangeName.getText().toString();
				mhandler.sendEmptyMessage(handler_key.CHANGE_SUCCESS.ordinal());
			}
		} else {
			mhandler.sendEmptyMessage(handler_key.CHANGE_FAILED.ordinal());
		}

	}

	/**
	 * Created during activity construction, so it runs on the main thread, and callback results
	 * reach the UI there.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what must be a handler_key ordinal, because any other value throws.
			handler_key what = handler_key.values()[msg.what];
			switch (what) {
			case CHANGE_SUCCESS:
				loadDialog.dismiss();
				ToastUtils.showShort(ChangeDeviceNameActivity.this,
						R.string.change_name_success, Toast.LENGTH_LONG);
				// Only success leaves the screen; on failure the user stays and can retry.
				onBackPressed();
				break;
			case CHANGE_FAILED:
				loadDialog.dismiss();
				ToastUtils.showShort(ChangeDeviceNameActivity.this,
						R.string.change_name_failed, Toast.LENGTH_LONG);
				break;

			default:
				break;
			}
		}
	};

}
