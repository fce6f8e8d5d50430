/*
 * Controls one device from a screen with a power button, a target-temperature dial, a four-way
 * mode picker and a four-way fan-speed picker. onResume picks the device from shared GvsConfig
 * lists, and checkDevice rejects a wrong type. The device's command list then serves both
 * directions: taps and dial moves build hex strings from a command's address and value type and
 * send them through mCenter.cWriteBinary, while received status is copied into the commands and
 * redrawn by updateDevice. A Handler serializes these refreshes, and antiShake pauses them for
 * five seconds after each send. onCreate must run initView before initModeView, because
 * initModeView reads the panels that initView inflates.
 */
package com.rensanex.app.main.activity.control.fancoil;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * Listens to its own clicks and to the checked state of the four operating-mode radio buttons.
 */
public class FanCoilActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView ivSwitch;
	private TextView tvWind;
	private TextView tvAuto;
	private TextView tvLow;
	private TextView tvMid;
	private TextView tvHigh;
	private TextView tvMainMode;
	private TextView tvCold;
	private TextView tvWarm;
	private TextView tvHumidi;
	private TextView tvFresh;

	private TextView tvAuto1;
	private TextView tvLow1;
	private TextView tvMid1;
	private TextView tvHigh1;
	private TextView tvCold1;
	private TextView tvWarm1;
	private TextView tvHumidi1;
	private TextView tvFresh1;

	private TextView tvTemp;

	private HeaterCircleView hcvTempSelect;

	private LinearLayout llMainMode, llMainWind;
	private LinearLayout llModeChoose;

	/**
	 * vWind and vMainMode are dropdown panels inserted into llModeChoose, while vWind1 and
	 * vMainMode1 are second copies of the same layouts placed inside the header rows llMainWind
	 * and llMainMode. All four are inflated without a parent and are attached only by showBtn.
	 */
	private View vWind, vMainMode;
	private View vWind1, vMainMode1;

	private TextView tvTitle;

	private TextView textView;
	private TextView tvrealTemp;

	private RadioButton rbProrect, rbComfortable, rbNight, rbStandBy;
	private RelativeLayout controlModeRl;

	private DeviceBean selectDevice;

	/**
	 * Maps option names to device values, read from each list command's items JSON in
	 * updateDevice. sendModeCmd and sendWindCmd look names up here, so no option is known before
	 * the first refresh.
	 */
	private HashMap<String, String> airMode = new HashMap<String, String>();
	private HashMap<String, String> airWind = new HashMap<String, String>();

	/**
	 * Keys are each command's receive field and values are its address; didRecive only tests
	 * whether an incoming address is one of the keys.
	 */
	private HashMap<String, String> receive = new HashMap<String, String>();

	/**
	 * Records which dropdown is open; tapping the same header twice returns it to Nil.
	 */
	public enum ShowBtn {
		Nil, Wind, MainMode;
	}

	private ShowBtn showStatus = ShowBtn.Nil;

	/**
	 * Message codes: each ordinal goes out as msg.what, and handleMessage maps it back with
	 * values().
	 */
	private enum handler_key {
		ANTI_SHAKE, UPDATE_UI;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fancoil);

		initView();
		initModeView();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (Configs.mDevice != null) {
			Configs.mDevice.setListener(deviceListener);
		}

		// A "Select" extra equal to "1" picks from the list of all devices, otherwise from the
		// current room; "Tag" is the index in that list and defaults to 0.
		if (getIntent().getStringExtra("Select") != null && getIntent().getStringExtra("Select").equals("1")) {
			selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
		} else {
			selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
		}
		// Cleared so that a device shown earlier in this activity leaves no stale receive keys.
		receive.clear();
		if (selectDevice != null) {
			for (Commond cmd : selectDevice.getCommond()) {
				receive.put(cmd.getReceive(), cmd.getAddress());
			}
		}
		checkDevice();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only recolors the label, white when checked and black otherwise; no command is sent from
		// here.
		buttonView.setTextColor(buttonView.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));

	}

	@Override
	public void onClick(View v) {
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
			// 设置开关状态
			if (Boolean.TRUE.equals(v.getTag())) {
				setSwitchBtn(false);
				SendSwitch(false);

			} else {
				setSwitchBtn(true);
				SendSwitch(true);

			}
			break;

		// Each mode option closes the dropdown, updates the headers at once and then sends. Cool,
		// heat, dehumidify and fan map to indexes 0 to 3 of setMainModeBtn.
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

		// Fan indexes for setWindBtn are 0 low, 1 mid, 2 high and 3 auto, so auto is 3 even though
		// it is handled first here.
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
		// Lets the user drag the dial; initEvent attaches the listener that sends the new target.
		hcvTempSelect.setCanTouch(true);

		llMainMode = (LinearLayout) findViewById(R.id.llMainMode);
		llMainWind = (LinearLayout) findViewById(R.id.llMainWind);

		llModeChoose = (LinearLayout) findViewById(R.id.llModeChoose);

		vWind = LayoutInflater.from(FanCoilActivity.this).inflate(R.layout.main_control_heater_wind, null);

		vMainMode = LayoutInflater.from(FanCoilActivity.this).inflate(R.layout.main_control_heater_main_mode, null);

		tvrealTemp = (TextView) findViewById(R.id.tvrealTemp);

		vWind1 = LayoutInflater.from(FanCoilActivity.this).inflate(R.layout.main_control_heater_wind, null);

		vMainMode1 = LayoutInflater.from(FanCoilActivity.this).inflate(R.layout.main_control_heater_main_mode, null);
		// This is the same view as textView; the title string set here is replaced by the device
		// name in checkDevice.
		tvTitle = (TextView) findViewById(R.id.textView);

		tvTitle.setText(getResources().getString(R.string.fancoil));

		controlModeRl = (RelativeLayout) findViewById(R.id.modecontrol_rl);
		controlModeRl.setVisibility(View.VISIBLE);
		rbProrect = (RadioButton) findViewById(R.id.opreatemode_protect);
		// Each radio button gets its starting color here because onCheckedChanged fires only on
		// later changes.
		rbProrect.setTextColor(rbProrect.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));

		rbComfortable = (RadioButton) findViewById(R.id.opreatemode_comf);
		rbComfortable.setTextColor(rbComfortable.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));

		rbNight = (RadioButton) findViewById(R.id.opreatemode_night);
		rbNight.setTextColor(rbNight.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));

		rbStandBy = (RadioButton) findViewById(R.id.opreatemode_standby);
		rbStandBy.setTextColor(rbStandBy.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));

		rbProrect.setOnCheckedChangeListener(this);
		rbComfortable.setOnCheckedChangeListener(this);
		rbNight.setOnCheckedChangeListener(this);
		rbStandBy.setOnCheckedChangeListener(this);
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
		// These defaults, low fan speed and cooling mode, are shown until the first status
		// refresh.
		setWindBtn(0);
		setMainModeBtn(0);
	}

	private void initEvent() {
		hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {

			@Override
			public void onChanged(HeaterCircleView ledCircleView, int curValue) {
				// The tag holds the command's minimum set in updateDevice, so the label is minimum
				// plus progress; with minimum 16 and progress 8 it shows 24.
				tvTemp.setText((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) + "");
			}

			@Override
			public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {

				// The command is sent only when the drag ends, not on every step.
				String value = "";
				for (Commond commond : selectDevice.getCommond()) {
					if ("温度".equals(commond.getName())) {
						// The stored value is updated at once in whole degrees, unlike the device
						// status, which updateDevice divides by 100.
						commond.setValue((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) + "");
						value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
						// Value type "5" encodes the degrees with StringUtils.convertToKnxFormat,
						// and any other type uses formatHexNumber. The result follows the address
						// and the two-digit value type.
						if (commond.getValue_type().equals("5")) {
							value += StringUtils.convertToKnxFormat(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
						} else {
							value += StringUtils.formatHexNumber(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
						}
					}
				}
				Log.e("123", "value " + value);
				mCenter.cWriteBinary(FanCoilActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
				// Blocks status refreshes for five seconds so that an echo of older state does not
				// pull the dial back.
				antiShake();

			}
		});
	}

	/**
	 * 设置开关状态
	 * 
	 * @param isOpen
	 */
	private void setSwitchBtn(boolean isOpen) {
		// Besides the icon, the tag records the state that onClick reads to decide the next
		// toggle.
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
	 * 开关
	 * 
	 * @param isOpen
	 */
	private void SendSwitch(boolean isOpen) {
		String value = "";
		// If several commands match, the last one's address is used.
		for (Commond commond : selectDevice.getCommond()) {
			if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
				if (isOpen) {
					commond.setValue("1");
				} else {
					commond.setValue("0");
				}
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
			}
		}
		Log.e("send switch", "switch value " + value);
		// On and off differ only in the trailing byte, 01 or 00.
		if (isOpen) {
			mCenter.cWriteBinary(FanCoilActivity.this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);

		} else {
			mCenter.cWriteBinary(FanCoilActivity.this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), cmdService);

		}
		antiShake();
	}

	/**
	 * Closes both dropdowns and then, from a posted Runnable, reopens the one named by status. Nil
	 * leaves both closed.
	 */
	private void showBtn(final ShowBtn status) {
		// Background 0 clears both header highlights; the chosen header gets the open drawable
		// again in the Runnable.
		llMainMode.setBackgroundColor(0);
		llMainWind.setBackgroundColor(0);
		setViewInVisible((LinearLayout) vMainMode);
		setViewInVisible((LinearLayout) vWind);
		llMainMode.removeView(vMainMode1);

		llMainWind.removeView(vWind1);

		// A local Handler, separate from the handler field, used only for this delayed layout
		// step.
		Handler handler = new Handler();
		// The delay is computed before the removals below. When llModeChoose has exactly two
		// children, no panel is open and the Runnable is queued with no wait; otherwise it waits
		// 500 ms. Either way it runs after those removals, because it goes through the message
		// queue.
		handler.postDelayed(new Runnable() {
			public void run() {
				switch (status) {
				case Wind:
					// The parent check avoids adding a view that already has a parent, which
					// Android rejects with an IllegalStateException.
					if (vWind.getParent() != null) {
						llModeChoose.removeView(vWind);
						Log.i("####----", "remove-vWind");
					}
					// Index 1 places the panel right after llModeChoose's first child.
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
					// The mode copy goes first in its row, while the fan copy is appended at the
					// end of its row.
					llMainMode.addView(vMainMode1, 0);
					break;

				default:
					break;

				}
			}
		}, llModeChoose.getChildCount() == 2 ? 0 : 500);

		// Runs before the posted Runnable, so an open panel is detached first even when the new
		// status reopens it.
		llModeChoose.removeView(vWind);

		llModeChoose.removeView(vMainMode);

	}

	/**
	 * Hides every child that is not GONE but keeps its space. The selected option, already set
	 * GONE, stays GONE.
	 */
	public void setViewInVisible(LinearLayout view) {

		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getVisibility() != View.GONE) {
				view.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置风量
	 * 
	 * @param wind
	 */
	public void setWindBtn(int wind) {
		// Panel copies are made invisible and header copies visible, then the selected option is
		// removed from both with GONE. An unknown index leaves every header option visible and the
		// header label unchanged.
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
			Drawable low_img = getResources().getDrawable(R.drawable.ac_warm_fan_ic_low);
			// setCompoundDrawables draws nothing without bounds, so each icon is first sized to
			// its own minimum size.
			low_img.setBounds(0, 0, low_img.getMinimumWidth(), low_img.getMinimumHeight());
			tvWind.setCompoundDrawables(null, low_img, null, null);
			tvWind.setText(getResources().getString(R.string.wid_low));
			tvLow.setVisibility(View.GONE);
			tvLow1.setVisibility(View.GONE);
			break;

		case 1:
			Drawable mid_img = getResources().getDrawable(R.drawable.ac_warm_fan_ic_mid);
			mid_img.setBounds(0, 0, mid_img.getMinimumWidth(), mid_img.getMinimumHeight());
			tvWind.setCompoundDrawables(null, mid_img, null, null);
			tvWind.setText(getResources().getString(R.string.wid_mid));
			tvMid.setVisibility(View.GONE);
			tvMid1.setVisibility(View.GONE);
			break;

		case 2:
			Drawable high_img = getResources().getDrawable(R.drawable.ac_warm_fan_ic_high);
			high_img.setBounds(0, 0, high_img.getMinimumWidth(), high_img.getMinimumHeight());
			tvWind.setCompoundDrawables(null, high_img, null, null);
			tvWind.setText(getResources().getString(R.string.wid_high));
			tvHigh.setVisibility(View.GONE);
			tvHigh1.setVisibility(View.GONE);
			break;

		case 3:
			Drawable auto_img = getResources().getDrawable(R.drawable.ac_warm_fan_ic_auto);
			auto_img.setBounds(0, 0, auto_img.getMinimumWidth(), auto_img.getMinimumHeight());
			tvWind.setCompoundDrawables(null, auto_img, null, null);
			tvWind.setText(getResources().getString(R.string.wid_auto));
			tvAuto.setVisibility(View.GONE);
			tvAuto1.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * 设置主模式
	 * 
	 * @param mainMode
	 */
	public void setMainModeBtn(int mainMode) {
		// Uses the same scheme as setWindBtn, with modes 0 cool, 1 heat, 2 dehumidify and 3 fan.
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
			Drawable cold_img = getResources().getDrawable(R.drawable.ac_warm_run_ic_cold);
			cold_img.setBounds(0, 0, cold_img.getMinimumWidth(), cold_img.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, cold_img, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_cool));
			tvCold.setVisibility(View.GONE);
			tvCold1.setVisibility(View.GONE);
			break;

		case 1:
			Drawable warm_img = getResources().getDrawable(R.drawable.ac_warm_run_ic_warm);
			warm_img.setBounds(0, 0, warm_img.getMinimumWidth(), warm_img.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, warm_img, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_hot));
			tvWarm.setVisibility(View.GONE);
			tvWarm1.setVisibility(View.GONE);
			break;

		case 2:
			Drawable humidi_img = getResources().getDrawable(R.drawable.ac_mode_ic_dehumidification);
			humidi_img.setBounds(0, 0, humidi_img.getMinimumWidth(), humidi_img.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, humidi_img, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_chushi));
			tvHumidi.setVisibility(View.GONE);
			tvHumidi1.setVisibility(View.GONE);
			break;

		case 3:
			Drawable fresh_img = getResources().getDrawable(R.drawable.ac_mode_ic_wind);
			fresh_img.setBounds(0, 0, fresh_img.getMinimumWidth(), fresh_img.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, fresh_img, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode));
			tvFresh.setVisibility(View.GONE);
			tvFresh1.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	private void checkDevice() {
		// Compares the stored type number with the ordinal of DeviceType.风机盘管. If there is no
		// device or the type does not match, the user gets a toast and the screen closes.
		if (selectDevice == null || selectDevice.getDevice().getType() != DeviceType.风机盘管.ordinal()) {
			ToastUtils.showShort(FanCoilActivity.this, getResources().getString(R.string.device_error), 1);
			onBackPressed();
			return;
		}

		textView.setText(selectDevice.getDevice().getName());
		// Goes through the handler so that the first redraw also respects isAntiShake.
		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());

	}

	private void updateDevice() {
		// Each command is matched by its type and name; commands that fit no branch are ignored.
		for (Commond commond : selectDevice.getCommond()) {
			if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
				setSwitchBtn(commond.getValue().equals("1"));
			} else if ("slider".equals(commond.getType()) && "温度".equals(commond.getName())) {
				// Progress spans max minus min, and the device value is in hundredths. So "2400"
				// with min 16 sets progress 24 - 16 = 8 and the label 24.
				hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
				hcvTempSelect.setTag(commond.getMin());
				hcvTempSelect.setProgress(Integer.parseInt(commond.getValue()) / 100 - commond.getMin());
				tvTemp.setText((hcvTempSelect.getCurProcess() + commond.getMin()) + "");
			} else if ("button".equals(commond.getType()) && "实际温度".equals(commond.getName())) {
				// Integer division drops the fraction, so "2350" shows 23℃.
				int temp = Integer.parseInt(commond.getValue()) / 100;
				tvrealTemp.setText(getResources().getString(R.string.inner_temp) + "  " + temp + "℃");
			} else if ("模式".equals(commond.getName())) {
				try {
					// Refilled on every refresh; put overwrites equal names, and a parse failure
					// keeps whatever the map held before.
					JSONArray mode = new JSONArray(commond.getItems());
					for (int i = 0; i < mode.length(); i++) {
						JSONObject jsonMode = (JSONObject) mode.get(i);
						airMode.put(jsonMode.optString("name"), jsonMode.optString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (commond.getValue().equals(airMode.get("制热模式"))) {
					setMainModeBtn(1);
				} else if (commond.getValue().equals(airMode.get("制冷模式"))) {
					setMainModeBtn(0);
				} else if (commond.getValue().equals(airMode.get("除湿模式"))) {
					setMainModeBtn(2);
				} else if (commond.getValue().equals(airMode.get("吹风模式"))) {
					setMainModeBtn(3);
				} else {
					// Any value matching no known name shows cooling.
					setMainModeBtn(0);
				}
			} else if ("风速".equals(commond.getName())) {
				try {
					JSONArray mode = new JSONArray(commond.getItems());
					for (int i = 0; i < mode.length(); i++) {
						JSONObject jsonMode = (JSONObject) mode.get(i);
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
					setWindBtn(3);
				} else {
					// Unmatched fan values fall back to auto, the same as an explicit auto.
					setWindBtn(3);
				}
			}
		}
	}

	@Override
	protected void didRecive(GizWifiDevice device, String address) {
		super.didRecive(device, address);
		// Refreshes only when the address belongs to this device.
		if (!StringUtils.isEmpty(receive.get(address))) {
			handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
		}
	}

	/**
	 * True for five seconds after a send. UPDATE_UI messages that arrive meanwhile are dropped,
	 * not deferred.
	 */
	private boolean isAntiShake = false;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.what must be an ordinal of handler_key.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {

			case UPDATE_UI:
				if (!isAntiShake && selectDevice != null && selectDevice.getCommond() != null) {
					for (Commond commond : selectDevice.getCommond()) {
						// Empty or missing status entries keep the command's current value.
						if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
							commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
						}
					}
					updateDevice();
				}
				break;

			case ANTI_SHAKE:
				isAntiShake = false;
				// The refresh skipped during the pause is done now with the latest status.
				handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
				break;

			default:
				break;
			}
		}

	};

	private void antiShake() {
		// Removing the pending message restarts the five-second window, so rapid taps extend it
		// from the last send.
		handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
		isAntiShake = true;
		handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);

	}

	private void sendModeCmd(String mode) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals(commond.getType()) && "模式".equals(commond.getName())) {
				// Same layout as the temperature command: the address, then the value type
				// formatted with pattern "00", then the option's number from airMode converted by
				// formatHexNumber.
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
				// airMode must already contain this name, filled in by updateDevice. For a missing
				// name nothing is sent.
				if (airMode.get(mode) == null)
					return;
				value += StringUtils.formatHexNumber(Integer.parseInt(airMode.get(mode)));
			}
		}
		Log.e("123", "value " + value);
		mCenter.cWriteBinary(FanCoilActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
		antiShake();
	}

	private void sendWindCmd(String wind) {
		String value = "";
		for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals(commond.getType()) && "风速".equals(commond.getName())) {
				// Built the same way as in sendModeCmd, but with the fan-speed command and
				// airWind.
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
				// airWind must already contain this name, filled in by updateDevice. For a missing
				// name nothing is sent.
				if (airWind.get(wind) == null)
					return;
				value += StringUtils.formatHexNumber(Integer.parseInt(airWind.get(wind)));
			}
		}
		Log.e("123", "value " + value);
		mCenter.cWriteBinary(FanCoilActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
		antiShake();
	}
}
