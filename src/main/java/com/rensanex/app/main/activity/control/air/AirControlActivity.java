/*
 * Screen that shows and drives one air-conditioner device. On resume it picks the selected
 * DeviceBean from GvsConfig, maps each command's receive key to its address, and queues a UI
 * refresh that copies the latest values from GvsConfig.mStatus into the commands and redraws
 * power, temperature dial, room temperature, mode and fan speed. Power, mode, fan and dial changes
 * each build a hex string from a command's address, value type and value, put a fixed prefix in
 * front, and write it through mCenter.cWriteBinary to Configs.mDevice. Each send opens a
 * five-second window in which incoming refreshes are dropped; one refresh runs when it closes. The
 * mode and fan pickers are inflated twice: one copy is inserted into llModeChoose and the other
 * into the tapped button's own layout.
 */
package com.rensanex.app.main.activity.control.air;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.HeaterCircleView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirControlActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivSwitch;
	private TextView tvWind, tvMainMode, tvTemp, textView, tvrealTemp, tvAuto1, tvLow1, tvMid1, tvHigh1, tvCold1,
			tvWarm1, tvHumidi1, tvFresh1, tvAuto, tvLow, tvMid, tvHigh, tvCold, tvWarm, tvHumidi, tvFresh, tvTitle;

	private View vWind, vMainMode, vWind1, vMainMode1;

	private HeaterCircleView hcvTempSelect;

	private LinearLayout llModeChoose, llMainMode, llMainWind;
	/**
	 * Mode names mapped to device values, parsed from the items JSON of the '模式' command in
	 * updateDevice and read by sendModeCmd; airWind does the same for '风速'.
	 */
	private HashMap<String, String> airMode = new HashMap<String, String>();
	private HashMap<String, String> airWind = new HashMap<String, String>();
	/**
	 * Keyed by each command's receive string, holding its address; didRecive uses the keys to skip
	 * status for other devices.
	 */
	private HashMap<String, String> receive = new HashMap<String, String>();

	/**
	 * Which picker is expanded; tapping the same button again resets it to Nil, which collapses
	 * both.
	 */
	private ShowBtn showStatus = ShowBtn.Nil;
	/**
	 * Kept apart from handler so that removeCallbacksAndMessages(null) in showBtn cancels only a
	 * pending picker expansion, not anti-shake or refresh messages.
	 */
	private final Handler menuHandler = new Handler();

	public enum ShowBtn {
		Nil, Wind, MainMode
	};

	private DeviceBean selectDevice;
	/**
	 * True from a send until ANTI_SHAKE fires; while set, UPDATE_UI leaves the UI as the user last
	 * set it.
	 */
	private boolean isAntiShake = false;// 防抖

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_control_air);

		// Order matters: initModeView looks up items inside views inflated by initView, and its
		// setWindBtn/setMainModeBtn calls need tvWind and tvMainMode already found.
		initView();
		initModeView();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is attached again on each resume so status callbacks reach this screen.
		if (Configs.mDevice != null)
			Configs.mDevice.setListener(deviceListener);
		// "Select" equal to "1" takes the device from the all-devices list, anything else from the
		// current room; "Tag" is the index, 0 when absent.
		if (getIntent().getStringExtra("Select") != null && getIntent().getStringExtra("Select").equals("1"))
			selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
		else
			selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));

		// Cleared first so receive keys of a device shown earlier don't keep triggering refreshes.
		receive.clear();
		for (Commond cmd : selectDevice.getCommond()) {
			receive.put(cmd.getReceive(), cmd.getAddress());
		}
		checkDevice();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvWind:
			if (showStatus == ShowBtn.Wind) {
				showStatus = ShowBtn.Nil;
			} else {
				showStatus = ShowBtn.Wind;
			}
			showBtn(showStatus);
			break;
		case R.id.tvMainMode:
			if (showStatus == ShowBtn.MainMode) {
				showStatus = ShowBtn.Nil;
			} else {
				showStatus = ShowBtn.MainMode;
			}
			showBtn(showStatus);
			break;
		case R.id.ivSwitch:
			// The tag is the Boolean set by setSwitchBtn; a missing tag counts as off, so the
			// first tap turns power on.
			if (Boolean.TRUE.equals(v.getTag())) {
				setSwitchBtn(false);
				SendSwitch(false);
			} else {
				setSwitchBtn(true);
				SendSwitch(true);
			}
			break;
		// Each picker item collapses the pickers, updates the button at once, then sends. Mode
		// indexes: 0 cool, 1 heat, 2 dehumidify, 3 fan; fan indexes: 0 low, 1 mid, 2 high, 3 auto.
		case R.id.tvCool:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setMainModeBtn(0);
			sendModeCmd("制冷模式");
			Log.i("####", "----制冷模式");
			break;
		case R.id.tvHeater:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);

			setMainModeBtn(1);
			sendModeCmd("制热模式");
			Log.i("####", "----制热模式");
			break;
		case R.id.tvHumidi:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setMainModeBtn(2);
			sendModeCmd("除湿模式");
			break;
		case R.id.tvFresh:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setMainModeBtn(3);
			sendModeCmd("吹风模式");
			break;
		case R.id.tvAuto:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(3);
			sendWindCmd("风量自动");
			break;
		case R.id.tvLow:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(0);
			sendWindCmd("风量低");
			break;
		case R.id.tvMid:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(1);
			sendWindCmd("风量中");
			break;
		case R.id.tvHigh:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(2);
			sendWindCmd("风量高");
			break;
		default:
			break;
		}
	}

	private void initView() {
		ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
		tvWind = (TextView) findViewById(R.id.tvWind);
		tvMainMode = (TextView) findViewById(R.id.tvMainMode);
		tvTemp = (TextView) findViewById(R.id.tvTemp);

		// 显示设备名称
		textView = (TextView) findViewById(R.id.textView);
		hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
		hcvTempSelect.setCanTouch(true);

		llMainMode = (LinearLayout) findViewById(R.id.llMainMode);
		llMainWind = (LinearLayout) findViewById(R.id.llMainWind);
		llModeChoose = (LinearLayout) findViewById(R.id.llModeChoose);
		// Inflated without a parent; showBtn attaches and detaches them as pickers open and close.
		vWind = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
		vMainMode = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);

		tvrealTemp = (TextView) findViewById(R.id.tvrealTemp);

		// Second copies of the same layouts, placed inside llMainWind and llMainMode.
		vWind1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
		vMainMode1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);
	}

	private void initModeView() {
		tvLow = (TextView) vWind.findViewById(R.id.tvLow);
		tvMid = (TextView) vWind.findViewById(R.id.tvMid);
		tvHigh = (TextView) vWind.findViewById(R.id.tvHigh);
		tvAuto = (TextView) vWind.findViewById(R.id.tvAuto);
		tvAuto.setText(getResources().getString(R.string.wid_auto));

		tvCold = (TextView) vMainMode.findViewById(R.id.tvCool);
		tvWarm = (TextView) vMainMode.findViewById(R.id.tvHeater);
		tvHumidi = (TextView) vMainMode.findViewById(R.id.tvHumidi);
		tvFresh = (TextView) vMainMode.findViewById(R.id.tvFresh);

		tvLow1 = (TextView) vWind1.findViewById(R.id.tvLow);
		tvMid1 = (TextView) vWind1.findViewById(R.id.tvMid);
		tvHigh1 = (TextView) vWind1.findViewById(R.id.tvHigh);
		tvAuto1 = (TextView) vWind1.findViewById(R.id.tvAuto);
		tvAuto1.setText(getResources().getString(R.string.wid_auto));

		tvCold1 = (TextView) vMainMode1.findViewById(R.id.tvCool);
		tvWarm1 = (TextView) vMainMode1.findViewById(R.id.tvHeater);
		tvHumidi1 = (TextView) vMainMode1.findViewById(R.id.tvHumidi);
		tvFresh1 = (TextView) vMainMode1.findViewById(R.id.tvFresh);

		// Defaults of low fan and cooling are shown until the first status refresh replaces them.
		setWindBtn(0);
		setMainModeBtn(0);
	}

	private void initEvent() {
		hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {

			@Override
			public void onChanged(HeaterCircleView ledCircleView, int curValue) {
				// The tag holds the temperature minimum, set in updateDevice, so the label shows
				// minimum plus dial offset, e.g. 16 + 10 gives "26".
				tvTemp.setText(Integer.parseInt(ledCircleView.getTag().toString()) + curValue + "");
			}

			@Override
			public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
				String value = "";
				for (Commond commond : selectDevice.getCommond()) {
					if ("温度".equals(commond.getName())) {
						// Adds the min kept in the tag back onto the dial offset, giving the
						// absolute temperature to send. It is stored in hundredths of a degree.
						commond.setValue((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) * 100 + "");
						// Address, then the value type formatted through StringUtils.formatNumber
						// with the pattern "00".
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
						// Value type "5" encodes the temperature with convertToKnxFormat; any
						// other type uses plain hex.
						if (commond.getValue_type().equals("5"))
							value += StringUtils
									.convertToKnxFormat(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
						else
							value += StringUtils
									.formatHexNumber(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
					}
				}
				LogUtils.e("123", "value " + value);
				// If no command is named '温度', value stays empty and only the fixed prefix is
				// written.
				mCenter.cWriteBinary(AirControlActivity.this, Configs.mDevice, "EEEE0009010101" + value,
						mSettingManager.getToken(), cmdService);
				antiShake();
			}
		});
	}

	// 设置开关
	private void setSwitchBtn(boolean isOpen) {
		// The tag set here is what onClick reads to decide the next state.
		if (isOpen) {
			ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn);
			ivSwitch.setImageResource(R.drawable.lamp_power_ic_on);
			ivSwitch.setTag(true);
		} else {
			ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn_wire);
			ivSwitch.setImageResource(R.drawable.lamp_power_ic_off);
			ivSwitch.setTag(false);
		}
	}

	// 发送开关
	private void SendSwitch(boolean isOpen) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			// If several commands match, the last one sets the address that is sent.
			if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
				if (isOpen)
					commond.setValue("1");
				else
					commond.setValue("0");
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
			}
		}
		LogUtils.e("send switch", "switch value " + value);
		// The data byte "01" or "00" is appended here; the command's stored value is also set to
		// "1" or "0" above, so a later refresh reads the same state.
		if (isOpen)
			mCenter.cWriteBinary(AirControlActivity.this, Configs.mDevice, "EEEE0009010101" + value + "01",
					mSettingManager.getToken(), cmdService);
		else
			mCenter.cWriteBinary(AirControlActivity.this, Configs.mDevice, "EEEE0009010101" + value + "00",
					mSettingManager.getToken(), cmdService);
		antiShake();
	}

	// 展开风量和模式按钮
	private void showBtn(ShowBtn status) {

		// Resets both buttons and hides the shared pickers' items before any picker is shown
		// again.
		llMainMode.setBackgroundColor(Color.TRANSPARENT);
		llMainWind.setBackgroundColor(Color.TRANSPARENT);

		setViewInVisible((LinearLayout) vMainMode);
		setViewInVisible((LinearLayout) vWind);

		// The inline copies are removed at once; only the chosen one is added back by the delayed
		// task.
		llMainMode.removeView(vMainMode1);
		llMainWind.removeView(vWind1);

		// Cancels an expansion still pending from a previous tap, so rapid taps don't stack up
		// additions.
		menuHandler.removeCallbacksAndMessages(null);
		menuHandler.postDelayed(new Runnable() {
			public void run() {

				switch (status) {
				case Wind:
					// The removals after postDelayed run before this task, but the parent is
					// checked again because addView on a view that already has a parent throws.
					if (vWind.getParent() != null) {
						llModeChoose.removeView(vWind);
						Log.i("####----", "remove-vWind");
					}
					llModeChoose.addView(vWind, 1);
					llMainWind.setBackgroundResource(R.drawable.ac_warm_btn_open);

					if (vWind1.getParent() != null) {
						llMainWind.removeView(vWind1);
						Log.i("####----", "remove-vWind1");
					}
					llMainWind.addView(vWind1);
					break;
				case MainMode:
					if (vMainMode.getParent() != null) {
						llModeChoose.removeView(vMainMode);
						Log.i("####----", "remove-vMainMode");
					}
					llModeChoose.addView(vMainMode, 1);
					llMainMode.setBackgroundResource(R.drawable.ac_warm_btn_open);

					if (vMainMode1.getParent() != null) {
						llMainMode.removeView(vMainMode1);
						Log.i("####----", "remove-vMainMode1");
					}
					llMainMode.addView(vMainMode1, 0);
					break;
				default:
					break;
				}
			}
		}, llModeChoose.getChildCount() == 2 ? 0 : 500);
		// Detaches both shared pickers now; for Nil nothing is re-added, which leaves both
		// collapsed.
		llModeChoose.removeView(vWind);
		llModeChoose.removeView(vMainMode);
	}

	public void setViewInVisible(LinearLayout view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			// Items already GONE, such as the current selection, stay GONE; others become
			// INVISIBLE.
			if (view.getChildAt(i).getVisibility() != View.GONE)
				view.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	public void setWindBtn(int wind) {

		// The shared picker's items become invisible and the inline copy's visible; the chosen
		// speed is then set to GONE in both, so only the other options remain. A value outside 0
		// to 3 changes neither the label nor the icon.
		tvLow.setVisibility(View.INVISIBLE);
		tvMid.setVisibility(View.INVISIBLE);
		tvHigh.setVisibility(View.INVISIBLE);
		tvAuto.setVisibility(View.INVISIBLE);

		tvLow1.setVisibility(View.VISIBLE);
		tvMid1.setVisibility(View.VISIBLE);
		tvHigh1.setVisibility(View.VISIBLE);
		tvAuto1.setVisibility(View.VISIBLE);
		switch (wind) {
		case 0:
			Drawable left = getResources().getDrawable(R.drawable.ac_warm_fan_ic_low);
			// Bounds must be set because setCompoundDrawables draws with the drawable's bounds;
			// the icon goes in the top slot above the text.
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			tvWind.setCompoundDrawables(null, left, null, null);
			tvWind.setText(getResources().getString(R.string.wid_low));
			tvLow.setVisibility(View.GONE);
			tvLow1.setVisibility(View.GONE);
			break;
		case 1:
			Drawable left1 = getResources().getDrawable(R.drawable.ac_warm_fan_ic_mid);
			left1.setBounds(0, 0, left1.getMinimumWidth(), left1.getMinimumHeight());
			tvWind.setCompoundDrawables(null, left1, null, null);
			tvWind.setText(getResources().getString(R.string.wid_mid));
			tvMid.setVisibility(View.GONE);
			tvMid1.setVisibility(View.GONE);
			break;
		case 2:
			Drawable left2 = getResources().getDrawable(R.drawable.ac_warm_fan_ic_high);
			left2.setBounds(0, 0, left2.getMinimumWidth(), left2.getMinimumHeight());
			tvWind.setCompoundDrawables(null, left2, null, null);
			tvWind.setText(getResources().getString(R.string.wid_high));
			tvHigh.setVisibility(View.GONE);
			tvHigh1.setVisibility(View.GONE);
			break;
		case 3:
			Drawable left3 = getResources().getDrawable(R.drawable.ac_warm_fan_ic_auto);
			left3.setBounds(0, 0, left3.getMinimumWidth(), left3.getMinimumHeight());
			tvWind.setCompoundDrawables(null, left3, null, null);
			tvWind.setText(getResources().getString(R.string.wid_auto));
			tvAuto.setVisibility(View.GONE);
			tvAuto1.setVisibility(View.GONE);
			break;
		}
	}

	public void setMainModeBtn(int mainMode) {
		// Same scheme as setWindBtn: the chosen mode is hidden from both picker copies and shown
		// on tvMainMode.
		tvCold.setVisibility(View.INVISIBLE);
		tvWarm.setVisibility(View.INVISIBLE);
		tvHumidi.setVisibility(View.INVISIBLE);
		tvFresh.setVisibility(View.INVISIBLE);

		tvCold1.setVisibility(View.VISIBLE);
		tvWarm1.setVisibility(View.VISIBLE);
		tvHumidi1.setVisibility(View.VISIBLE);
		tvFresh1.setVisibility(View.VISIBLE);
		switch (mainMode) {
		case 0:
			Drawable left = getResources().getDrawable(R.drawable.ac_warm_run_ic_cold);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, left, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_cool));
			tvCold.setVisibility(View.GONE);
			tvCold1.setVisibility(View.GONE);
			break;
		case 1:
			Drawable left1 = getResources().getDrawable(R.drawable.ac_warm_run_ic_warm);
			left1.setBounds(0, 0, left1.getMinimumWidth(), left1.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, left1, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_hot));
			tvWarm.setVisibility(View.GONE);
			tvWarm1.setVisibility(View.GONE);

			break;
		case 2:
			Drawable left2 = getResources().getDrawable(R.drawable.ac_mode_ic_dehumidification);
			left2.setBounds(0, 0, left2.getMinimumWidth(), left2.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, left2, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_chushi));
			tvHumidi.setVisibility(View.GONE);
			tvHumidi1.setVisibility(View.GONE);

			break;
		case 3:
			Drawable left3 = getResources().getDrawable(R.drawable.ac_mode_ic_wind);
			left3.setBounds(0, 0, left3.getMinimumWidth(), left3.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, left3, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_newwid));
			tvFresh.setVisibility(View.GONE);
			tvFresh1.setVisibility(View.GONE);

			break;
		}
	}

	private void checkDevice() {
		// The device type is compared with the ordinal of DeviceType.空调.
		if (selectDevice == null || selectDevice.getDevice().getType() != DeviceType.空调.ordinal()) {
			ToastUtils.showShort(AirControlActivity.this, getResources().getString(R.string.device_error), 1);
			onBackPressed();
		}
		textView.setText(selectDevice.getDevice().getName());

		// Queued rather than calling updateDevice directly, so the refresh also copies status and
		// respects the anti-shake flag.
		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	private void updateDevice() {

		for (Commond commond : selectDevice.getCommond()) {
			if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
				// Only the value "1" counts as on.
				setSwitchBtn(commond.getValue().equals("1") ? true : false);
			} else if ("slider".equals(commond.getType()) && "温度".equals(commond.getName())) {
				// The dial spans max minus min and the tag keeps min. The value is in hundredths
				// and integer division truncates; e.g. "2650" with min 16 and max 30 gives 26,
				// progress 10, label "26", while "4000" gives 40, clamped to 30, progress 14.
				hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
				hcvTempSelect.setTag(commond.getMin());
				int value = Integer.parseInt(commond.getValue()) / 100;
				value = value < commond.getMin() ? commond.getMin() : value > commond.getMax() ? commond.getMax() : value;
				hcvTempSelect.setProgress(value - commond.getMin());
				tvTemp.setText(hcvTempSelect.getCurProcess() + commond.getMin() + "");
			} else if ("button".equals(commond.getType()) && "实际温度".equals(commond.getName())) {
				int temp = Integer.parseInt(commond.getValue()) / 100;
				tvrealTemp.setText(getResources().getString(R.string.inner_temp) + "  " + temp + "℃");
			} else if ("模式".equals(commond.getName())) {
				JSONArray mode;
				try {
					mode = new JSONArray(commond.getItems());
					JSONObject jsonMode;
					for (int i = 0; i < mode.length(); i++) {
						jsonMode = (JSONObject) mode.get(i);
						airMode.put(jsonMode.optString("name"), jsonMode.optString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Heat is tested before cool, so if two names share a value, heat wins; an
				// unmatched value shows cooling.
				if (commond.getValue().equals(airMode.get("制热模式"))) {
					setMainModeBtn(1);
				} else if (commond.getValue().equals(airMode.get("制冷模式"))) {
					setMainModeBtn(0);
				} else if (commond.getValue().equals(airMode.get("除湿模式"))) {
					setMainModeBtn(2);
				} else if (commond.getValue().equals(airMode.get("吹风模式"))) {
					setMainModeBtn(3);
				} else
					setMainModeBtn(0);
			} else if ("风速".equals(commond.getName())) {
				JSONArray mode;
				try {
					mode = new JSONArray(commond.getItems());
					JSONObject jsonMode;
					for (int i = 0; i < mode.length(); i++) {
						jsonMode = (JSONObject) mode.get(i);
						airWind.put(jsonMode.optString("name"), jsonMode.optString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (commond.getValue().equals(airWind.get("风量高"))) {
					setWindBtn(2);
				} else if (commond.getValue().equals(airWind.get("风量中"))) {
					setWindBtn(1);
				} else if (commond.getValue().equals(airWind.get("风量低"))) {
					setWindBtn(0);
				} else if (commond.getValue().equals(airWind.get("风量自动"))) {
					// An unmatched fan value shows auto, like the explicit auto match.
					setWindBtn(3);
				} else
					setWindBtn(3);
			}
		}
	}

	@Override
	protected void didRecive(GizWifiDevice device, String address) {
		super.didRecive(device, address);
		// The incoming address is looked up among the receive keys; only a non-empty hit queues a
		// refresh.
		if (!StringUtils.isEmpty(receive.get(address)))
			handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	/**
	 * msg.what carries an ordinal and handleMessage maps it back with values()[what], so only
	 * these ordinals may be posted to handler.
	 */
	private enum handler_key {
		ANTI_SHAKE,/* 防抖 */
		UPDATE_UI/* UI更新 */
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case UPDATE_UI:
				if (!isAntiShake && selectDevice != null && selectDevice.getCommond() != null) {
					for (Commond commond : selectDevice.getCommond()) {
						// Only non-empty status entries overwrite a command's value, so keys with
						// no status keep their last value.
						if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
							commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
						}
					}
					updateDevice();
				}
				break;
			case ANTI_SHAKE:
				// The refresh dropped during the window is made up here by posting a fresh
				// UPDATE_UI.
				isAntiShake = false;
				// 更新UI
				handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
				break;
			}
		}
	};

	// 防抖
	private void antiShake() {
		// Removing the pending message restarts the 5000 ms window, so the last send of a burst
		// sets when refreshes resume.
		handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
		isAntiShake = true;
		handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
	}

	private void sendModeCmd(String mode) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			// Only a "list" command named '模式' is used; with none, value stays empty and only the
			// prefix is written.
			if ("list".equals(commond.getType()) && "模式".equals(commond.getName())) {
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
				// airMode is filled only in updateDevice. Until a "模式" command has been parsed
				// there, get(mode) returns null and nothing is sent.
				if (airMode.get(mode) == null)
					return;
				// The device value is parsed as a decimal int and sent as hex.
				value += StringUtils.formatHexNumber(Integer.parseInt(airMode.get(mode)));
			}
		}
		LogUtils.e("123", "value " + value);
		mCenter.cWriteBinary(AirControlActivity.this, Configs.mDevice, "EEEE0009010101" + value,
				mSettingManager.getToken(), cmdService);
		antiShake();
	}

	private void sendWindCmd(String wind) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals(commond.getType()) && "风速".equals(commond.getName())) {
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
				// With an unparsed or unknown name this returns before writing or starting the
				// anti-shake window.
				if (airWind.get(wind) == null)
					return;
				value += StringUtils.formatHexNumber(Integer.parseInt(airWind.get(wind)));
			}
		}
		LogUtils.e("123", "value " + value);
		mCenter.cWriteBinary(AirControlActivity.this, Configs.mDevice, "EEEE0009010101" + value,
				mSettingManager.getToken(), cmdService);
		antiShake();
	}

}
