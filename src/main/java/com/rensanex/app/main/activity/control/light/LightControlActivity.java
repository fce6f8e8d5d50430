/*
 * Drives the control screen for one lamp or switch device chosen from GvsConfig lists, turning
 * user gestures into binary command frames and device status into widget state. onResume picks
 * selectDevice from the intent extras, indexes its commands in receive, validates the type in
 * checkDevice and reads colour state in initData. Incoming status goes through didRecive, which
 * posts UPDATE_UI; the handler copies GvsConfig.mStatus into each Commond, and updateDevice then
 * shows the widgets for the device type. Every outgoing frame is the fixed prefix "EEEE000901010"
 * plus "1", the command address, its value_type passed through StringUtils.formatNumber, and a
 * formatted value, all handed to mCenter.cWriteBinary.
 */
package com.rensanex.app.main.activity.control.light;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.rensanex.app.main.internet_part.utils.ColorPickView;
import com.rensanex.app.main.widget.ColorPickerView;
import com.rensanex.app.main.widget.ColorSeekBar;

import java.util.HashMap;

/**
 * Its onClick handles the ivBack and ivSwitch ids and its onCheckedChanged serves tbSwitchBtn;
 * selectDevice must be set in onResume before any handler message or listener touches it.
 */
public class LightControlActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private LinearLayout LLMainControl;
    private LinearLayout LLOneBtn;

    private ToggleButton tbSwitchBtn;
    private RelativeLayout rlProgress;
    private SeekBar sbActionSeekBarProgress;
    private RelativeLayout rlLight;
    private RelativeLayout rlRGB;
    private TextView tvProgress;
    private ColorSeekBar colorBar;
    private ColorPickerView cpv;
    private ImageView ivSwitch;
    private TextView textView;
    /**
     * Device shown on this screen; replaced on every onResume from GvsConfig according to the
     * "Select" and "Tag" intent extras.
     */
    private DeviceBean selectDevice;
    /**
     * Maps each command's receive key to its address; didRecive refreshes the UI only when the
     * incoming content is a key here with a non-empty address.
     */
    private HashMap<String, String> receive = new HashMap<>();

    /**
     * While true, UPDATE_UI messages leave the widgets untouched; antiShake sets it and the
     * ANTI_SHAKE message clears it 5000 ms later.
     */
    private boolean isAntiShake = false;

    /**
     * Red, green and blue slider commands of a GVS色灯, assigned by initData when it finds them.
     */
    private Commond cmRed;
    private Commond cmGreen;
    private Commond cmBlue;

    /**
     * Message codes for handler; msg.what carries the ordinal, so the order of these constants is
     * what handleMessage decodes.
     */
    private enum handler_key {
        ANTI_SHAKE,
        UPDATE_UI,
    }


    /**
     * Built with the no-argument constructor while the activity is created, so it runs messages on
     * the main thread's looper and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value outside the enum's ordinals makes the values() lookup throw
            // ArrayIndexOutOfBoundsException.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case UPDATE_UI:
                    // Copies the latest status for each command from GvsConfig.mStatus, keyed by
                    // its receive key; empty or missing entries keep the current value, so a
                    // partial status leaves the other commands intact.
                    if (!isAntiShake) {
                        if (selectDevice != null && selectDevice.getCommond() != null) {

                            for (Commond commond : selectDevice.getCommond()) {
                                if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
                                    commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
                                }
                            }

                            // Runs only when selectDevice and its command list exist; otherwise
                            // the message is dropped.
                            updateDevice();
                        }
                    }


                    break;
                // End of the anti-shake window: updates are accepted again and a refresh is queued
                // at once, so status that arrived during the window is shown.
                case ANTI_SHAKE:
                    isAntiShake = false;
                    handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
                    break;

                default:

                    break;
            }
        }
    };
    /**
     * Colour wheel used only for GVS色灯; its touch lock follows the lamp's on/off state in onClick
     * and initData.
     */
    private ColorPickView cpv2;
    /**
     * Background whose alpha mirrors the brightness slider, from 0 at progress 0 to 1 at the seek
     * bar's max.
     */
    private View vLightBg;


    /**
     * Only builds views and listeners; device selection and the first refresh wait for onResume,
     * which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载布局
        setContentView(R.layout.main_control_light);
        initView();
        initEvent();


    }


    /**
     * ivSwitch toggles by reading its own tag, which setSwitchBtn keeps as a Boolean of the
     * current state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();

                break;
            case R.id.ivSwitch:
                // The tag must already be set by setSwitchBtn from initData or updateDevice; a
                // null tag makes the unboxing cast throw NullPointerException.
                if ((boolean) view.getTag()) {//关灯

                    setSwitchBtn(false);
                    SendSwitch(false);

                    // For a GVS色灯 the colour wheel is locked while off and unlocked when switched
                    // on.
                    if (selectDevice.getDevice().getType() == DeviceType.GVS色灯.ordinal()) {
                        cpv2.setCanTouch(false);
                    }

                } else {//开灯

                    setSwitchBtn(true);
                    SendSwitch(true);

                    if (selectDevice.getDevice().getType() == DeviceType.GVS色灯.ordinal()) {
                        cpv2.setCanTouch(true);
                    }

                }

                break;

            default:
                break;
        }
    }


    /**
     * Runs on each return to the screen, so the device and its receive map are rebuilt from the
     * current GvsConfig lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registers the base class's deviceListener on the shared device only when one is present.
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }

        // "Select" equal to "1" picks from the list of all devices, anything else from the
        // selected room's devices; "Tag" is the index and defaults to 0.
        if (getIntent().getStringExtra("Select") != null && getIntent().getStringExtra("Select").equals("1")) {
            selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
        } else {
            selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
        }
        // Cleared first so keys from a previously shown device cannot trigger refreshes; if two
        // commands share a receive key, the later one's address is kept.
        receive.clear();
        for (Commond cmd : selectDevice.getCommond()) {
            receive.put(cmd.getReceive(), cmd.getAddress());
        }
        // checkDevice only posts UPDATE_UI, so initData below runs first and updateDevice sees its
        // result on a later turn of the message loop.
        checkDevice();
        initData();
    }


    /**
     * Binds every widget field; all later methods assume these lookups found their views in
     * main_control_light.
     */
    private void initView() {

        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        sbActionSeekBarProgress = (SeekBar) findViewById(R.id.sbActionSeekBarProgress);
        colorBar = (ColorSeekBar) findViewById(R.id.colorBar);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlLight = (RelativeLayout) findViewById(R.id.rlLight);
        rlRGB = (RelativeLayout) findViewById(R.id.rlRGB);
        cpv = (ColorPickerView) findViewById(R.id.cpv);
        cpv2 = (ColorPickView) findViewById(R.id.cpv2);
        vLightBg = findViewById(R.id.vLightBg);

        LLMainControl = (LinearLayout) findViewById(R.id.LLMainControl);
        LLOneBtn = (LinearLayout) findViewById(R.id.LLOneBtn);

        textView = (TextView) findViewById(R.id.textView);
        tbSwitchBtn = (ToggleButton) findViewById(R.id.tbSwitchBtn);
    }


    /**
     * Registers listeners for the GVS colour wheel, the brightness seek bar, the toggle button,
     * the RGB picker and the colour bar; the sending ones build frames from selectDevice's
     * commands.
     */
    private void initEvent() {

        cpv2.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChange(int color) {
                // Other device types ignore changes on this wheel.
                if (selectDevice.getDevice().getType() == DeviceType.GVS色灯.ordinal()) {
                    int R = Color.red(color);
                    int G = Color.green(color);
                    int B = Color.blue(color);

                    // One frame per matching command, so a single colour change can produce three
                    // writes, for red, green and blue, each carrying one 0-255 component formatted
                    // by StringUtils.formatHexNumber.
                    for (Commond commond : selectDevice.getCommond()) {


                        if ("slider".equals(commond.getType()) && "R_red值".equals(commond.getName())) {

                            String val = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                            String r  = StringUtils.formatHexNumber(R);
                            val += r;
                            Log.e("send switch", "onMoveColor----rgb R =" + r);
                            mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + val, mSettingManager.getToken(), cmdService);


                        } else if ("slider".equals(commond.getType()) && "G_green值".equals(commond.getName())) {

                            String val = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                            String g  = StringUtils.formatHexNumber(G);
                            val += g;
                            Log.e("send switch", "onMoveColor----rgb G = " + g);
                            mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + val, mSettingManager.getToken(), cmdService);


                        } else if ("slider".equals(commond.getType()) && "B_blue值".equals(commond.getName())) {

                            String val = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                            String b = StringUtils.formatHexNumber(B);
                            val += b;

                            Log.e("send switch", "onMoveColor----rgb B = " + b);
                            mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + val, mSettingManager.getToken(), cmdService);


                        }

                    }
                }
            }
        });

        // The seek bar's tag holds the slider command's minimum, set in updateDevice, so progress
        // plus tag is the device value; frames go out only when the finger is lifted, not while
        // dragging.
        sbActionSeekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String val = "";
                for (Commond commond : selectDevice.getCommond()) {
                    if ("slider".equals(commond.getType())) {
                        // Example: min 10 and progress 45 give "55", stored as the command's
                        // value. The address part is rewritten for each slider command, so the
                        // last slider in the list is the one addressed.
                        val = seekBar.getProgress() + (int) seekBar.getTag() + "";
                        commond.setValue(val);
                        val = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    }
                }
                // The value is appended once after the loop; with no slider command, val holds
                // only this formatted number.
                val += StringUtils.formatHexNumber(seekBar.getProgress() + (int) seekBar.getTag());
                Log.e("send slider", "slider value " + val);
                mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + val, mSettingManager.getToken(), cmdService);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Updates only the local percentage label and background; no frame is sent until
            // onStopTrackingTouch.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(StringUtils.myPercent(progress, seekBar.getMax()));
                float alpha = (float) progress / seekBar.getMax();
                vLightBg.setAlpha(alpha);


            }
        });
        // ToggleButton calls this listener from setChecked when the state changes. Status
        // refreshes detach it while setting tbSwitchBtn, so they send no switch frame.
        tbSwitchBtn.setOnCheckedChangeListener(this);

        // RGB picker used for 色灯: moving it recolours colorBar and sends that bar's RGB.
        cpv.setOnColorChangedListenner(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onMoveColor(double hue, double sat) {
                colorBar.setColor(hue, sat);
                String val = "";
                for (Commond commond : selectDevice.getCommond()) {
                    // Payload is colorBar's red, green and blue followed by a fixed 255 as the
                    // fourth component.
                    if ("slider".equals(commond.getType()) && "RGB+明度".equals(commond.getName())) {
                        val = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                        int[] rgb = colorBar.getRGB();
                        String r  = StringUtils.formatHexNumber(rgb[0]);
                        String g = StringUtils.formatHexNumber(rgb[1]);
                        String b = StringUtils.formatHexNumber(rgb[2]);
                        String l =StringUtils.formatHexNumber(255);
                        val += r + g + b + l;

                    }
                }
                Log.e("send switch", "rgb value " + val);
                // If no "RGB+明度" command exists, val stays empty and only the prefix is written.
                mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + val, mSettingManager.getToken(), cmdService);
            }

            @Override
            public void onColorChanged(double hue, double sat) {


            }
        });
        // colorBar events are received but trigger nothing.
        colorBar.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {

            @Override
            public void OnStateChangeListener(float progress) {

            }

            @Override
            public void onStopTrackingTouch(float progress) {

            }
        });
    }


    /**
     * Sends the new state on each check change made on tbSwitchBtn while the listener is attached.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SendSwitch(isChecked);

    }

    /**
     * 设置开关按钮状态
     */
    private void setSwitchBtn(boolean isOn) {
        // Besides the drawables, stores the state as a Boolean tag, which onClick and didRecive
        // read back.
        if (isOn) {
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
     * Non-GVS devices get one frame per "switch" command named "开关". A GVS色灯 uses its colour
     * sliders instead: turning it off writes 0 to each of red, green and blue, and turning it on
     * writes nothing here.
     */
    private void SendSwitch(boolean val) {

        if (selectDevice.getDevice().getType() != DeviceType.GVS色灯.ordinal()) {
            String content = "";
            for (Commond commond : selectDevice.getCommond()) {
                if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                    content = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    // When value_type is 1 the payload is "01" for on or "00" for off; value_type
                    // must be an integer string or parseInt throws NumberFormatException.
                    if (Integer.parseInt(commond.getValue_type()) == 1)
                    {
                        content+=val?"01":"00";
                        mCenter.cWriteBinary(this, Configs.mDevice,
                                "EEEE000901010" + "1" + content, mSettingManager.getToken(), cmdService);
                    }

                    else {
                        // Other value types send the command's stored value, preferring the copy
                        // in mCommondDao looked up by id, instead of the on/off argument.
                        Commond commondUI = mCommondDao.getById(String.valueOf(commond.getId()));
                        if (commondUI != null) {
                            commond.setValue(commondUI.getValue());
                        }
                        // value_type "5" formats the value with StringUtils.convertToKnxFormat;
                        // any other type uses formatHexNumber with value_type as its second
                        // argument.
                        if(!commond.getValue_type().equals("5")) {
                            content += StringUtils.formatHexNumber(Integer.parseInt(commond.getValue()), Integer.parseInt(commond.getValue_type()));
                        }else {
                            content += StringUtils.convertToKnxFormat(Integer.parseInt(commond.getValue()));
                        }

                        mCenter.cWriteBinary(this, Configs.mDevice,
                                "EEEE000901010" + "1" + content, mSettingManager.getToken(), cmdService);
                    }

                }

            }
            Log.e("send switch", "switch value " + content);
        } else if (!val) {//关灯
            // Three separate frames, one for each colour slider found, each carrying 0.
            for (Commond commond : selectDevice.getCommond()) {

                if ("slider".equals(commond.getType()) && "R_red值".equals(commond.getName())) {

                    String value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    String r  = StringUtils.formatHexNumber(0);
                    value += r;
                    Log.e("send switch", "onMoveColor----rgb R =" + r);
                    mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + value, mSettingManager.getToken(), cmdService);


                } else if ("slider".equals(commond.getType()) && "G_green值".equals(commond.getName())) {

                    String value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    String g  = StringUtils.formatHexNumber(0);
                    value += g;
                    Log.e("send switch", "onMoveColor----rgb G = " + g);
                    mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + value, mSettingManager.getToken(), cmdService);


                } else if ("slider".equals(commond.getType()) && "B_blue值".equals(commond.getName())) {

                    String value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    String b = StringUtils.formatHexNumber(0);
                    value += b;

                    Log.e("send switch", "onMoveColor----rgb B = " + b);
                    mCenter.cWriteBinary(LightControlActivity.this, Configs.mDevice, "EEEE000901010" + "1" + value, mSettingManager.getToken(), cmdService);


                }

            }

        }


    }

    /**
     * Accepts only 台灯, 吊灯, 通用开关, GVS色灯 and 色灯; a missing device or any other type shows
     * device_error and leaves the screen.
     */
    private void checkDevice() {
        if (selectDevice == null
                || (selectDevice.getDevice().getType() != DeviceType.台灯.ordinal()//台灯
                && selectDevice.getDevice().getType() != DeviceType.吊灯.ordinal()//吊灯
                && selectDevice.getDevice().getType() != DeviceType.通用开关.ordinal()//通用开关
                && selectDevice.getDevice().getType() != DeviceType.GVS色灯.ordinal()  // 色灯
                && selectDevice.getDevice().getType() != DeviceType.色灯.ordinal())// 色灯
                ) {
            ToastUtils.showShort(this, getResources().getString(R.string.device_error), 1);
            onBackPressed();
        }

        textView.setText(selectDevice.getDevice().getName());
        // The refresh is posted rather than called, so it passes the anti-shake check and runs
        // after onResume finishes.
        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
    }

    /**
     * Picks the visible controls by the device type's ordinal, then loads command values into
     * them; the type must be a valid DeviceType ordinal. ivSwitch is shown first and only GVS色灯
     * hides it again.
     */
    private void updateDevice() {

        ivSwitch.setVisibility(View.VISIBLE);

        switch (DeviceType.values()[selectDevice.getDevice().getType()]) {
            case 台灯://台灯
                LLMainControl.setVisibility(View.GONE);
                LLOneBtn.setVisibility(View.VISIBLE);

                rlLight.setVisibility(View.GONE);
                rlRGB.setVisibility(View.GONE);
                cpv.setVisibility(View.GONE);
                cpv2.setVisibility(View.GONE);
                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                        // The listener is detached while setting the toggle, so SendSwitch is not
                        // called.
                        tbSwitchBtn.setOnCheckedChangeListener(null);
                        tbSwitchBtn.setChecked(commond.getValue().equals("1"));
                        tbSwitchBtn.setOnCheckedChangeListener(this);
                    }
                }
                break;
            case 吊灯://吊灯
                LLMainControl.setVisibility(View.VISIBLE);
                LLOneBtn.setVisibility(View.GONE);

                rlProgress.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.VISIBLE);
                rlRGB.setVisibility(View.GONE);
                cpv.setVisibility(View.GONE);
                cpv2.setVisibility(View.GONE);

                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                        setSwitchBtn(commond.getValue().equals("1"));
                    } else if ("slider".equals(commond.getType())) {
                        // The seek bar range is shifted to start at 0: for min 10 and max 100, max
                        // becomes 90 and the tag holds 10; value "55" puts progress at 45 and
                        // alpha at 45/90 = 0.5.
                        sbActionSeekBarProgress.setMax(commond.getMax() - commond.getMin());
                        sbActionSeekBarProgress.setTag(commond.getMin());
                        sbActionSeekBarProgress.setProgress(Integer.parseInt(commond.getValue()) - commond.getMin());
                        float alpha = (float) sbActionSeekBarProgress.getProgress() / sbActionSeekBarProgress.getMax();
                        vLightBg.setAlpha(alpha);
                    }
                }
                break;


            case 通用开关://通用开关
                LLMainControl.setVisibility(View.GONE);
                LLOneBtn.setVisibility(View.VISIBLE);

                rlLight.setVisibility(View.GONE);
                rlRGB.setVisibility(View.GONE);
                cpv2.setVisibility(View.GONE);
                cpv.setVisibility(View.GONE);

                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                        tbSwitchBtn.setOnCheckedChangeListener(null);
                        tbSwitchBtn.setChecked(commond.getValue().equals("1"));
                        tbSwitchBtn.setOnCheckedChangeListener(this);
                    }
                }
                break;

            case 色灯:// 色灯
                LLMainControl.setVisibility(View.VISIBLE);
                LLOneBtn.setVisibility(View.GONE);

                rlProgress.setVisibility(View.GONE);
                rlLight.setVisibility(View.GONE);
                rlRGB.setVisibility(View.VISIBLE);
                // The colour bar is reset to the middle on every refresh.
                colorBar.setProgerss(50);

                cpv.setVisibility(View.VISIBLE);
                cpv2.setVisibility(View.GONE);
                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                        setSwitchBtn(commond.getValue().equals("1"));
                    }
                }
                break;
            case GVS色灯: // gvs  色灯
                // While the user is touching the wheel the whole refresh is skipped, so incoming
                // status cannot move the colour under the finger.
                if(cpv2.isTouch()){//判断用户是否正在进行光谱控制
                    Log.i("####", "----isTouch out");
                }else {
                    LLMainControl.setVisibility(View.VISIBLE);
                    LLOneBtn.setVisibility(View.GONE);

                    rlProgress.setVisibility(View.GONE);
                    rlLight.setVisibility(View.GONE);
                    rlRGB.setVisibility(View.VISIBLE);
                    colorBar.setProgerss(50);
                    // 设置色轮不可见
                    colorBar.setVisibility(View.GONE);
                    cpv.setVisibility(View.GONE);
                    cpv2.setVisibility(View.VISIBLE);
                    cpv2.setCanTouch(true);

                    // The power button is hidden for this type, but its tag, set by setSwitchBtn,
                    // still decides whether didRecive refreshes.
                    ivSwitch.setVisibility(View.GONE);

                    // Missing colour commands count as 0; values must be decimal integer text, and
                    // Color.rgb expects each within 0-255.
                    int[] rgb = new int[]{0, 0, 0};
                    for (Commond commond : selectDevice.getCommond()) {
                        if ("slider".equals(commond.getType()) && "R_red值".equals(commond.getName())) {
                            rgb[0] = Integer.parseInt(commond.getValue());

                        } else if ("slider".equals(commond.getType()) && "G_green值".equals(commond.getName())) {
                            rgb[1] = Integer.parseInt(commond.getValue());

                        } else if ("slider".equals(commond.getType()) && "B_blue值".equals(commond.getName())) {
                            rgb[2] = Integer.parseInt(commond.getValue());
                        }
                    }
                    Log.e("####"," update ----r="+rgb[0]+"; g="+rgb[1]+"; b="+rgb[2]);
                    cpv2.setPaintPixel(Color.rgb(rgb[0], rgb[1], rgb[2]));
                }

                break;
            default:

                break;
        }
    }


    /**
     * content is looked up as a receive key; only keys of this device's commands cause a refresh,
     * which is posted to the handler.
     */
    @Override
    protected void didRecive(GizWifiDevice device, String content) {
        super.didRecive(device, content);
        if (!StringUtils.isEmpty(receive.get(content))) {
            // A GVS色灯 refreshes only while the tag says on; a null tag, before setSwitchBtn has
            // run, ignores the update.
            if(selectDevice.getDevice().getType() == DeviceType.GVS色灯.ordinal()){
                if(ivSwitch.getTag()!=null){
                    if((boolean)ivSwitch.getTag())
                        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
                }
            }else{
                handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
            }

        }
    }

    /**
     * 防止数据出现跳变
     */
    private void antiShake() {
        // Removing the pending message first restarts the 5000 ms window on each call instead of
        // stacking timers.
        handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
        isAntiShake = true;
        handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
    }




    /**
     * For GVS色灯 only, derives on/off from the stored colour: any non-zero component means on.
     * Example: 0,128,0 shows on and unlocks the wheel; 0,0,0 shows off and locks it.
     */
    private void initData() {

        if (selectDevice.getDevice().getType() == DeviceType.GVS色灯.ordinal()) {
            boolean flag = false;
            int[] rgb = new int[]{0, 0, 0};
            for (Commond commond : selectDevice.getCommond()) {
                if ("slider".equals(commond.getType()) && "R_red值".equals(commond.getName())) {
                    rgb[0] = Integer.parseInt(commond.getValue());
                    cmRed = commond;
                    if(rgb[0]!=0)
                        flag = true;
                } else if ("slider".equals(commond.getType()) && "G_green值".equals(commond.getName())) {
                    rgb[1] = Integer.parseInt(commond.getValue());
                    cmGreen = commond;
                    if(rgb[1]!=0)
                        flag = true;
                } else if ("slider".equals(commond.getType()) && "B_blue值".equals(commond.getName())) {
                    rgb[2] = Integer.parseInt(commond.getValue());
                    cmBlue = commond;
                    if(rgb[2]!=0)
                        flag = true;
                }


            }
            if(flag){
                setSwitchBtn(true);
                cpv2.setCanTouch(true);
            }else {
                setSwitchBtn(false);
                cpv2.setCanTouch(false);
            }

        }
    }
}
