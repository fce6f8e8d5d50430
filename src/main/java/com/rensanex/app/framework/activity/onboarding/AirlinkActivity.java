/*
 * Configures a device's Wi-Fi by AirLink with a 60-second countdown across three screens (Ready,
 * Setting, Result) chosen by showLayout. SSID and password come from the launching intent or saved
 * state. Pressing config starts a one-second timer that posts TICK_TIME to the main-thread
 * handler, and calls mCenter.cSetAirLink on a separate timer thread. The SDK answer arrives in
 * didSetDeviceWifi, which stores did, passcode and mac and posts CONFIG_SUCCESS to open
 * CaptureActivity, or CONFIG_FAILED to show Result. The countdown running out also fails, and
 * isShowFailed decides whether SoftAP is offered and where back leads.
 */
package com.rensanex.app.framework.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.zxing.CaptureActivity;
import com.rensanex.app.main.config.GvsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AirLink方式配置设备
 */
public class AirlinkActivity extends BaseActivity implements View.OnClickListener{

	private Button btnConfig, btnSoftap, btnRetry;
	private TextView tvCountDown,tvTitle,tvTipsTitle;
	private LinearLayout llConfiging;
	private RelativeLayout llStartConfig,llConfigFailed;
	private ImageView ivBack,ivTips;
	
	/**
	 * Seconds left on the countdown; startAirlink resets it to 60 and each TICK_TIME lowers it by
	 * one.
	 */
	int secondleft = 60;
	private Timer timer;
	private String strSSid = "";
	private String strPsw = "";
	
	/**
	 * Ready shows the start panel, Setting shows progress with back hidden, and Result shows the
	 * failure panel.
	 */
	private enum UI_STATE {
		Ready, 
		Setting, 
		Result;
	}

	/**
	 * msg.what carries a constant's ordinal and handleMessage maps it back with values(), so the
	 * order of the constants is the message code.
	 */
	private enum handler_key {
		TICK_TIME,
		CONFIG_SUCCESS, 
		CONFIG_FAILED, 
		GET_DEVICES,
		GET_SUCCESS;
	}

