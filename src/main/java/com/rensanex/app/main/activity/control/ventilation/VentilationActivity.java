/*
 * Shows and controls one ventilation device picked in onResume from GvsConfig by the intent extras
 * "Select" and "Tag". Its Commond list drives both directions: updateDevice copies command values
 * onto the power button, the circular dial and the wind and mode labels, while the click handlers
 * and the dial's stop callback store a new value and send a hex string through
 * mCenter.cWriteBinary. Device data arrives through didRecive, which posts UPDATE_UI to handler.
 * That message copies GvsConfig.mStatus into the commands and redraws, unless antiShake has set
 * isAntiShake after a send. The wind and mode pick lists each exist twice: one copy goes into
 * llModeChoose and the other into the row's own layout, and showBtn adds them after a delay.
 */
package com.rensanex.app.main.activity.control.ventilation;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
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

/**
 *  新风控制界面
 *
 */
public class VentilationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * MAXTEM and MINTEM are the default dial range. maxTem and minTem start from them, and
	 * updateDevice stretches them around a reading outside that range and resets them when a
	 * reading falls back inside.
	 */
	public static int MAXTEM = 50;
	public static int MINTEM = 0;
	private TextView tvTemp, tvWind, tvMainMode, tvrealTemp ;
	private TextView tvHigh, tvMid, tvLow, tvAuto, tvCold, tvWarm;
	private TextView tvHigh1, tvMid1, tvLow1, tvAuto1, tvCold1, tvWarm1;
	private TextView textView;
	private HeaterCircleView hcvTempSelect;
	private ImageView ivSwitch;
	private LinearLayout llMainMode;
	private LinearLayout llMainWind;
	private LinearLayout llModeChoose;
	private View vWind;
	private View vMainMode;
	private View vWind1;
	private View vMainMode1;
	private DeviceBean selectDevice;
	/**
	 * airMode and airWind map item names to value strings, filled from each command's items JSON
	 * in updateDevice. receive maps each command's receive key to its address and is rebuilt in
	 * onResume.
	 */
	private HashMap<String, String> airMode = new HashMap<>();
	private HashMap<String, String> airWind = new HashMap<>();
	private HashMap<String, String> receive = new HashMap<>();

	enum ShowBtn {
		Nil, Wind, MainMode
	}

	/**
	 * Shows which pick list is open. Tapping tvWind or tvMainMode toggles between that list and
	 * Nil, and choosing any item resets it to Nil.
	 */
	private ShowBtn showStatus = ShowBtn.Nil;
	/**
	 * Carries only the delayed list insertion from showBtn, so clearing it cancels an insertion
	 * that has not run yet.
	 */
	private final Handler menuHandler = new Handler();
	/**
	 * While true, UPDATE_UI messages skip the status copy and redraw.
	 */
	private boolean isAntiShake = false;

	private int maxTem = MAXTEM, minTem = MINTEM;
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
		if (Configs.mDevice != null) {
			// Reattaches deviceListener to the shared Configs.mDevice each time the screen
			// resumes.
			Configs.mDevice.setListener(deviceListener);
		}
		// When "Select" is "1", Tag indexes GvsConfig.mSelectAllDevices. Any other or missing
		// value indexes the current room's devices. A missing Tag defaults to 0.
		if(getIntent().getStringExtra("Select")!=null&&getIntent().getStringExtra("Select").equals("1")){
			selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
		}else{
			selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
		}

		// Cleared first so keys from a previously shown device do not linger. If two commands
		// share a receive key, the later command's address wins.
		receive.clear();
		for (Commond cmd : selectDevice.getCommond()) {
			receive.put(cmd.getReceive(), cmd.getAddress());
		}
		checkDevice();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			// 返回
			onBackPressed();
			break;
		case R.id.tvWind:
			// 风速
			if (showStatus == ShowBtn.Wind){
				showStatus = ShowBtn.Nil;
			}
			else{
				showStatus = ShowBtn.Wind;
			}
			showBtn(showStatus);
			break;

		case R.id.tvMainMode:
			// 工作模式
			if (showStatus == ShowBtn.MainMode){
				showStatus = ShowBtn.Nil;
			}
			else{
				showStatus = ShowBtn.MainMode;
			}
			showBtn(showStatus);
			break;
		case R.id.ivSwitch:
			// The tag holds the state last set by setSwitchBtn. A click flips it, redraws the
			// button at once, then sends the new state.
			if ((Boolean) view.getTag()) {
				setSwitchBtn(false);
				SendSwitch(false);
			} else {
				setSwitchBtn(true);
				SendSwitch(true);
			}
			break;

		// R.id.tvCool selects 自动模式 (index 0 in setMainModeBtn) and R.id.tvHeater selects 手动模式
		// (index 1). Each pick first closes any open list.
		case R.id.tvCool:
			// 模式选择
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setMainModeBtn(0);
			sendModeCmd("自动模式");
			Log.i("####", "----自动模式");
			break;

		case R.id.tvHeater:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setMainModeBtn(1);
			sendModeCmd("手动模式");
			Log.i("####", "----手动模式");
			break;

		// Wind indices passed to setWindBtn are 0 for 风量低, 1 for 风量中, 2 for 风量高 and 3 for 风量自动.
		case R.id.tvAuto:
			// 风速选择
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
		hcvTempSelect.setCanTouch(false);
		llMainMode = (LinearLayout) findViewById(R.id.llMainMode);
		llMainWind = (LinearLayout) findViewById(R.id.llMainWind);
		llModeChoose = (LinearLayout) findViewById(R.id.llModeChoose);
		// vWind/vMainMode and vWind1/vMainMode1 are separate inflations of the same two layouts,
		// so each pair has its own TextViews with the same ids. They are inflated without a parent
		// so showBtn can attach them later.
		vWind = LayoutInflater.from(this).inflate(
				R.layout.main_control_heater_wind_ventilation, null);
		vMainMode = LayoutInflater.from(this).inflate(
				R.layout.main_control_heater_main_mode_ventilation, null);
		tvrealTemp=(TextView) findViewById(R.id.tvrealTemp);
		tvrealTemp.setVisibility(View.GONE);
		vWind1 = LayoutInflater.from(this).inflate(
				R.layout.main_control_heater_wind_ventilation, null);
		vMainMode1 = LayoutInflater.from(this).inflate(
				R.layout.main_control_heater_main_mode_ventilation, null);
	}

	/**
	 * The unsuffixed TextViews come from vWind/vMainMode and the "1" set from vWind1/vMainMode1.
	 * The screen starts on low wind and mode index 0 until the first update.
	 */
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

		setWindBtn(0);
		setMainModeBtn(0);
	}

	private void initEvent() {
		hcvTempSelect
				.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {

					@Override
					public void onChanged(HeaterCircleView ledCircleView,
										  int curValue) {
						// The dial's tag holds minTem as set in updateDevice, so the shown value
						// is tag plus progress. For example, tag -3 with progress 25 shows 22.
						tvTemp.setText(""+(Integer.parseInt(ledCircleView.getTag().toString())  + curValue));
					}

					@Override
					public void onChangedStop(HeaterCircleView ledCircleView,
											  int curValue) {
						// The payload is built from the command named "温度": its address, then
						// value_type through formatNumber with "00", then the value. The value
						// uses KNX format when value_type is "5" and hex otherwise. The new value
						// is also stored on the command. With no such command, value stays empty
						// and only the prefix is sent.
						String value = "";
						for (Commond commond : selectDevice.getCommond()) {
							if ("温度".equals(commond.getName())) {
								commond.setValue("" + (Integer.parseInt(ledCircleView.getTag().toString())+curValue) );
								value = commond.getAddress()
										+ StringUtils.formatNumber(commond.getValue_type(),"00");
								if(commond.getValue_type().equals("5"))
									value=value+ StringUtils.convertToKnxFormat(Integer.parseInt(ledCircleView.getTag().toString())+
																				curValue);
								else
									value=value+ StringUtils.formatHexNumber(Integer.parseInt(ledCircleView.getTag().toString())+
																				 curValue);
							}
						}
						Log.e("123", "value " + value);
						mCenter.cWriteBinary(VentilationActivity.this,
								     Configs.mDevice,
									  "EEEE0009010101" + value,
								            mSettingManager.getToken(),
											cmdService);
						// Starts the 5 second window in which status redraws are skipped, so
						// GvsConfig.mStatus cannot overwrite the dial during it.
						antiShake();
					}
				});
	}

	/**
	 * The Boolean tag set here is what onClick casts to decide the next state.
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

	/**
	 * Uses the same payload shape as the dial: address, value_type, then "01" for on or "00" for
	 * off. If several commands match, the last one's address is used.
	 */
	private void SendSwitch(boolean isOpen) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			if ("switch".equals(commond.getType() )
					&& "开关".equals(commond.getName())) {
				if (isOpen) {
					commond.setValue("1");
				} else {
					commond.setValue("0");
				}
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");

			}
		}
		Log.e("send switch", "switch value " + value);
		if (isOpen) {
			mCenter.cWriteBinary(this, Configs.mDevice,
					"EEEE0009010101" + value + "01", mSettingManager.getToken(),
					cmdService);
		} else {
			mCenter.cWriteBinary(this, Configs.mDevice,
					"EEEE0009010101" + value + "00", mSettingManager.getToken(),
					cmdService);
		}
		antiShake();
	}

	/**
	 * Both highlights are cleared, the list copies' items hidden and the row copies removed at
	 * once. Any pending insertion is cancelled before the new one is posted. The delay is 0 when
	 * llModeChoose has exactly 2 children, counted before the removeView calls below, otherwise
	 * 500 ms. Even with delay 0 the runnable runs after this method returns, so both list copies
	 * are detached before one is added back. With Nil nothing is added.
	 */
	private void showBtn(final ShowBtn status) {
		llMainMode.setBackgroundColor(Color.TRANSPARENT);
		llMainWind.setBackgroundColor(Color.TRANSPARENT);
		setViewInVisible((LinearLayout) vMainMode);
		setViewInVisible((LinearLayout) vWind);

		llMainMode.removeView(vMainMode1);
		llMainWind.removeView(vWind1);

		menuHandler.removeCallbacksAndMessages(null);
		menuHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (status) {
				case Wind:
					// addView throws if the view already has a parent, hence each remove before an
					// add.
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
					// The mode copy goes in at index 0 of llMainMode, while the wind copy is
					// appended at the end of llMainWind.
					llMainMode.addView(vMainMode1, 0);
					break;
				default:
					break;
				}
			}
		}, llModeChoose.getChildCount() == 2 ? 0 : 500);
		llModeChoose.removeView(vWind);
		llModeChoose.removeView(vMainMode);
	}

	// 设置一个布局内的所有子控件为隐藏
	public void setViewInVisible(LinearLayout view) {
		// GONE children are skipped so the item hidden as the current selection stays GONE rather
		// than becoming INVISIBLE space.
		for (int i = 0; i < view.getChildCount(); i++) {
			if(view.getChildAt(i).getVisibility() != View.GONE)
			view.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	// 设置风速
	public void setWindBtn(int wind) {
		// List copy items become INVISIBLE and row copy items VISIBLE, then the current item is
		// made GONE in both so it is not offered again. setCompoundDrawables needs bounds, so each
		// icon gets its minimum size first. An unknown index leaves the label and icon unchanged.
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
			Drawable low = getResources().getDrawable(
					R.drawable.ventilation_wind_fan_ic_low);
			low.setBounds(0, 0, low.getMinimumWidth(), low.getMinimumHeight());
			tvWind.setCompoundDrawables(null, low, null, null);
			tvWind.setText(getResources().getString(R.string.wid_low));
			tvLow.setVisibility(View.GONE);
			tvLow1.setVisibility(View.GONE);
			break;
		case 1:
			Drawable mid = getResources().getDrawable(
					R.drawable.ventilation_wind_fan_ic_mid);
			mid.setBounds(0, 0, mid.getMinimumWidth(), mid.getMinimumHeight());
			tvWind.setCompoundDrawables(null, mid, null, null);
			tvWind.setText(getResources().getString(R.string.wid_mid));
			tvMid.setVisibility(View.GONE);
			tvMid1.setVisibility(View.GONE);
			break;
		case 2:
			Drawable high = getResources().getDrawable(
					R.drawable.ventilation_wind_fan_ic_high);
			high.setBounds(0, 0, high.getMinimumWidth(),
					high.getMinimumHeight());
			tvWind.setCompoundDrawables(null, high, null, null);
			tvWind.setText(getResources().getString(R.string.wid_high));
			tvHigh.setVisibility(View.GONE);
			tvHigh1.setVisibility(View.GONE);
			break;
		case 3:
			Drawable auto = getResources().getDrawable(
					R.drawable.ac_warm_fan_ic_auto);
			auto.setBounds(0, 0, auto.getMinimumWidth(), auto.getMinimumHeight());
			tvWind.setCompoundDrawables(null, auto, null, null);
			tvWind.setText(getResources().getString(R.string.wid_zero));
			tvAuto.setVisibility(View.GONE);
			tvAuto1.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	// 设置工作模式
	public void setMainModeBtn(int mainMode) {
		// Same scheme as setWindBtn: 0 shows the auto icon with wid_auto and hides tvCold; 1 shows
		// the hand icon with wid_withuser and hides tvWarm.
		tvCold.setVisibility(View.INVISIBLE);
		tvWarm.setVisibility(View.INVISIBLE);
		tvCold1.setVisibility(View.VISIBLE);
		tvWarm1.setVisibility(View.VISIBLE);
		switch (mainMode) {
		case 0:
			Drawable cold = getResources().getDrawable(
					R.drawable.ac_warm_fan_ic_auto);
			cold.setBounds(0, 0, cold.getMinimumWidth(), cold.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, cold, null, null);
			tvMainMode.setText(getResources().getString(R.string.wid_auto));
			tvCold.setVisibility(View.GONE);
			tvCold1.setVisibility(View.GONE);
			break;
		case 1:
			Drawable warm = getResources().getDrawable(
					R.drawable.ventilation_mode_ic_hander);
			warm.setBounds(0, 0, warm.getMinimumWidth(), warm.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, warm, null, null);
			tvMainMode.setText(getResources().getString(R.string.wid_withuser));
			tvWarm.setVisibility(View.GONE);
			tvWarm1.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The type is compared with the ordinal of DeviceType.新风. A mismatch shows a toast and leaves
	 * the screen. Otherwise UPDATE_UI is posted rather than calling updateDevice directly, so the
	 * isAntiShake check applies.
	 */
	private void checkDevice() {
		if (selectDevice == null
				|| selectDevice.getDevice().getType() != DeviceType.新风.ordinal()) {
			ToastUtils.showShort(this,
					getResources().getString(R.string.device_error),
					Toast.LENGTH_LONG);
			onBackPressed();
			return;
		}
		textView.setText(selectDevice.getDevice().getName());
		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	private void updateDevice() {
		// Walks every command once and picks a widget by type and name. The "温度" slider and the
		// "实际温度" button both drive the same dial, so whichever comes later in the list sets what
		// it shows.
		for (Commond commond : selectDevice.getCommond()) {
			if ("switch".equals(commond.getType() )
					&& "开关".equals(commond.getName())) {
				setSwitchBtn(commond.getValue().equals("1"));
			}else if("slider".equals(commond.getType() ) && "温度".equals(commond.getName())){
				hcvTempSelect.setMaxProcess(commond.getMax()-commond.getMin());
				// For example, value "22" with minTem 0 gives range 50, progress 22 and label 22.
				hcvTempSelect.setMaxProcess(maxTem-minTem);
				hcvTempSelect.setTag(minTem);
				hcvTempSelect.setProgress(Integer.parseInt(commond.getValue())-minTem);
				tvTemp.setText("" + (hcvTempSelect.getCurProcess() + minTem));
			}else if("button".equals(commond.getType() ) && "实际温度".equals(commond.getName())){
				hcvTempSelect.setMaxProcess(commond.getMax()-commond.getMin());
				// The reading is divided by 100 with integer division. "5500" gives 55, above 50,
				// so maxTem becomes 55 and progress is 55. "-300" gives -3, so minTem becomes -3,
				// the range is 53, the tag -3 and progress 0. A reading inside the current range
				// restores 0..50.
				int temp = Integer.parseInt(commond.getValue())/100;
				if(temp > maxTem)
					maxTem = temp;
				else if(temp < minTem)
					minTem = temp;
				else{
					maxTem = MAXTEM;
					minTem = MINTEM;
				}
				hcvTempSelect.setMaxProcess(maxTem-minTem);
				hcvTempSelect.setTag(minTem);
				hcvTempSelect.setProgress( temp - minTem );
				tvTemp.setText("" + (hcvTempSelect.getCurProcess() +minTem));
			}
			else if ("模式".equals(commond.getName())) {
				JSONArray mode;
				try {
					// Entries add up across calls, and a repeated name overwrites the earlier
					// value. On a parse failure the map keeps what it already held. A value
					// matching neither name falls back to index 0.
					mode = new JSONArray(commond.getItems());
					for (int i = 0; i < mode.length(); i++) {
						JSONObject jsonMode = (JSONObject) mode.get(i);
						airMode.put(jsonMode.optString("name"),
								jsonMode.optString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (commond.getValue().equals(airMode.get("手动模式") )) {
					setMainModeBtn(1);
				} else if (commond.getValue().equals(airMode.get("自动模式") )) {
					setMainModeBtn(0);
				} else {
					setMainModeBtn(0);
				}
			} else if ("风量".equals(commond.getName())) {
				JSONArray mode;
				try {
					// Filled like airMode. A value matching none of the four names falls back to
					// index 3.
					mode = new JSONArray(commond.getItems());
					for (int i = 0; i < mode.length(); i++) {
						JSONObject jsonMode = (JSONObject) mode.get(i);
						airWind.put(jsonMode.optString("name"),
								jsonMode.optString("value"));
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
					setWindBtn(3);
				} else {
					setWindBtn(3);
				}
			}
		}
	}

	@Override
	protected void didRecive(GizWifiDevice device, String address) {
		super.didRecive(device, address);
		// Only addresses that onResume registered from the device's commands trigger a redraw.
		// Other addresses are ignored.
		if (!StringUtils.isEmpty(receive.get(address)))
			handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	private void antiShake() {
		// Removing the pending message restarts the window from the latest send. For example,
		// sends at 0 s and 3 s hold redraws until 8 s.
		handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
		isAntiShake = true;
		handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
	}

	/**
	 * Finds the list command named "模式" and appends the hex form of the integer mapped to the
	 * given name. With no such command, value stays empty and the prefix is sent alone.
	 */
	private void sendModeCmd(String mode) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals( commond.getType() ) && "模式".equals(commond.getName())) {
				value = commond.getAddress()
						+ StringUtils.formatNumber(commond.getValue_type(), "00");
				// airMode must already hold this name, filled from the device's items in
				// updateDevice. A missing entry sends nothing.
				if (airMode.get(mode) == null)
					return;
				value = value
						+ StringUtils.formatHexNumber(Integer.parseInt(airMode.get(mode)));
			}
		}
		Log.e("123", "value " + value);
		mCenter.cWriteBinary(this, Configs.mDevice,
				"EEEE0009010101" + value, mSettingManager.getToken(),
				cmdService);
		antiShake();
	}

	/**
	 * Mirrors sendModeCmd for the list command named "风量" and the airWind map.
	 */
	private void sendWindCmd(String wind) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals(commond.getType())&& "风量".equals(commond.getName())) {
				value = commond.getAddress()
						+ StringUtils.formatNumber(commond.getValue_type(), "00");
				if (airWind.get(wind) == null)
					return;
				value = value
						+ StringUtils.formatHexNumber(Integer.parseInt(airWind
						.get(wind)));
			}
		}
		Log.e("123", "value " + value);
		mCenter.cWriteBinary(this, Configs.mDevice,
				"EEEE0009010101" + value, mSettingManager.getToken(),
				cmdService);
		antiShake();
	}

	/**
	 * Ordinals serve as Message.what, and handleMessage maps what back through values(), so only
	 * these two ordinals are posted.
	 */
	private enum handler_key {
		/**
		 * 平滑数据
		 */
		ANTI_SHAKE,
		/**
		 * 更新UI
		 */
		UPDATE_UI
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// An ANTI_SHAKE arriving after a send clears the flag and posts UPDATE_UI, so status
			// that changed during the window is still shown afterwards.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case UPDATE_UI:
				if (!isAntiShake && selectDevice != null && selectDevice.getCommond() != null) {
					for (Commond commond : selectDevice.getCommond()) {
						// Only non-empty status strings are copied, so a command keeps its last
						// value when GvsConfig.mStatus has nothing for its receive key.
						if(!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive())))
							commond.setValue(GvsConfig.mStatus.get(commond
								.getReceive()));
					}
					updateDevice();
				}
				break;
			case ANTI_SHAKE:
				isAntiShake = false;
				handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
				break;
			default:
				break;
			}
		}
	};
}
