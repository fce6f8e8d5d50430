/*
 * Drives a screen for a fresh-air device with a power switch, an auto/manual mode choice, four
 * wind levels and a read-only temperature dial. onResume takes a DeviceBean from the launching
 * intent's "device" extra, and checkDevice rejects a missing device or the wrong type. checkDevice
 * then posts UPDATE_UI, so updateDevice reads the device's Commond list, sets the widgets and
 * fills airMode/airWind with name-to-value pairs from each command's JSON items. Taps write new
 * values straight into those Commond objects through SendSwitch, sendModeCmd and sendWindCmd.
 * onBackPressed hands the changed device back as the activity result.
 */
package com.rensanex.app.main.activity.scene.ventilation;

import android.content.Intent;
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

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.widget.HeaterCircleView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VentilationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivSwitch;
	private TextView tvWind, tvMainMode;
	private TextView tvTemp;
	private TextView textView;
	private HeaterCircleView hcvTempSelect;
	private DeviceBean selectDevice;
	private LinearLayout llMainMode, llMainWind, llModeChoose;
	/**
	 * vWind and vMainMode are option rows inserted into llModeChoose; vWind1 and vMainMode1 are
	 * separate inflations of the same layouts placed inside llMainWind and llMainMode, since one
	 * view can have only one parent.
	 */
	private View vWind, vMainMode, vWind1, vMainMode1;
	//主模式
	private TextView tvCold, tvWarm;
	//风量
	private TextView tvLow, tvMid, tvHigh, tvAuto;
	/**
	 * Option texts taken from the second inflations; setWindBtn and setMainModeBtn keep them
	 * visible except for the current choice.
	 */
	private TextView tvCold1, tvWarm1;
	private TextView tvLow1, tvMid1, tvHigh1, tvAuto1;
	private TextView tvrealTemp;

	/**
	 * Filled in updateDevice from the "items" JSON of the 模式 and 风量 commands; until then they are
	 * empty, so sendModeCmd and sendWindCmd change nothing.
	 */
	private HashMap<String, String> airMode = new HashMap<>();
	private HashMap<String, String> airWind = new HashMap<>();
	private HashMap<String, String> receive = new HashMap<>();

	enum ShowBtn {Nil, Wind, MainMode}

	/**
	 * Which option row is open; tapping the same header again sets it back to Nil, which closes
	 * it.
	 */
	private ShowBtn showStatus = ShowBtn.Nil;
	/**
	 * Carries the delayed re-adding of option rows; showBtn cancels everything pending on it
	 * before posting, so rapid taps leave only the last request.
	 */
	private final Handler showHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_control_air);
		initView();
		initModeView();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so widgets always reflect the Commond values held in the
		// intent's device object.
		selectDevice = (DeviceBean) getIntent().getSerializableExtra("device");
		checkDevice();
	}

	@Override
	public void onBackPressed() {
		// Returns the same device object, with any values changed on this screen, under "device";
		// -1 is the value of Activity.RESULT_OK.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("device", selectDevice);
		intent.putExtras(mBundle);
		setResult(-1, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				onBackPressed();
				break;
			case R.id.tvWind:
				if (showStatus == ShowBtn.Wind)
					showStatus = ShowBtn.Nil;
				else
					showStatus = ShowBtn.Wind;
				showBtn(showStatus);
				break;
			case R.id.tvMainMode:
				if (showStatus == ShowBtn.MainMode)
					showStatus = ShowBtn.Nil;
				else
					showStatus = ShowBtn.MainMode;
				showBtn(showStatus);
				break;
			case R.id.ivSwitch:
				// The tag is set only by setSwitchBtn; a null tag, before any update, counts as
				// off, so the first tap turns the switch on.
				if (Boolean.TRUE.equals(v.getTag())) {
					setSwitchBtn(false);
					SendSwitch(false);
				} else {
					setSwitchBtn(true);
					SendSwitch(true);
				}
				break;
			// The tvCool view stands for auto mode, index 0 in setMainModeBtn, and tvHeater for
			// manual mode, index 1; the strings passed on must match item names stored in airMode.
			case R.id.tvCool:
				showStatus = ShowBtn.Nil;
				showBtn(showStatus);
				setMainModeBtn(0);
				sendModeCmd("自动模式");
				Log.i("####", "----" + "自动模式");
				break;
			case R.id.tvHeater:
				showStatus = ShowBtn.Nil;
				showBtn(showStatus);
				setMainModeBtn(1);
				sendModeCmd("手动模式");
				Log.i("####", "----" + "手动模式");
				break;
			// Wind indices follow setWindBtn: 0 low, 1 mid, 2 high, 3 auto.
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
		textView = (TextView) findViewById(R.id.textView);
		hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
		// The dial only displays the measured temperature set in updateDevice.
		hcvTempSelect.setCanTouch(false);
		llMainMode = (LinearLayout) findViewById(R.id.llMainMode);
		llMainWind = (LinearLayout) findViewById(R.id.llMainWind);
		llModeChoose = (LinearLayout) findViewById(R.id.llModeChoose);
		// Inflated without a parent; showBtn attaches and detaches these rows.
		vWind = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind_ventilation, null);
		vMainMode = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode_ventilation, null);
		tvrealTemp = (TextView) findViewById(R.id.tvrealTemp);
		tvrealTemp.setVisibility(View.GONE);
		vWind1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind_ventilation, null);
		vMainMode1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode_ventilation, null);
	}

	private void initModeView() {
		tvLow = (TextView) vWind.findViewById(R.id.tvLow);
		tvMid = (TextView) vWind.findViewById(R.id.tvMid);
		tvHigh = (TextView) vWind.findViewById(R.id.tvHigh);
		tvAuto = (TextView) vWind.findViewById(R.id.tvAuto);
		tvCold = (TextView) vMainMode.findViewById(R.id.tvCool);
		tvWarm = (TextView) vMainMode.findViewById(R.id.tvHeater);
		tvLow1 = (TextView) vWind1.findViewById(R.id.tvLow);
		tvMid1 = (TextView) vWind1.findViewById(R.id.tvMid);
		tvHigh1 = (TextView) vWind1.findViewById(R.id.tvHigh);
		tvAuto1 = (TextView) vWind1.findViewById(R.id.tvAuto);
		tvCold1 = (TextView) vMainMode1.findViewById(R.id.tvCool);
		tvWarm1 = (TextView) vMainMode1.findViewById(R.id.tvHeater);
		// Defaults shown until updateDevice applies the device's stored values.
		setWindBtn(0);
		setMainModeBtn(0);
	}

	private void initEvent() {
		hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {
			@Override
			public void onChanged(HeaterCircleView ledCircleView, int curValue) {
				// The dial's tag holds the minimum temperature set in updateDevice, so the text is
				// tag plus progress; with tag 0 and progress 23 it shows "23".
				tvTemp.setText(
						Integer.parseInt(ledCircleView.getTag().toString()) + curValue + "");
			}

			@Override
			public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
				// Stores the same tag-plus-progress sum as the value of every command named 温度.
				for (Commond commond : selectDevice.getCommond())
					if ("温度".equals(commond.getName()))
						commond.setValue((Integer.parseInt(ledCircleView.getTag().toString())
								+ curValue) + "");
			}
		});
	}

	/**
	 * The tag written here is what onClick reads to decide the next state.
	 */
	private void setSwitchBtn(boolean isOpen) {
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

	private void SendSwitch(boolean isOpen) {
		// Only entries of type switch named 开关 change, and they get "1" or "0", the strings
		// updateDevice compares against.
		for (Commond commond : selectDevice.getCommond())
			if ("switch".equals(commond.getType())
					&& "开关".equals(commond.getName())) {
				if (isOpen) {
					commond.setValue("1");
				} else {
					commond.setValue("0");
				}
			}
	}

	/**
	 * Resets both headers, hides the open rows' options, detaches the inline copies and cancels
	 * pending posts, then re-adds the chosen row after a delay; Nil therefore leaves everything
	 * closed.
	 */
	private void showBtn(final ShowBtn status) {
		llMainMode.setBackgroundColor(0);
		llMainWind.setBackgroundColor(0);
		setViewInVisible((LinearLayout) vMainMode);
		setViewInVisible((LinearLayout) vWind);
		llMainMode.removeView(vMainMode1);
		llMainWind.removeView(vWind1);
		showHandler.removeCallbacksAndMessages(null);
		showHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (status) {
					case Wind:
						// Adding a view that still has a parent throws IllegalStateException, so
						// any earlier attachment is removed first.
						if (vWind.getParent() != null) {
							llModeChoose.removeView(vWind);
							Log.i("####----", "remove-vWind");
						}
						// Index 1 places the row right after llModeChoose's first child.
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
						// The mode copy goes first inside llMainMode, whereas the wind copy above
						// is appended at the end of llMainWind.
						llMainMode.addView(vMainMode1, 0);
						break;
				}
			}
		}, llModeChoose.getChildCount() == 2 ? 0 : 500);
		// Detached at once; the posted runnable puts back only the row for the new status.
		llModeChoose.removeView(vWind);
		llModeChoose.removeView(vMainMode);
	}

	/**
	 * INVISIBLE keeps each option's space, while a GONE option, the current choice, stays
	 * collapsed.
	 */
	public void setViewInVisible(LinearLayout view) {
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i).getVisibility() != View.GONE)
				view.getChildAt(i).setVisibility(View.INVISIBLE);
	}

	/**
	 * @param wind 0:低风 1：中风 2：高风 3：自动
	 */
	public void setWindBtn(int wind) {
		// Options in vWind are left INVISIBLE and those in vWind1 shown; the current level is then
		// set GONE in both. A value outside 0–3 leaves the header unchanged.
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
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first.
				Drawable low = getResources().getDrawable(R.drawable.ventilation_wind_fan_ic_low);
				low.setBounds(0, 0, low.getMinimumWidth(), low.getMinimumHeight());
				tvWind.setCompoundDrawables(null, low, null, null);
				tvWind.setText(getResources().getString(R.string.wid_low));
				tvLow.setVisibility(View.GONE);
				tvLow1.setVisibility(View.GONE);
				break;
			case 1:
				Drawable mid = getResources().getDrawable(R.drawable.ventilation_wind_fan_ic_mid);
				mid.setBounds(0, 0, mid.getMinimumWidth(), mid.getMinimumHeight());
				tvWind.setCompoundDrawables(null, mid, null, null);
				tvWind.setText(getResources().getString(R.string.wid_mid));
				tvMid.setVisibility(View.GONE);
				tvMid1.setVisibility(View.GONE);
				break;
			case 2:
				Drawable high = getResources().getDrawable(R.drawable.ventilation_wind_fan_ic_high);
				high.setBounds(0, 0, high.getMinimumWidth(), high.getMinimumHeight());
				tvWind.setCompoundDrawables(null, high, null, null);
				tvWind.setText(getResources().getString(R.string.wid_high));
				tvHigh.setVisibility(View.GONE);
				tvHigh1.setVisibility(View.GONE);
				break;
			case 3:
				Drawable auto = getResources().getDrawable(R.drawable.ac_warm_fan_ic_auto);
				auto.setBounds(0, 0, auto.getMinimumWidth(), auto.getMinimumHeight());
				tvWind.setCompoundDrawables(null, auto, null, null);
				tvWind.setText(getResources().getString(R.string.wid_zero));
				tvAuto.setVisibility(View.GONE);
				tvAuto1.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * @param mainMode 0:自动模式 1：手动模式
	 */
	public void setMainModeBtn(int mainMode) {
		// Same pattern as setWindBtn: options in vMainMode are left INVISIBLE, those in vMainMode1
		// shown, and the current mode set GONE in both.
		tvCold.setVisibility(View.INVISIBLE);
		tvWarm.setVisibility(View.INVISIBLE);
		tvCold1.setVisibility(View.VISIBLE);
		tvWarm1.setVisibility(View.VISIBLE);
		switch (mainMode) {
			case 0:
				Drawable cold = getResources().getDrawable(R.drawable.ac_warm_fan_ic_auto);
				cold.setBounds(0, 0, cold.getMinimumWidth(), cold.getMinimumHeight());
				tvMainMode.setCompoundDrawables(null, cold, null, null);
				tvMainMode.setText(getResources().getString(R.string.wid_auto));
				tvCold.setVisibility(View.GONE);
				tvCold1.setVisibility(View.GONE);
				break;
			case 1:
				Drawable warm = getResources().getDrawable(R.drawable.ventilation_mode_ic_hander);
				warm.setBounds(0, 0, warm.getMinimumWidth(), warm.getMinimumHeight());
				tvMainMode.setCompoundDrawables(null, warm, null, null);
				tvMainMode.setText(getResources().getString(R.string.wid_withuser));
				tvWarm.setVisibility(View.GONE);
				tvWarm1.setVisibility(View.GONE);
				break;
		}
	}

	private void checkDevice() {
		// A missing device or any type other than 新风 shows an error toast and leaves at once,
		// returning that device as the result.
		if (selectDevice == null
				|| selectDevice.getDevice().getType() != DeviceType.新风.ordinal()) {
			ToastUtils.showShort(this, getResources().getString(R.string.device_error), 1);
			onBackPressed();
			return;
		}
		textView.setText(selectDevice.getDevice().getName());
		// Sent as a message, so updateDevice runs on a later pass of the main loop rather than
		// inside onResume.
		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is used as an index into handler_key, so only 0 (UPDATE_UI) is accepted.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
				case UPDATE_UI:
					updateDevice();
					break;
			}
		}
	};
	/**
	 * The dial spans maxTem - minTem = 50 steps starting at 0.
	 */
	private int maxTem = 50, minTem = 0;

	private void updateDevice() {
		if (selectDevice != null && selectDevice.getCommond() != null)
			for (Commond commond : selectDevice.getCommond()) {
				if ("switch".equals(commond.getType())
						&& "开关".equals(commond.getName())) {
					// Any value other than "1" shows the switch as off.
					setSwitchBtn(commond.getValue().equals("1"));
				} else if ("slider".equals(commond.getType())
						&& "温度".equals(commond.getName())) {
					//设定温度不刷新界面
				} else if ("button".equals(commond.getType())
						&& "实际温度".equals(commond.getName())) {
					hcvTempSelect.setMaxProcess(maxTem - minTem);
					hcvTempSelect.setTag(minTem);
					// The value is divided by 100 with integer truncation: "2350" gives 23,
					// progress 23, text "23"; "6000" gives 60, capped at 50.
					int temp = Integer.parseInt(commond.getValue()) / 100 - minTem;
					if (temp > maxTem - minTem)
						temp = maxTem - minTem;
					hcvTempSelect.setProgress(temp);
					tvTemp.setText(hcvTempSelect.getCurProcess() + minTem + "");
				} else if ("模式".equals(commond.getName())) {
					try {
						// Each item is an object with "name" and "value"; put overwrites by name,
						// so later updates refresh the map.
						JSONArray mode = new JSONArray(commond.getItems());
						for (int i = 0; i < mode.length(); i++) {
							JSONObject jsonMode = (JSONObject) mode.get(i);
							airMode.put(jsonMode.optString("name"), jsonMode.optString("value"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A value matching neither item falls back to auto, index 0.
					if (commond.getValue().equals(airMode.get("手动模式")))
						setMainModeBtn(1);
					else if (commond.getValue().equals(airMode.get("自动模式")))
						setMainModeBtn(0);
					else
						setMainModeBtn(0);
				} else if ("风量".equals(commond.getName())) {
					try {
						JSONArray mode = new JSONArray(commond.getItems());
						for (int i = 0; i < mode.length(); i++) {
							JSONObject jsonMode = (JSONObject) mode.get(i);
							airWind.put(jsonMode.optString("name"), jsonMode.optString("value"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Checked in the order high, mid, low, auto, so if two names share a value the
					// earlier branch wins; an unmatched value shows auto.
					if (commond.getValue().equals(airWind.get("风量高")))
						setWindBtn(2);
					else if (commond.getValue().equals(airWind.get("风量中")))
						setWindBtn(1);
					else if (commond.getValue().equals(airWind.get("风量低")))
						setWindBtn(0);
					else if (commond.getValue().equals(airWind.get("风量自动")))
						setWindBtn(3);
					else
						setWindBtn(3);
				}
			}
	}

	private void sendModeCmd(String mode) {
		// The mode argument is looked up as a key in airMode, so it must equal an item name
		// exactly; only list-type entries named 模式 change.
		for (Commond commond : selectDevice.getCommond())
			if ("list".equals(commond.getType())
					&& "模式".equals(commond.getName())) {
				// A mode name the device's items lack keeps the stored value.
				if (airMode.get(mode) != null) {
					commond.setValue(airMode.get(mode));
				}
			}
	}

	private void sendWindCmd(String wind) {
		// Looks up the wind name in airWind; only list-type entries named 风量 change.
		for (Commond commond : selectDevice.getCommond())
			if ("list".equals(commond.getType())
					&& "风量".equals(commond.getName())) {
				// A wind name the device's items lack keeps the stored value.
				if (airWind.get(wind) != null) {
					commond.setValue(airWind.get(wind));
				}
			}
	}

	/**
	 * Message keys for handler; each key's ordinal is used as msg.what.
	 */
	private enum handler_key {
		UPDATE_UI
	}
}