	private UI_STATE UiStateNow;
	/**
	 * Cleared in onPause; didSetDeviceWifi ignores results while it is false.
	 */
	private boolean isOnPage = true;
	/**
	 * When true, Result hides the SoftAP button and back does not open AutoConfigActivity.
	 */
	private boolean isShowFailed = true;
	private String did, passcode,mac;
	private List<GizWifiDevice> myDevicesList;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what outside the ordinal range would throw ArrayIndexOutOfBoundsException here.
			switch (handler_key.values()[msg.what]) {

			case TICK_TIME:
				// The first tick fires at once and shows 60; ticks show 60 down to 1, and the 61st
				// tick, about 60 seconds in, finds 0, stops the timer and posts CONFIG_FAILED.
				if (secondleft <= 0) {
					timer.cancel();
					sendEmptyMessage(handler_key.CONFIG_FAILED.ordinal());
				} else {
					tvCountDown.setText("" + secondleft);
				}
				secondleft--;
				break;

			case CONFIG_SUCCESS:
				// Stops the countdown before handing over to the scanning screen with chooseInt 1
				// and the device's passcode, did and mac.
				timer.cancel();
				Intent intentSreach = new Intent();
				intentSreach.setClass(AirlinkActivity.this, CaptureActivity.class);
				intentSreach.putExtra("chooseInt", 1);

				intentSreach.putExtra("passcode", passcode);
				intentSreach.putExtra("did", did);
				intentSreach.putExtra("mac", mac);
				LogUtils.e("airlink", "did="+did);

				startActivity(intentSreach);
				AirlinkActivity.this.finish();
				break;

			case CONFIG_FAILED:
				// Both the countdown and didSetDeviceWifi can post this; calling Timer.cancel
				// again has no effect.
				timer.cancel();
				showLayout(UI_STATE.Result);
				break;

			case GET_DEVICES:
				List<String> productList = new ArrayList<>();
				productList.add(GvsConfig.ProductKey);

				// Asks for devices bound under the configured product key, using the stored uid
				// and token.
				mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), productList);
				break;

			case GET_SUCCESS:
				anylysis();

				break;

			default:
				break;

			}
		}
	};

	/**
	 * Takes the first device in myDevicesList whose MAC matches mac ignoring case: with both did
	 * and passcode it posts CONFIG_SUCCESS, otherwise GET_DEVICES to fetch again; with no match
	 * nothing is posted.
	 */
	private void anylysis() {
		for (GizWifiDevice mDevices : myDevicesList) {
			if (mDevices.getMacAddress().equalsIgnoreCase(mac)) {
				did = mDevices.getDid();
				passcode = mDevices.getPasscode();
				LogUtils.e("anylysis", "did is " + did + ", passcode is " + passcode);
				if (!StringUtils.isEmpty(did)&&!StringUtils.isEmpty(passcode)) {
					handler.sendEmptyMessage(handler_key.CONFIG_SUCCESS.ordinal());
				}else {
					handler.sendEmptyMessage(handler_key.GET_DEVICES.ordinal());
				}
				break;
			}
		}
	}

	/**
	 * Views must exist before initEvents registers listeners and initData calls showLayout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_airlink);
		
		initViews();
		initEvents();
		initData();
	}

	

	@Override
	public void onResume() {
		super.onResume();
		isOnPage = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnPage = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the failure flag and credentials so onRestoreInstanceState can rebuild the screen.
		outState.putBoolean("isShowFailed", isShowFailed);
		outState.putString("ssid", strSSid);
		outState.putString("psw", strPsw);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if (savedInstanceState != null) {
			// An empty saved SSID keeps the current value, while an empty password resets it to
			// "".
			if (!StringUtils.isEmpty(savedInstanceState.getString("ssid"))) {
				strSSid = savedInstanceState.getString("ssid");
			}
			if (!StringUtils.isEmpty(savedInstanceState.getString("psw"))) {
				strPsw = savedInstanceState.getString("psw");
			} else {
				strPsw = "";
			}
		}
		
		// The restored flag reselects the screen, so a restore during Setting shows Ready again.
		isShowFailed = savedInstanceState.getBoolean("isShowFailed", false);
		if (isShowFailed) {
			showLayout(UI_STATE.Result);
			tvTipsTitle.setText(R.string.airlink_tips_error1_2);
		}else {
			showLayout(UI_STATE.Ready);
		}
	}
	
	private void initEvents() {
		btnConfig.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		btnSoftap.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	private void initViews() {
		tvCountDown=(TextView) findViewById(R.id.tvCountDown);
		btnConfig=(Button) findViewById(R.id.btnConfig);
		btnRetry=(Button) findViewById(R.id.btnRetry);
		btnSoftap=(Button) findViewById(R.id.btnSoftap);
		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		llStartConfig=(RelativeLayout) findViewById(R.id.llStartConfig);
		llConfiging=(LinearLayout) findViewById(R.id.llConfiging);
		llConfigFailed=(RelativeLayout) findViewById(R.id.llConfigFailed);
		tvTipsTitle=(TextView) findViewById(R.id.tvTipsTitle);
		ivTips=(ImageView) findViewById(R.id.ivTips);
		
	}

	private void initData() {
		if (getIntent() != null) {
			if (!StringUtils.isEmpty(getIntent().getStringExtra("ssid"))) {
				strSSid = getIntent().getStringExtra("ssid");
			}

			if (!StringUtils.isEmpty(getIntent().getStringExtra("psw"))) {
				strPsw = getIntent().getStringExtra("psw");
			} else {
				strPsw = "";
			}

		}

		// Coming from SoftAP shows Result with isShowFailed left at its initial true, so the
		// SoftAP button is hidden and back just finishes.
		boolean isFromSoftAp = getIntent().getBooleanExtra("isFromSoftAp",
				false);

		if (isFromSoftAp) {
			showLayout(UI_STATE.Result);
		} else {
			// Otherwise the intent extra decides, defaulting to false and the Ready screen.
			isShowFailed = getIntent().getBooleanExtra("isShowFailed", false);

			if (isShowFailed) {
				showLayout(UI_STATE.Result);
				tvTipsTitle.setText(R.string.airlink_tips_error1_2);
			} else {
				showLayout(UI_STATE.Ready);
			}
		}

	}

	private void showLayout(UI_STATE para) {

		// onBackPressed and didSetDeviceWifi read UiStateNow, so every screen change goes through
		// here.
		UiStateNow = para;
		switch (para) {

		case Ready:
			llStartConfig.setVisibility(View.VISIBLE);
			llConfiging.setVisibility(View.GONE);
			llConfigFailed.setVisibility(View.GONE);
			
			ivBack.setVisibility(View.VISIBLE);
			break;

		case Setting:
			llStartConfig.setVisibility(View.GONE);
			llConfiging.setVisibility(View.VISIBLE);
			llConfigFailed.setVisibility(View.GONE);
			
			ivBack.setVisibility(View.GONE);
			break;

		case Result:
			llConfigFailed.setVisibility(View.VISIBLE);
			llConfiging.setVisibility(View.GONE);
			llStartConfig.setVisibility(View.GONE);
			ivBack.setVisibility(View.VISIBLE);

			if (isShowFailed) {
				btnSoftap.setVisibility(View.GONE);
			} else {
				btnSoftap.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			AirlinkActivity.this.onBackPressed();
			break;

		// Retry leaves the screen the same way back does.
		case R.id.btnRetry:
			AirlinkActivity.this.onBackPressed();
			break;

		case R.id.btnConfig:
			startAirlink();
			break;

		case R.id.btnSoftap:
			// Passes the credentials on to SoftAP configuration and closes this screen.
			Intent intent = new Intent(this, SoftApConfigActivity.class);
			intent.putExtra("ssid", strSSid);
			intent.putExtra("psw", strPsw);
			startActivity(intent);
			AirlinkActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void startAirlink() {
		// Only the SSID is checked; an empty password is allowed.
		if (StringUtils.isEmpty(strSSid)) {
			ToastUtils.showShort(this,this.getResources().getString(R.string.airlink_wifi_empty),
					Toast.LENGTH_LONG);
		} else {

			secondleft = 60;

			showLayout(UI_STATE.Setting);

			// Each start makes a new timer with its first tick immediately and then every 1000 ms.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(handler_key.TICK_TIME.ordinal());
				}
			}, 0, 1000);

			if (strSSid==null) {
				strSSid = "";
			}
			if (strPsw==null) {
				strPsw = "";
			}
			
			// The one-shot timer thread gets a Looper before cSetAirLink runs; a new thread per
			// start means prepare runs once per thread.
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					Looper.prepare();
					mCenter.cSetAirLink(strSSid, strPsw);
				}
			}, 0);
		}
	}
	
	@Override
	public void onBackPressed() {
		// In Setting, back does nothing, so the user cannot leave while configuring.
		switch (UiStateNow) {
		case Ready:
		case Result:
			// Without the failure flag, back returns to AutoConfigActivity before closing.
			if (!isShowFailed) {
				startActivity(new Intent(this, AutoConfigActivity.class));
			}
			finish();

			break;

		default:
			break;
		}
	}
	

	@Override
	protected void didSetDeviceWifi(int error, GizWifiDevice device) {
		// Results count only while the page is in front and in Setting; error 0 means success.
		if (isOnPage) {
			if (UiStateNow == UI_STATE.Setting) {
				if (error == 0) {
					did = device.getDid();
					passcode = device.getPasscode();
					mac = device.getMacAddress();
					LogUtils.e("didSetDeviceWifi", "did is " + did + ", passcode is " + passcode);
					// Both did and passcode must be non-empty to succeed at once; otherwise
					// getDidAndPasscode is called.
					if (!StringUtils.isEmpty(did)&&!StringUtils.isEmpty(passcode)) {
						handler.sendEmptyMessage(handler_key.CONFIG_SUCCESS
						.ordinal());
					}else {
						getDidAndPasscode(device.getProductKey(),device.getMacAddress());
					}
				} else {
					handler.sendEmptyMessage(handler_key.CONFIG_FAILED.ordinal());
				}
			}
		}
	}

	/**
	 * Only logs the product key and MAC; it posts nothing, so the countdown keeps running to its
	 * own end.
	 */
	private void getDidAndPasscode(String pk,String mac) {
		LogUtils.e("getDidAndPasscode", "pk is"+pk+",mac is" +mac);
		
	}

	/**
	 * Discovery results are ignored on this screen.
	 */
	@Override
	protected void didDiscovered(int error, List<GizWifiDevice> devicesList) {
		
	}
}
