/*
 * Shows and edits one device passed in the launching intent under "device", then hands the same
 * object back as the result on back. onResume reads the device and checkDevice rejects anything
 * that is null or not of type DeviceType.地暖. Otherwise it fills the header, power switch, room
 * temperature and the temperature ring from the device's Commond list. The switch and temperature
 * handlers write their new values straight into those Commond objects, and onBackPressed returns
 * them with RESULT_OK. Three selectors (mode, wind, main mode) open and close through showBtn, and
 * setModeBtn, setWindBtn and setMainModeBtn set each label and which options are offered.
 */
package com.rensanex.app.main.activity.scene.heater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.widget.HeaterCircleView;

public class HeaterControlActivity extends BaseActivity implements View.OnClickListener {

	// 显示的选择布局
	enum ShowBtn {
		/**
		 * Nil means no selector is open; the other values name the selector whose options are
		 * expanded. showStatus keeps this so that a second tap on the same label goes back to Nil.
		 */
		Nil, Mode, Wind, MainMode
	}

	// 这句话定义一个变量,代表上述枚举;
	private ShowBtn showStatus = ShowBtn.Nil;

	// 延时展开布局用的Handler
	private final Handler showHandler = new Handler();

	// 头部
	private TextView textView;
	// 定时按钮
	private Button btnTiming;

	/**
	 * btnSwitch and btnTiming are looked up in initView, but nothing else here reads them.
	 */
	private Button btnSwitch;
	private TextView tvWind, tvMode, tvMainMode, tvTemp, tvActualTemp;

	// 温度选择圆圈
	private HeaterCircleView hcvTempSelect;

	/**
	 * The three button rows that get the visible option copy (vMode1, vWind1, vMainMode1) added
	 * when their selector opens; showBtn also swaps their background.
	 */
	private LinearLayout llMainMode, llMainWind, llMode;
	/**
	 * Container into which showBtn inserts the placeholder copy (vMode, vWind or vMainMode) of the
	 * open selector.
	 */
	private LinearLayout llModeChoose;
	// 展示模式的两个框
	private View vMode, vMode1, vWind, vWind1, vMainMode, vMainMode1;
	/**
	 * Options inside the placeholder copies; their non-GONE entries are always INVISIBLE, so they
	 * keep their space in llModeChoose without being seen.
	 */
	private TextView tvSleep, tvDefend, tvComfort;
	private TextView tvLow, tvMid, tvHigh, tvAuto;
	private TextView tvCold, tvWarm;
	/**
	 * The same options inside the row copies, which are the ones the user actually sees; the
	 * selected option is GONE in both copies, so it is never offered again.
	 */
	private TextView tvSleep1, tvDefend1, tvComfort1;
	private TextView tvLow1, tvMid1, tvHigh1, tvAuto1, tvCold1, tvWarm1;

	/**
	 * Its tag holds Boolean on/off as set by setSwitchBtn, and onClick reads that tag to decide
	 * which way to toggle.
	 */
	private ImageView ivSwitch;

	/**
	 * Null until onResume, and null again if the intent lacks the extra; onClick and the ring
	 * listener use it without a null check, so they rely on checkDevice having passed.
	 */
	private DeviceBean selectDevice;

