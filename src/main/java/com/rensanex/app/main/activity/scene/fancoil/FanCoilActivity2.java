/*
 * Shows and edits the stored command values of one fan-coil device, which arrives as a serialized
 * DeviceBean under the "device" intent extra. onResume loads the bean and checkDevice checks its
 * type, then posts UPDATE_UI. The handler runs updateDevice, which copies each Commond's value
 * into the widgets and fills the airOpt, airWind and airMode name-to-value maps from the commands'
 * JSON items. Clicks and the temperature dial go through onClick and the send methods, which look
 * labels up in those maps and write the chosen value back into the matching Commond. onBackPressed
 * hands the edited bean back to the caller as a RESULT_OK result.
 */
package com.rensanex.app.main.activity.scene.fancoil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.widget.HeaterCircleView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风机盘管
 *
 */
public class FanCoilActivity2 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Power toggle; its tag holds the Boolean on/off state that setSwitchBtn writes and onClick
     * reads to decide which way to flip.
     */
    private CheckBox power;
    /**
     * Cooling/heating toggle: checked means the heating label and mode, unchecked the cooling
     * ones, as set by both setMode and onClick.
     */
    private CheckBox btnTiming;
    private TextView tvTemp;
    private TextView tvrealTemp;
    /**
     * Temperature dial whose progress is an offset from the minimum; updateDevice stores that
     * minimum as the view's tag, and both dial callbacks add it back to get degrees.
     */
    private HeaterCircleView hcvTempSelect;
    private RelativeLayout controlModeRl;
    private RadioButton rbProrect;
    private RadioButton rbComfortable;
    private RadioButton rbNight;
    private RadioButton rbStandBy;
    private RelativeLayout rbAuto;
    private RelativeLayout rbLow;
    private RelativeLayout rbHeight;
    private RelativeLayout rbMid;
    private LinearLayout airRg;
    private RadioGroup optRg;
    private DeviceBean selectDevice;
    private TextView textView;
    private TextView tvTitle;
    /**
     * Label-to-value maps for the mode, fan-speed and operation commands. They stay empty until
     * updateDevice parses the items, so before that the send methods leave every Commond
     * unchanged.
     */
    private HashMap<String,String > airMode=new HashMap<String, String>();
    private HashMap<String,String > airWind=new HashMap<String, String>();
    private HashMap<String,String > airOpt=new HashMap<String, String>();
    private ImageView ivLow;
    private TextView tvLow;
    private ImageView ivMid;
    private TextView tvMid;
    private ImageView ivHight;
    private TextView tvHight;
    private ImageView ivAuto;
    private TextView tvAuto;
    /**
     * While true, UPDATE_UI messages skip refreshing the widgets; nothing in this class assigns it
     * anything but false.
     */
    private boolean isAntiShake=false;

    /**
     * Each constant's toString is its own label, used as a key into airOpt; updateDevice maps the
     * first three to radio indices 0 to 2, and any other value selects index 3.
     */
    enum  MODETYPE{
		保护,
		舒适,
		夜间,
		待机
	}

    /**
     * Shared by btnTiming and the four operation radio buttons: checked buttons get white text and
     * unchecked ones red, the same rule initView applies to the initial state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setTextColor(buttonView.isChecked()?getResources().getColor(R.color.white):getResources().getColor(R.color.gvs_common_red));
    }

    /**
     * The ordinal of UPDATE_UI is sent as msg.what, and handleMessage turns it back into the
     * constant through values().
     */
    private enum handler_key {
        UPDATE_UI;
    }

    /**
     * initView must run before initEvent, because initEvent attaches its listener to the dial view
     * that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fancoil);
        initView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers deviceListener on the shared Configs.mDevice when one exists.
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }
        // The bean is read from the launching intent on each resume and then checked and rendered
        // by checkDevice.
        selectDevice = (DeviceBean) getIntent().getSerializableExtra("device");
        Log.e(" == ", "onResume: " + selectDevice.toString());
        checkDevice();
    }


    /**
     * Operation buttons pass their MODETYPE label to sentOpreateCmd. Each fan-speed row first
     * highlights its own icon and then records the speed, so the screen changes even if the label
     * is missing from airWind.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.opreatemode_protect:
                sentOpreateCmd(MODETYPE.保护.toString());
                break;
            case R.id.opreatemode_comf:
                sentOpreateCmd(MODETYPE.舒适.toString());
                break;
            case R.id.opreatemode_night:
                sentOpreateCmd(MODETYPE.夜间.toString());
                break;
            case R.id.opreatemode_standby:
                sentOpreateCmd(MODETYPE.待机.toString());
                break;
            case R.id.fancontrol_auto_rl:
                // These indices match the ones updateDevice passes through setWin: 0 high, 1 mid,
                // 2 low and 3 auto.
                togleWinView(3);
                sendWindCmd("风量自动");
                break;
            case R.id.fancontrol_high_rl:
                togleWinView(0);
                sendWindCmd("风量高");
                break;
            case R.id.fancontrol_mid_rl:
                togleWinView(1);
                sendWindCmd("风量中");
                break;
            case R.id.fancontrol_low_rl:
                togleWinView(2);
                sendWindCmd("风量低");
                break;
            case R.id.btnTiming:
                // By the time the click is handled, isChecked already shows the new state, so a
                // checked box selects heating and an unchecked one cooling.
                if(((CheckBox)view).isChecked()){
                    ((CheckBox) view).setText(getResources().getString(R.string.mode_hot1));
                    sendModeCmd("制热模式");
                }
                else {
                    ((CheckBox) view).setText(getResources().getString(R.string.mode_cool1));
                    sendModeCmd("制冷模式");
                }
            	break;
			case R.id.btnSwitch:
				// The tag holds the current state, so a click inverts it: a tag of true turns the
				// device off, and false turns it on.
				if ((Boolean) view.getTag()) {
					setSwitchBtn(false);
					SendSwitch(false);
				} else {
					setSwitchBtn(true);
					SendSwitch(true);
				}
				break;
		}
	}

    /**
     * 初始化控件
     */
	private void initView() {
		power = (CheckBox) findViewById(R.id.btnSwitch);
		btnTiming = (CheckBox) findViewById(R.id.btnTiming);
		btnTiming.setOnCheckedChangeListener(this);
		tvTemp = (TextView) findViewById(R.id.tvTemp);
		textView = (TextView) findViewById(R.id.textView);
		hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
		// Lets the user drag the dial; each drag reports through the listener registered in
		// initEvent.
		hcvTempSelect.setCanTouch(true);

		tvrealTemp = (TextView) findViewById(R.id.tvrealTemp);
		// Same view as textView; checkDevice later overwrites this title with the device's name.
		tvTitle = (TextView) findViewById(R.id.textView);
		tvTitle.setText(getResources().getString(R.string.fancoil));

        controlModeRl= (RelativeLayout) findViewById(R.id.modecontrol_rl);
        controlModeRl.setVisibility(View.VISIBLE);
        rbProrect = (RadioButton) findViewById(R.id.opreatemode_protect);
        // The initial colors are set by hand because onCheckedChanged only fires on later changes.
        rbProrect.setTextColor(rbProrect.isChecked()?getResources().getColor(R.color.white):getResources().getColor(R.color.gvs_common_red));
        rbComfortable = (RadioButton) findViewById(R.id.opreatemode_comf);
        rbComfortable.setTextColor(rbComfortable.isChecked()?getResources().getColor(R.color.white):getResources().getColor(R.color.gvs_common_red));
        rbNight = (RadioButton)findViewById(R.id.opreatemode_night);
        rbNight.setTextColor(rbNight.isChecked()?getResources().getColor(R.color.white):getResources().getColor(R.color.gvs_common_red));
        rbStandBy = (RadioButton) findViewById(R.id.opreatemode_standby);
        rbStandBy.setTextColor(rbStandBy.isChecked()?getResources().getColor(R.color.white):getResources().getColor(R.color.gvs_common_red));


		rbAuto = (RelativeLayout) findViewById(R.id.fancontrol_auto_rl);
		rbLow = (RelativeLayout) findViewById(R.id.fancontrol_low_rl);
		rbHeight = (RelativeLayout) findViewById(R.id.fancontrol_high_rl);
		rbMid = (RelativeLayout) findViewById(R.id.fancontrol_mid_rl);

        ivLow = (ImageView) findViewById(R.id.fancontrol_low_iv);
        ivMid = (ImageView)findViewById(R.id.fancontrol_mid_iv);
        ivHight= (ImageView) findViewById(R.id.fancontrol_high_iv);
        ivAuto=(ImageView)findViewById(R.id.fancontrol_auto_iv);
        tvLow=(TextView)findViewById(R.id.fancontrol_low_text);
        tvMid=(TextView)findViewById(R.id.fancontrol_mid_text);
        tvHight=(TextView)findViewById(R.id.fancontrol_high_text);
        tvAuto=(TextView)findViewById(R.id.fancontrol_auto_text);

		airRg= (LinearLayout) findViewById(R.id.fancontrol_rl);
        optRg= (RadioGroup) findViewById(R.id.opreatemode_rg);

        // Clicks record commands through onClick, while the checked-change listeners below only
        // recolor the radio text.
        rbProrect.setOnClickListener(this);
        rbComfortable.setOnClickListener(this);
        rbNight.setOnClickListener(this);
        rbStandBy.setOnClickListener(this);

        rbAuto.setOnClickListener(this);
        rbLow.setOnClickListener(this);
        rbMid.setOnClickListener(this);
        rbHeight.setOnClickListener(this);

        rbProrect.setOnCheckedChangeListener(this);
        rbComfortable.setOnCheckedChangeListener(this);
        rbNight.setOnCheckedChangeListener(this);
        rbStandBy.setOnCheckedChangeListener(this);
	}

	private void initEvent() {
		// While the dial is dragged, only the label changes; the 温度 command's value is written
		// once, when the drag stops. For example, a minimum of 16 and a progress of 9 show and
		// store "25".
		hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {
			@Override
			public void onChanged(HeaterCircleView ledCircleView, int curValue) {
				// The tag is the Integer minimum stored by updateDevice, so adding curValue turns
				// the progress back into degrees.
				tvTemp.setText((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) + "");
			}

			@Override
			public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
                // Matches by name only; every command named 温度 receives the same value.
                for (Commond commond : selectDevice.getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        commond.setValue((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) + "");
                        Log.e("123", "value " + commond.getValue());
                    }
                }
            }
        });
    }

    /**
     * Text, tag, checked state and color are changed together so that the tag read by onClick
     * agrees with what is shown.
     */
    private void setSwitchBtn(boolean isOpen) {
        Log.e(getClass().getSimpleName(), "setSwitchBtn: " + isOpen);
        if (isOpen) {
            power.setText(getResources().getString(R.string.switch_open));
            power.setTag(true);
            power.setChecked(true);
            power.setTextColor(getResources().getColor(R.color.white));
        } else {
            power.setText(getResources().getString(R.string.switch_off));
            power.setTag(false);
            power.setChecked(false);
            power.setTextColor(getResources().getColor(R.color.gvs_common_red));
        }
    }


    /**
     * Checking a child makes the RadioGroup uncheck the others, and each change recolors its text
     * through onCheckedChanged.
     */
    private void setOpt(int opt) {
        ((RadioButton) optRg.getChildAt(opt)).setChecked(true);
    }

    /**
     * Only redraws the fan-speed icons; it writes no command value.
     */
    private void setWin(int win) {
        togleWinView(win);
    }

    /**
     * 0 selects cooling and 1 heating; other values change nothing. A programmatic setChecked
     * fires only the checked-change listener, so no mode is recorded here.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 0:
                btnTiming.setChecked(false);
                btnTiming.setText(getResources().getString(R.string.mode_cool1));
                break;
            case 1:
                btnTiming.setChecked(true);
                btnTiming.setText(getResources().getString(R.string.mode_hot1));
                break;
        }
    }

    /**
     * Stores "1" for on and "0" for off in the command whose type is switch and whose name is 开关.
     */
    private void SendSwitch(boolean isOpen) {
        String cmd = "";
        for (Commond commond : selectDevice.getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                if (isOpen) {
                    commond.setValue("1");
                } else {
                    commond.setValue("0");
                }
                Log.e("send switch", "switch value " + cmd);
            }
        }
    }

    private void checkDevice() {
        // The device type is compared against the ordinal of the fan-coil DeviceType constant; a
        // missing bean or any other type shows an error and leaves the screen.
        if (selectDevice == null || selectDevice.getDevice().getType() != DeviceType.风机盘管.ordinal()) {
            ToastUtils.showShort(FanCoilActivity2.this, getResources().getString(R.string.device_error), 0);
            onBackPressed();
            return;
        }
		textView.setText(selectDevice.getDevice().getName());
		// The widget refresh is posted to the handler, so it runs after onResume returns rather
		// than inside it.
		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	/**
	 * Visits each command in order and picks a branch by type and name; the operation, speed and
	 * mode branches match on the name alone.
	 */
	private void updateDevice() {
        for (Commond commond : selectDevice.getCommond()) {
			Log.e("fancoil--", "updateDevice: type = " + commond.getType() + " , name --> " + commond.getName() + " , value = "+commond.getValue());
			if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
				// Any value other than "1" shows the switch as off.
				setSwitchBtn(commond.getValue().equals("1"));
			} else if ("slider".equals(commond.getType()) && "温度".equals(commond.getName())) {
				// The dial gets max minus min steps, and the tag keeps min, so progress 0 means
				// the minimum temperature.
				hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
				hcvTempSelect.setTag(commond.getMin());
				// The stored value is read in degrees (a reported "2500" is 25, a scene's "25" stays
				// 25) and clamped into the range before it drives the slider. For
				// example, "35" with a maximum of 30 becomes "30", and that gives progress 14.
				commond.setValue(StringUtils.getAvailValue(Integer.parseInt(commond.getValue()), commond.getMax(), commond.getMin()) + "");
				hcvTempSelect.setProgress(Integer.parseInt(commond.getValue()) - commond.getMin());
				tvTemp.setText(""+commond.getValue());
			} else if ("button".equals(commond.getType()) && "实际温度".equals(commond.getName())) {
			    // The reading is in hundredths. A non-numeric value makes parseInt throw here.
			    int temp=Integer.parseInt(commond.getValue()) / 100;
				tvrealTemp.setText(getResources().getString(R.string.inner_temp)+"  "+temp + "℃");
			} else if ("操作".equals(commond.getName())) {
				try {
					JSONArray mode = new JSONArray(commond.getItems());
					for (int i = 0; i < mode.length(); i++) {
						JSONObject jsonMode = (JSONObject) mode.get(i);
						String name = jsonMode.optString("name");
						String value=jsonMode.optString("value");
						Log.e(getClass().getSimpleName(), "updateDevice: name =  "+name+" , value = "+value);
						// If a label appears twice, the later entry overwrites the earlier one.
						airOpt.put(name, value);
					}
					// A label missing from the items gives null, which equals never matches, so an
					// unknown value falls through to index 3.
					if(commond.getValue().equals(airOpt.get(MODETYPE.保护.toString()))){
						setOpt(0);
					}else if(commond.getValue().equals(airOpt.get(MODETYPE.舒适.toString()))){
						setOpt(1);
					}else if(commond.getValue().equals(airOpt.get(MODETYPE.夜间.toString()))){
						setOpt(2);
					}else {
						setOpt(3);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if ("风速".equals(commond.getName())) {
				try {
					JSONArray mode = new JSONArray(commond.getItems());
					for (int i = 0; i < mode.length(); i++) {
						JSONObject jsonMode = (JSONObject) mode.get(i);
						airWind.put(jsonMode.optString("name"), jsonMode.optString("value"));
					}
					// The value is matched against high, mid and low in that order; anything else,
					// auto included, highlights index 3.
					if(commond.getValue().equals(airWind.get("风量高"))){
						setWin(0);
					}else if(commond.getValue().equals(airWind.get("风量中"))){
						setWin(1);
					}else if(commond.getValue().equals(airWind.get("风量低"))){
						setWin(2);
					}else {
						setWin(3);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if ("模式".equals(commond.getName())) {
				try {
					JSONArray mode = new JSONArray(commond.getItems());
					for (int i = 0; i < mode.length(); i++) {
						JSONObject jsonMode = (JSONObject) mode.get(i);
						airMode.put(jsonMode.optString("name"), jsonMode.optString("value"));
					}
					// Only the value listed under 制冷模式 selects cooling; any other value shows
					// heating.
					if(commond.getValue().equals(airMode.get("制冷模式"))){
						setMode(0);
					}else{
						setMode(1);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a string from the command's address, its value type formatted with "00", and the hex
	 * form of the chosen value, which is only logged. The setValue call is what onBackPressed
	 * hands back.
	 */
	private void sendModeCmd(String mode) {
	    String value="";
		for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals(commond.getType()) && "模式".equals(commond.getName())) {
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
				// airMode holds the names updateDevice loads from the mode items. A name they
				// lack keeps the stored value.
				if (airMode.get(mode) == null)
					return;
				// The map value must parse as an integer, or parseInt throws a
				// NumberFormatException.
				value += StringUtils.formatHexNumber(Integer.parseInt(airMode.get(mode)));
				commond.setValue(airMode.get(mode));
				Log.e("设置值=== ", "sendModeCmd : === : commondName = " + commond.getName() + " , 设置值为 ： " +airMode.get(mode));
			}
		}
        Log.e("123", "value " + value);
    }

	/**
	 * Unlike sendModeCmd, no string is built here; only the stored value changes, and only for a
	 * list command named 风速.
	 */
	private void sendWindCmd(String wind) {
	     for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals(commond.getType()) && "风速".equals(commond.getName())) {
				// A label the fan-speed items lack keeps the stored value.
				if (airWind.get(wind) != null) {
					commond.setValue(airWind.get(wind));
				}
				Log.e("设置值=== ", "sendWindCmd ：==== : commondName = " + commond.getName() + " , 设置值为 ： " +airWind.get(wind));
			}
		}
	}

	/**
	 * Records the chosen operation in the list command named 操作, building the same address, value
	 * type and hex string as sendModeCmd for the log.
	 */
	private void sentOpreateCmd(String opreate) {
		Log.e(getClass().getSimpleName(), "sentOpreateCmd: 发送指令 ："+opreate);
		// The label is checked once before the loop, so an unknown label leaves every command
		// untouched.
		if(airOpt.get(opreate)!=null){
			String value="";
	     for (Commond commond : selectDevice.getCommond()) {
			if ("list".equals(commond.getType()) && "操作".equals(commond.getName())) {
				value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
				value += StringUtils.formatHexNumber(Integer.parseInt(airOpt.get(opreate)));
				commond.setValue(airOpt.get(opreate));
				Log.e("设置值=== ", "sentOpreateCmd : === : commondName = " + commond.getName() + " , 设置值为 ： " +airOpt.get(opreate));
			}
		}
	   Log.e("123", "value " + value);
	}


	}

    /**
     * Returns the bean, with every value edited on this screen, to the caller under the same
     * "device" key it arrived with.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("device", selectDevice);
        intent.putExtras(mBundle);
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(RESULT_OK, intent);
        for (Commond commond : selectDevice.getCommond()) {
            Log.e(FanCoilActivity2.class.getSimpleName(), " set success name,返回值   :    " + commond.getName() + " , value : " + commond.getValue());
        }
        super.onBackPressed();
    }

    /**
     * Created during construction of the activity, so its messages are handled on the thread that
     * builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what must be an ordinal of handler_key for this lookup to succeed.
            switch (handler_key.values()[msg.what]) {
                case UPDATE_UI:
                   // Skips the refresh when there is no bean or no command list.
                   if(!isAntiShake){
					   if (selectDevice != null && selectDevice.getCommond() != null) {
						   updateDevice();
					   }
				   }

                    break;
            }
        }
    };
    /**
     * Highlights one fan-speed row with its select icon and red text and grays the other three; 0
     * is high, 1 mid, 2 low and 3 auto, and other values change nothing.
     */
    private void togleWinView(int checked) {
        switch (checked){
            case 0:
                ivHight.setImageResource(R.drawable.ac_warm_select_ic_high_fjpg);
                tvHight.setTextColor(getResources().getColor(R.color.gvs_common_red));
                ivAuto.setImageResource(R.drawable.ac_warm_fan_ic_auto_un_1);
                tvAuto.setTextColor(getResources().getColor(R.color.gray));
                ivMid.setImageResource(R.drawable.ac_warm_fan_ic_mid_un_1);
                tvMid.setTextColor(getResources().getColor(R.color.gray));
                ivLow.setImageResource(R.drawable.ac_warm_fan_ic_low_un_1);
                tvLow.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 1:
                ivMid.setImageResource(R.drawable.ac_warm_select_ic_mid_fjpg);
                tvMid.setTextColor(getResources().getColor(R.color.gvs_common_red));
                ivAuto.setImageResource(R.drawable.ac_warm_fan_ic_auto_un_1);
                tvAuto.setTextColor(getResources().getColor(R.color.gray));
                ivHight.setImageResource(R.drawable.ac_warm_fan_ic_high_un_1);
                tvHight.setTextColor(getResources().getColor(R.color.gray));
                ivLow.setImageResource(R.drawable.ac_warm_fan_ic_low_un_1);
                tvLow.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 2:
                ivLow.setImageResource(R.drawable.ac_warm_select_ic_low_fjpg);
                tvLow.setTextColor(getResources().getColor(R.color.gvs_common_red));
                ivHight.setImageResource(R.drawable.ac_warm_fan_ic_high_un_1);
                tvHight.setTextColor(getResources().getColor(R.color.gray));
                ivMid.setImageResource(R.drawable.ac_warm_fan_ic_mid_un_1);
                tvMid.setTextColor(getResources().getColor(R.color.gray));
                ivAuto.setImageResource(R.drawable.ac_warm_fan_ic_auto_un_1);
                tvAuto.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 3:
                ivAuto.setImageResource(R.drawable.ac_warm_select_ic_auto_fjpg);
                tvAuto.setTextColor(getResources().getColor(R.color.gvs_common_red));
                ivHight.setImageResource(R.drawable.ac_warm_fan_ic_high_un_1);
                tvHight.setTextColor(getResources().getColor(R.color.gray));
                ivMid.setImageResource(R.drawable.ac_warm_fan_ic_mid_un_1);
                tvMid.setTextColor(getResources().getColor(R.color.gray));
                ivLow.setImageResource(R.drawable.ac_warm_fan_ic_low_un_1);
                tvLow.setTextColor(getResources().getColor(R.color.gray));
                break;
        }
    }
    }
