/*
 * Shows and edits the settings of one air conditioner, carried as a DeviceBean in the intent extra
 * "device". On each resume, checkDevice rejects a missing or non-air-conditioner bean and posts
 * UPDATE_UI. updateDevice then walks the bean's Commond list to set the switch, the temperature
 * dial, the indoor temperature, and the mode and wind buttons, and fills airMode and airWind with
 * name-to-value pairs from each command's items. Taps and dial releases write new values back into
 * those same Commond objects, and back navigation returns the bean. sendModeCmd and sendWindCmd
 * look values up in the maps, so they depend on updateDevice having run first.
 */
package com.rensanex.app.main.activity.scene.air;

import android.app.Activity;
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
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.widget.HeaterCircleView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调 控制界面
 */
public class AirControlActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * llModeChoose hosts the first copies vWind and vMainMode at child index 1 while a panel is
	 * open; llMainWind and llMainMode host the second copies vWind1 and vMainMode1.
	 */
	private LinearLayout llMainMode, llMainWind, llModeChoose;
	/**
	 * The plain option views live in vWind and vMainMode, and the matching "1" views live in
	 * vWind1 and vMainMode1; setWindBtn and setMainModeBtn always update both sets together.
	 */
	private TextView tvCold, tvWarm, tvHumidi, tvFresh, tvLow, tvMid, tvHigh, tvAuto, tvMainMode, tvWind, tvTemp, tvrealTemp;
	private TextView tvCold1, tvWarm1, tvHumidi1, tvFresh1, tvLow1, tvMid1, tvHigh1, tvAuto1;
	/**
	 * Each option layout is inflated twice because a View can have only one parent, and showBtn
	 * shows one copy in llModeChoose and the other in the header container at the same time.
	 */
	private View vWind, vMainMode, vWind1, vMainMode1;
	private ImageView ivSwitch;
	private TextView textView;
    private HeaterCircleView hcvTempSelect;
    /**
     * Holds device value strings keyed by display name, taken from the "模式" command's items JSON;
     * entries are added on every update and are never cleared.
     */
    private HashMap<String, String> airMode = new HashMap<String, String>();
    private HashMap<String, String> airWind = new HashMap<String, String>();

    private DeviceBean selectDevice;
	
	/**
	 * The ordinal is sent as Message.what, and handleMessage indexes values() with it, so what
	 * must be a valid ordinal.
	 */
	private enum handler_key{
		UPDATE_UI
	}
	
	enum ShowBtn{
		Nil,
		Wind,
		MainMode
	}
	
	/**
	 * Tapping tvWind or tvMainMode toggles between that panel and Nil; picking any option resets
	 * this to Nil.
	 */
	private ShowBtn showStatus = ShowBtn.Nil;
	/**
	 * Carries the delayed panel-opening runnable; showBtn clears it first so only the latest
	 * request runs.
	 */
	private final Handler showHandler = new Handler();

	private HashMap<String, String> receive = new HashMap<String, String>();

	/**
	 * Created during construction on the main thread, so updateDevice runs on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case UPDATE_UI:
				updateDevice();
				break;
			}
		};
	};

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
        // checkDevice closes the screen when this extra is absent or is not an air conditioner, so
        // selectDevice can be null in onBackPressed.
        selectDevice = (DeviceBean) getIntent().getSerializableExtra("device");
		checkDevice();
	}

	@Override
	public void onBackPressed() {
		// Returns the bean, with values changed by taps and the dial, under "device" with
		// RESULT_OK.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("device", selectDevice);
		intent.putExtras(mBundle);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvCool:
			showStatus = ShowBtn.Nil;
			showBtn(showStatus);
			// Mode index 0 cool, 1 heat, 2 dehumidify, 3 fan; updateDevice uses the same pairing
			// of index and name.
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
			// Wind index 0 low, 1 mid, 2 high, 3 auto, matching the names sent to sendWindCmd and
			// checked in updateDevice.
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
		case R.id.tvWind:
			if(showStatus == ShowBtn.Wind){
				showStatus = ShowBtn.Nil;
			}else{
				showStatus = ShowBtn.Wind;
			}
			showBtn(showStatus);
			break;
		case R.id.tvMainMode:
			if(showStatus == ShowBtn.MainMode){
				showStatus = ShowBtn.Nil;
			}else{
				showStatus = ShowBtn.MainMode;
			}
			showBtn(showStatus);
			break;
		case R.id.ivSwitch:
			// The tag comes from setSwitchBtn; before updateDevice has set it, it is null, which
			// counts as off, so the first tap turns the device on.
			if(Boolean.TRUE.equals(v.getTag())){
				//关
				setSwitchBtn(false);
                SendSwitch(false);
			}else{
				//开
				setSwitchBtn(true);
                SendSwitch(true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initView(){
		ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
		tvWind = (TextView) findViewById(R.id.tvWind);
		tvMainMode = (TextView) findViewById(R.id.tvMainMode);
		tvTemp = (TextView) findViewById(R.id.tvTemp);
        textView = (TextView) findViewById(R.id.textView);

        hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
        hcvTempSelect.setCanTouch(true);
		
		llMainMode = (LinearLayout) findViewById(R.id.llMainMode);
		llMainWind = (LinearLayout) findViewById(R.id.llMainWind);
		llModeChoose = (LinearLayout) findViewById(R.id.llModeChoose);
		
		vWind = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
		vMainMode = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);
		
		tvrealTemp = (TextView) findViewById(R.id.tvrealTemp);
		
		vWind1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_wind, null);
		vMainMode1 = LayoutInflater.from(this).inflate(R.layout.main_control_heater_main_mode, null);

	}
	/**
	 * 设置模式
	 */
	private void initModeView(){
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

		// Shows cool and low until updateDevice applies the device's values; it needs all option
		// views above assigned first.
		setWindBtn(0);
		setMainModeBtn(0);
	}
	/**
	 * 初始化事件
	 */
	private void initEvent(){
		//温度设置监听
		hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {
            @Override
            public void onChanged(HeaterCircleView ledCircleView, int curValue) {
                // The dial's tag holds the command minimum set in updateDevice, so the display is
                // min plus progress, for example 16 + 10 = 26. It depends on that tag being set
                // before the dial moves.
                tvTemp.setText(""+(Integer.parseInt(ledCircleView.getTag().toString())+curValue));
            }

            @Override
            public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
                // Only the value at release is stored; intermediate positions update just the
                // label.
                for (Commond commond : selectDevice.getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        commond.setValue(""+(Integer.parseInt(ledCircleView.getTag().toString())+curValue));
                    }
                }

            }

        });
	}
	/**
	 * 设置 开关
	 * @param isOpen
	 */
	private void setSwitchBtn(boolean isOpen){
		if(isOpen){//开
			ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn);
			ivSwitch.setImageResource(R.drawable.lamp_power_ic_on);
			// The tag records the state that onClick reads to decide the next toggle.
			ivSwitch.setTag(true);
		}else{//关
			ivSwitch.setBackgroundResource(R.drawable.round_gvs_common_btn_wire);
			ivSwitch.setImageResource(R.drawable.lamp_power_ic_off);
			ivSwitch.setTag(false);
		}
	}

    /**
     * 开关发送
     * @param isOpen
     */
    private void SendSwitch(boolean isOpen){
        // Writes "1" or "0", the same encoding updateDevice reads to draw the switch.
        for (Commond commond : selectDevice.getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                if (isOpen) {
                    commond.setValue("1");
                } else {
                    commond.setValue("0");
                }
            }

        }
    }

	/**
	 * 选择显示的功能
	 * @param status
	 */
	private void showBtn(final ShowBtn status){
		// Collapses everything first: it clears both header backgrounds, hides the first copies'
		// children, detaches the second copies and cancels any pending open. The runnable then
		// re-adds only the requested panel.
		llMainMode.setBackgroundColor(0);
		llMainWind.setBackgroundColor(0);
		setViewInVisible((LinearLayout)vMainMode);
		setViewInVisible((LinearLayout)vWind);
		llMainMode.removeView(vMainMode1);
		llMainWind.removeView(vWind1);
		showHandler.removeCallbacksAndMessages(null);
		showHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (status) {
				case Wind:
					llModeChoose.addView(vWind, 1);
					llMainWind.setBackgroundResource(R.drawable.ac_warm_btn_open);
					llMainWind.addView(vWind1);
					break;
				case MainMode:
					llModeChoose.addView(vMainMode, 1);
					llMainMode.setBackgroundResource(R.drawable.ac_warm_btn_open);
					llMainMode.addView(vMainMode1,0);
					break;
				default:
					break;
				}
			}
		},llModeChoose.getChildCount()==2?0:500);
		// Even with a delay of 0 the runnable runs later on the main looper, so these removals
		// happen first and addView never finds a view that still has a parent.
		llModeChoose.removeView(vWind);
		llModeChoose.removeView(vMainMode);
	}

	/**
	 * Turns visible children INVISIBLE but leaves GONE ones GONE, so the selected option, which
	 * setWindBtn or setMainModeBtn made GONE, stays out of the layout.
	 */
	public void setViewInVisible(LinearLayout view){
		for(int i = 0; i < view.getChildCount(); i++) {
			if(view.getChildAt(i).getVisibility()!=View.GONE)
		     view.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置风量按钮
	 * @param wind
	 */
	public void setWindBtn(int wind){
		// The first copies reset to INVISIBLE and the second copies to VISIBLE; then the selected
		// option is made GONE in both, so an open panel lists only the other choices. An index
		// outside 0..3 leaves the header unchanged and shows all four options.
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
			Drawable windLow = getResources().getDrawable(R.drawable.ac_warm_fan_ic_low);
			// setCompoundDrawables draws with the bounds already set on the drawable, so the
			// bounds are set to its minimum size first.
			windLow.setBounds(0, 0, windLow.getMinimumWidth(), windLow.getMinimumHeight());
			tvWind.setCompoundDrawables(null, windLow, null, null);
			tvWind.setText(getResources().getString(R.string.wid_low));
			tvLow.setVisibility(View.GONE);
			tvLow1.setVisibility(View.GONE);
			break;
		case 1:
			Drawable windMid = getResources().getDrawable(R.drawable.ac_warm_fan_ic_mid);
			windMid.setBounds(0, 0, windMid.getMinimumWidth(), windMid.getMinimumHeight());
			tvWind.setCompoundDrawables(null, windMid, null, null);
			tvWind.setText(getResources().getString(R.string.wid_mid));
			tvMid.setVisibility(View.GONE);
			tvMid1.setVisibility(View.GONE);
			break;
		case 2:
			Drawable windHigh = getResources().getDrawable(R.drawable.ac_warm_fan_ic_high);
			windHigh.setBounds(0, 0, windHigh.getMinimumWidth(), windHigh.getMinimumHeight());
			tvWind.setCompoundDrawables(null, windHigh, null, null);
			tvWind.setText(getResources().getString(R.string.wid_high));
			tvHigh.setVisibility(View.GONE);
			tvHigh1.setVisibility(View.GONE);
			break;
		case 3:
			Drawable windAuto = getResources().getDrawable(R.drawable.ac_warm_fan_ic_auto);
			windAuto.setBounds(0, 0, windAuto.getMinimumWidth(), windAuto.getMinimumHeight());
			tvWind.setCompoundDrawables(null, windAuto, null, null);
			tvWind.setText(getResources().getString(R.string.wid_auto));
			tvAuto.setVisibility(View.GONE);
			tvAuto1.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * 设置模式按钮
	 * @param mainMode
	 */
	public void setMainModeBtn(int mainMode){
		// Uses the same reset-then-hide-the-selected pattern as setWindBtn, applied to the four
		// mode options and the tvMainMode header.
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
			Drawable modeCold = getResources().getDrawable(R.drawable.ac_warm_run_ic_cold);
			modeCold.setBounds(0, 0, modeCold.getMinimumWidth(), modeCold.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, modeCold, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_cool));
			tvCold.setVisibility(View.GONE);
			tvCold1.setVisibility(View.GONE);
			break;
		case 1:
			Drawable modeWarm = getResources().getDrawable(R.drawable.ac_warm_run_ic_warm);
			modeWarm.setBounds(0, 0, modeWarm.getMinimumWidth(), modeWarm.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, modeWarm, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_hot));
			tvWarm.setVisibility(View.GONE);
			tvWarm1.setVisibility(View.GONE);
			break;
		case 2:
			Drawable modeHumidi = getResources().getDrawable(R.drawable.ac_mode_ic_dehumidification);
			modeHumidi.setBounds(0, 0, modeHumidi.getMinimumWidth(), modeHumidi.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, modeHumidi, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_chushi));//除湿
			tvHumidi.setVisibility(View.GONE);
			tvHumidi1.setVisibility(View.GONE);
			break;
		case 3:
			Drawable modeFresh = getResources().getDrawable(R.drawable.ac_mode_ic_wind);
			modeFresh.setBounds(0, 0, modeFresh.getMinimumWidth(), modeFresh.getMinimumHeight());
			tvMainMode.setCompoundDrawables(null, modeFresh, null, null);
			tvMainMode.setText(getResources().getString(R.string.mode_newwid));
			tvFresh.setVisibility(View.GONE);
			tvFresh1.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	

	/**
	 * 检查设备
	 */
	private void checkDevice(){
		// The bean's numeric type code is compared with the ordinal of DeviceType.空调.
		if(selectDevice==null||selectDevice.getDevice().getType()!= DeviceType.空调.ordinal()){
            onBackPressed();
            return;
        }
        textView.setText(selectDevice.getDevice().getName());
        // The refresh is posted rather than called directly, so it runs after onResume returns.
        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	private void updateDevice() {
        if (selectDevice==null||selectDevice.getCommond()==null) {
            return;
        }
        for (Commond commond : selectDevice.getCommond()) {

            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName()) ) {
                // Any value other than "1" draws the switch as off.
                setSwitchBtn(commond.getValue().equals("1"));

            } else if ("slider".equals(commond.getType()) && "温度".equals(commond.getName())) {
                // The dial range is max − min; the minimum goes into the tag as a boxed int, which
                // the listener reads back through toString.
                hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
                hcvTempSelect.setTag(commond.getMin());
                // 将温度值读作度（上报的 "2600" 为 26，场景中的 "26" 仍为 26），并限定在 min..max 之间
                commond.setValue(StringUtils.getAvailValue(Integer.parseInt(commond.getValue()), commond.getMax(), commond.getMin()) + "");
                // Progress is the clamped value minus the minimum, for example 26 − 16 = 10.
                hcvTempSelect.setProgress(Integer.parseInt(commond.getValue()) - commond.getMin());
                tvTemp.setText(""+commond.getValue());
            } else if ("button".equals(commond.getType()) && "实际温度".equals(commond.getName())) {
                // Integer division by 100, so "2650" shows as 26.
                int temp= Integer.parseInt(commond.getValue()) / 100;
                tvrealTemp.setText(getResources().getString(R.string.inner_temp)+"  "+temp+"℃");
            } else if ("模式".equals(commond.getName())) {
                try {
                    // Items are read as a JSON array of objects with "name" and "value"; on a
                    // JSONException the trace is printed and the entries already added remain.
                    JSONArray mode= new JSONArray(commond.getItems());
                    for (int i=0;i<mode.length();i++){
                        JSONObject jsonMode= (JSONObject) mode.get(i);
                        airMode.put(jsonMode.optString("name"),jsonMode.optString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // HashMap.get returns null for a missing name, and equals(null) is false, so a
                // value matching none of the four names falls through to cool (index 0).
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
                try {
                    JSONArray mode= new JSONArray(commond.getItems());
                    for (int i=0;i<mode.length();i++){
                        JSONObject jsonMode= (JSONObject) mode.get(i);
                        airWind.put(jsonMode.optString("name"),jsonMode.optString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same lookup as for mode; an unmatched value shows auto (index 3).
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

    /**
     * 设置模式
     * @param mode
     */
    private void sendModeCmd(String mode) {
        // Requires a non-null selectDevice and the airMode entries that updateDevice has already
        // filled in.
        for (Commond commond : selectDevice.getCommond()) {
            if ("list".equals(commond.getType()) && "模式".equals(commond.getName())) {
                // A mode name the device's items lack keeps the stored value.
                if (airMode.get(mode) != null) {
                    commond.setValue(airMode.get(mode));
                }
            }

        }
    }

    /**
     * 设置风量
     * @param wind
     */
    private void sendWindCmd(String wind) {
        for (Commond commond : selectDevice.getCommond()) {
            // Requires a non-null selectDevice and the airWind entries that updateDevice has
            // already filled in.
            if ("list".equals(commond.getType()) && "风速".equals(commond.getName())) {
                // A wind name the device's items lack keeps the stored value.
                if (airWind.get(wind) != null) {
                    commond.setValue(airWind.get(wind));
                }
            }
        }
    }

}