	/**
	 * initView must run before initModeView, because initModeView reads the inflated copies and
	 * its setXxxBtn calls write to tvMode, tvWind and tvMainMode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_control_heater);
		initView();
		initModeView();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so checkDevice repopulates the screen from the intent's
		// device each time the activity comes to the front.
		selectDevice = (DeviceBean) getIntent().getSerializableExtra("device");
		checkDevice();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		// Sends back the same object whose Commond values the switch and temperature handlers
		// changed in place.
		mBundle.putSerializable("device", selectDevice);
		intent.putExtras(mBundle);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvWind: {
			// A label tap toggles: tapping the open selector closes it (Nil), and tapping any
			// other opens that one while showBtn collapses the rest.
			if (showStatus == ShowBtn.Wind)
				showStatus = ShowBtn.Nil;
			else
				showStatus = ShowBtn.Wind;
			showBtn(showStatus);
		}
			break;
		case R.id.tvMainMode: {
			if (showStatus == ShowBtn.MainMode)
				showStatus = ShowBtn.Nil;
			else
				showStatus = ShowBtn.MainMode;
			showBtn(showStatus);
		}
			break;
		case R.id.ivSwitch: {
			// Tag TRUE means currently on, so the tap writes "0" to every Commond of type "switch"
			// named "开关" and shows off. A null tag (no such command found by checkDevice) is not
			// TRUE, so the first tap turns it on.
			if (Boolean.TRUE.equals(v.getTag())) {
				for (Commond commond : selectDevice.getCommond()) {
					if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
						commond.setValue("0");
					}
				}
				setSwitchBtn(false);
			} else {
				for (Commond commond : selectDevice.getCommond()) {
					if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
						commond.setValue("1");
					}
				}
				setSwitchBtn(true);
			}
		}
			break;
		case R.id.tvMode: {
			if (showStatus == ShowBtn.Mode)
				showStatus = ShowBtn.Nil;
			else
				showStatus = ShowBtn.Mode;
			showBtn(showStatus);
		}
			break;
		case R.id.tvCool: {
			// Option taps close the open selector first and then apply the value; the indices are
			// cool 0 / heater 1, comfort 0 / sleep 1 / defend 2, low 0 / mid 1 / high 2 / auto 3.
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setMainModeBtn(0x00);
		}
			break;
		case R.id.tvHeater: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setMainModeBtn(0x01);
		}
			break;
		case R.id.tvComfort: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setModeBtn(0x00);
		}
			break;
		case R.id.tvSleep: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setModeBtn(0x01);
		}
			break;
		case R.id.tvDefend: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setModeBtn(0x02);
		}
			break;
		case R.id.tvAuto: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(0x03);
		}
			break;
		case R.id.tvLow: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(0x00);
		}
			break;
		case R.id.tvMid: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(0x01);
		}
			break;
		case R.id.tvHigh: {
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			setWindBtn(0x02);
		}
			break;
		default:
			break;
		}
	}

	private void initView() {
		ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
		textView = (TextView) findViewById(R.id.textView);
		btnTiming = (Button) findViewById(R.id.btnTiming);
		btnSwitch = (Button) findViewById(R.id.btnSwitch);
		tvWind = (TextView) findViewById(R.id.tvWind);
		tvMode = (TextView) findViewById(R.id.tvMode);
		tvMainMode = (TextView) findViewById(R.id.tvMainMode);
		tvTemp = (TextView) findViewById(R.id.tvTemp);
		tvActualTemp = (TextView) findViewById(R.id.tvActualTemp);
		hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
		llMainMode = (LinearLayout) findViewById(R.id.llMainMode);
		llMainWind = (LinearLayout) findViewById(R.id.llMainWind);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llModeChoose = (LinearLayout) findViewById(R.id.llModeChoose);
		// Each option layout is inflated twice, once as the invisible placeholder for llModeChoose
		// and once (the "1" copy) for the button row, because one View can have only one parent.
		vMode = LayoutInflater.from(this).inflate(R.layout.main_control_heater_mode, null);
		vWind = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
		vMainMode = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);
		vMode1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_mode, null);
		vWind1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
		vMainMode1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);
	}

	private void initEvent() {
		hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {
			@Override
			public void onChanged(HeaterCircleView ledCircleView, int curValue) {
				// The ring's tag holds the range minimum set by checkDevice, so the shown value is
				// min plus progress; for example, min 5 and progress 17 show "22". Before
				// checkDevice sets the tag, getTag() is null and toString() would throw.
				tvTemp.setText("" + (Integer.parseInt(ledCircleView.getTag().toString()) + curValue));
			}

			@Override
			public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
				// Only the release writes to the device: every Commond named "温度" gets min plus
				// progress as a string, while dragging only updates the text.
				for (Commond commond : selectDevice.getCommond()) {
					if ("温度".equals(commond.getName())) {
						commond.setValue("" + (Integer.parseInt(ledCircleView.getTag().toString()) + curValue));
					}
				}
			}
		});
	}

	private void initModeView() {
		tvSleep = (TextView) vMode.findViewById(R.id.tvSleep);
		tvDefend = (TextView) vMode.findViewById(R.id.tvDefend);
		tvComfort = (TextView) vMode.findViewById(R.id.tvComfort);
		tvLow = (TextView) vWind.findViewById(R.id.tvLow);
		tvMid = (TextView) vWind.findViewById(R.id.tvMid);
		tvHigh = (TextView) vWind.findViewById(R.id.tvHigh);
		tvAuto = (TextView) vWind.findViewById(R.id.tvAuto);
		tvCold = (TextView) vMainMode.findViewById(R.id.tvCool);
		tvWarm = (TextView) vMainMode.findViewById(R.id.tvHeater);
		tvSleep1 = (TextView) vMode1.findViewById(R.id.tvSleep);
		tvDefend1 = (TextView) vMode1.findViewById(R.id.tvDefend);
		tvComfort1 = (TextView) vMode1.findViewById(R.id.tvComfort);
		tvLow1 = (TextView) vWind1.findViewById(R.id.tvLow);
		tvMid1 = (TextView) vWind1.findViewById(R.id.tvMid);
		tvHigh1 = (TextView) vWind1.findViewById(R.id.tvHigh);
		tvAuto1 = (TextView) vWind1.findViewById(R.id.tvAuto);
		tvCold1 = (TextView) vMainMode1.findViewById(R.id.tvCool);
		tvWarm1 = (TextView) vMainMode1.findViewById(R.id.tvHeater);
		// Starts every selector at index 0 so that the labels and option visibility are consistent
		// before any device data arrives.
		setModeBtn(0x00);
		setWindBtn(0x00);
		setMainModeBtn(0x00);
	}

	/** 收回已展开的view,再按选择的模式addView */
	private void showBtn(final ShowBtn status) {
		// The colour 0x000000 has alpha 0, so this clears the open-row background that the posted
		// runnable may have set.
		llMainMode.setBackgroundColor(0x000000);
		llMode.setBackgroundColor(0x000000);
		llMainWind.setBackgroundColor(0x000000);
		setViewInVisible((LinearLayout) vMode);
		setViewInVisible((LinearLayout) vMainMode);
		setViewInVisible((LinearLayout) vWind);

		// The row copies must be detached here, because the runnable adds them again and adding a
		// View that still has a parent throws.
		llMainMode.removeView(vMainMode1);
		llMode.removeView(vMode1);
		llMainWind.removeView(vWind1);

		// Cancels an expand still pending from an earlier tap, so fast taps never add two
		// selectors.
		showHandler.removeCallbacksAndMessages(null);
		showHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (status) {
				case Mode:
					// The placeholder goes at index 1 for mode and at index 2 for wind and main
					// mode; the row copy goes at the end, or at index 0 for main mode.
					llModeChoose.addView(vMode, 1);
					llMode.setBackgroundResource(R.drawable.ac_warm_btn_open);
					llMode.addView(vMode1);
					break;
				case Wind:
					llModeChoose.addView(vWind, 2);
					llMainWind.setBackgroundResource(R.drawable.ac_warm_btn_open);
					llMainWind.addView(vWind1);
					break;
				case MainMode:
					llModeChoose.addView(vMainMode, 2);
					llMainMode.setBackgroundResource(R.drawable.ac_warm_btn_open);
					llMainMode.addView(vMainMode1, 0);
					break;
				default:
					break;
				}
			}
		}, llModeChoose.getChildCount() == 3 ? 0 : 500);

		// Nil also posts a runnable, but its default branch adds nothing, so after this point
		// everything stays collapsed.
		llModeChoose.removeView(vWind);
		llModeChoose.removeView(vMode);
		llModeChoose.removeView(vMainMode);
	}

	public void setViewInVisible(LinearLayout view) {
		// GONE children are skipped so the currently selected option stays GONE rather than
		// becoming INVISIBLE; the cast in showBtn requires the inflated roots to be LinearLayout.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getVisibility() != View.GONE)
				view.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	/** 设置总开关 */
	private void setSwitchBtn(boolean isOpen) {
		if (isOpen) {
			ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn);
			ivSwitch.setImageResource(R.drawable.lamp_power_ic_on);
			// This tag value is what the ivSwitch case in onClick tests to choose between writing
			// "0" and "1".
			ivSwitch.setTag(true);
		} else {
			ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn_wire);
			ivSwitch.setImageResource(R.drawable.lamp_power_ic_off);
			ivSwitch.setTag(false);
		}
	}

	public void setModeBtn(int mode) {
		// Every option is first reset (placeholder INVISIBLE, row copy VISIBLE) and then only the
		// chosen one is made GONE in both copies; an index outside 0 to 2 leaves all three offered
		// and the label unchanged.
		tvSleep.setVisibility(View.INVISIBLE);
		tvDefend.setVisibility(View.INVISIBLE);
		tvComfort.setVisibility(View.INVISIBLE);

		tvSleep1.setVisibility(View.VISIBLE);
		tvDefend1.setVisibility(View.VISIBLE);
		tvComfort1.setVisibility(View.VISIBLE);
		switch (mode) {
		case 0x00: {
			Drawable comfort = getResources().getDrawable(R.drawable.warm_mode_ic_comfort);
			// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
			// icon would have zero size.
			comfort.setBounds(0, 0, comfort.getMinimumWidth(), comfort.getMinimumHeight());
			tvMode.setCompoundDrawables(null, comfort, null, null);
			tvMode.setText(getResources().getString(R.string.comfirtable));
			tvComfort.setVisibility(View.GONE);
			tvComfort1.setVisibility(View.GONE);
		}
			break;
		case 0x01: {
			Drawable sleep = getResources().getDrawable(R.drawable.warm_mode_ic_sleep);
			sleep.setBounds(0, 0, sleep.getMinimumWidth(), sleep.getMinimumHeight());
			tvMode.setCompoundDrawables(null, sleep, null, null);
			tvMode.setText(getResources().getString(R.string.sleep));
			tvSleep.setVisibility(View.GONE);
			tvSleep1.setVisibility(View.GONE);
		}
			break;
		case 0x02: {
			Drawable defend = getResources().getDrawable(R.drawable.warm_mode_ic_defend);
			defend.setBounds(0, 0, defend.getMinimumWidth(), defend.getMinimumHeight());
			tvMode.setCompoundDrawables(null, defend, null, null);
			tvMode.setText(getResources().getString(R.string.protect));
			tvDefend.setVisibility(View.GONE);
			tvDefend1.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
	}

	/** 设置风力按钮 */
	public void setWindBtn(int wind) {
		// Same reset-then-hide scheme as setModeBtn, with four options: 0 low, 1 mid, 2 high, 3
		// auto.
		tvLow.setVisibility(View.INVISIBLE);
		tvMid.setVisibility(View.INVISIBLE);
		tvHigh.setVisibility(View.INVISIBLE);
		tvAuto.setVisibility(View.INVISIBLE);

		tvLow1.setVisibility(View.VISIBLE);
		tvMid1.setVisibility(View.VISIBLE);
		tvHigh1.setVisibility(View.VISIBLE);
		tvAuto1.setVisibility(View.VISIBLE);
		switch (wind) {
		case 0x00: {
			Drawable low = getResources().getDrawable(R.drawable.ac_warm_fan_ic_low);
			low.setBounds(0, 0, low.getMinimumWidth(), low.getMinimumHeight());
			tvWind.setCompoundDrawables(null, low, null, null);
			tvWind.setText(getResources().getString(R.string.wid_low));
			tvLow.setVisibility(View.GONE);
			tvLow1.setVisibility(View.GONE);
		}
			break;
		case 0x01: {
			Drawable mid = getResources().getDrawable(R.drawable.ac_warm_fan_ic_mid);
			mid.setBounds(0, 0, mid.getMinimumWidth(), mid.getMinimumHeight());
			tvWind.setCompoundDrawables(null, mid, null, null);
			tvWind.setText(getResources().getString(R.string.wid_mid));
			tvMid.setVisibility(View.GONE);
			tvMid1.setVisibility(View.GONE);
		}
			break;
		case 0x02: {
			Drawable high = getResources().getDrawable(R.drawable.ac_warm_fan_ic_high);
			high.setBounds(0, 0, high.getMinimumWidth(), high.getMinimumHeight());
			tvWind.setCompoundDrawables(null, high, null, null);
			tvWind.setText(getResources().getString(R.string.wid_high));
			tvHigh.setVisibility(View.GONE);
			tvHigh1.setVisibility(View.GONE);
		}
			break;
		case 0x03: {
			Drawable auto = getResources().getDrawable(R.drawable.ac_warm_fan_ic_auto);
			auto.setBounds(0, 0, auto.getMinimumWidth(), auto.getMinimumHeight());
			tvWind.setCompoundDrawables(null, auto, null, null);
			tvWind.setText(getResources().getString(R.string.wid_auto));
			tvAuto.setVisibility(View.GONE);
			tvAuto1.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Same scheme with two options, 0 cool and 1 heater; any other value only resets visibility.
	 */
	public void setMainModeBtn(int mainMode) {
		tvCold.setVisibility(View.INVISIBLE);
		tvWarm.setVisibility(View.INVISIBLE);
		tvCold1.setVisibility(View.VISIBLE);
		tvWarm1.setVisibility(View.VISIBLE);
		switch (mainMode) {
		case 0x00: {
			Drawable cold = getResources().getDrawable(R.drawable.ac_warm_run_ic_cold);
			cold.setBounds(0, 0, cold.getMinimumWidth(), cold.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, cold, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_cool));
			tvCold.setVisibility(View.GONE);
			tvCold1.setVisibility(View.GONE);
		}
			break;
		case 0x01: {
			Drawable warm = getResources().getDrawable(R.drawable.ac_warm_run_ic_warm);
			warm.setBounds(0, 0, warm.getMinimumWidth(), warm.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, warm, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_hot));
			tvWarm.setVisibility(View.GONE);
			tvWarm1.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
	}

	private void checkDevice() {
		// A missing device or a different type shows an error and leaves through onBackPressed;
		// the return stops the code below from using the null or foreign device.
		if (selectDevice == null || selectDevice.getDevice().getType() != DeviceType.地暖.ordinal()) {
			ToastUtils.showShort(this, getResources().getString(R.string.device_error),
					Toast.LENGTH_LONG);
			onBackPressed();
			return;
		}
		textView.setText(selectDevice.getDevice().getName());
		for (Commond commond : selectDevice.getCommond()) {
			Log.e("温度", "名称 : " + commond.getName());
			if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
				// Only "1" counts as on, and a null value on this command would throw.
				setSwitchBtn(commond.getValue().equals("1"));
			} else if ("实际温度".equals(commond.getName())) {
				Log.e("温度", "室温 : " + commond.getValue());
				// The reported integer is divided by 100 with integer division, so "2150" shows as
				// 21℃.
				tvActualTemp.setText(getResources().getString(R.string.inner_temp) + "  " + Integer.parseInt(commond.getValue()) / 100 + "℃");
			} else if ("温度".equals(commond.getName())) {
				Log.e("温度",
						"max : " + commond.getMax() + "     min : " + commond.getMin() + "     value : "
								+ commond.getValue());
				// The stored value is read in degrees (a reported "2200" is 22, a scene's "22" stays
				// 22) and clamped to [min, max] before it is shown. For example, with
				// min 5, max 35 and value 40, it becomes "35". A value that is not an integer
				// makes parseInt throw.
				commond.setValue(StringUtils.getAvailValue(Integer.parseInt(commond.getValue()), commond.getMax(), commond.getMin()) + "");
				tvTemp.setText(commond.getValue());
				// The ring covers max − min steps, and the tag keeps min for the listener; for
				// example, min 5, max 35 and value 22 give range 30 and progress 17.
				hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
				hcvTempSelect.setTag(commond.getMin());
				hcvTempSelect.setProgress(Math.abs(Integer.parseInt(commond.getValue()) - commond.getMin()));
			}
		}
	}
}
