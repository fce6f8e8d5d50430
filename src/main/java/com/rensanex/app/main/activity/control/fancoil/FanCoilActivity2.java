/*
 * Drives a control screen for one fan-coil device. onResume picks the device from a shared list
 * and rejects it unless its type matches. The device's command values are then mirrored into the
 * power switch, temperature dial, operation-mode radio buttons, fan-speed tiles and the
 * cooling/heating toggle. Each user action builds a hex string from a command's address, its value
 * type and an encoded value, and writes it through mCenter.cWriteBinary. Reports for this device's
 * addresses reach didRecive, which holds off redraws for five seconds. The ANTI_SHAKE message then
 * clears that hold and posts UPDATE_UI, which copies GvsConfig.mStatus into the commands and
 * redraws; the name-to-value maps the senders need are filled only during those redraws.
 */
package com.rensanex.app.main.activity.control.fancoil;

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
import android.widget.Toast;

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

/**
 * 风机盘管
 */
public class FanCoilActivity2 extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Operation modes whose name() strings are used as keys into airOpt. The constant order
     * matches the indices updateDevice passes to setOpt: 0 protect, 1 comfort, 2 night, 3 standby.
     */
    enum MODETYPE {
        保护, 舒适, 夜间, 待机
    }

    private HeaterCircleView hcvTempSelect;
    private CheckBox btnTiming;
    private TextView tvTemp, textView, tvrealTemp, tvTitle;
    private DeviceBean selectDevice;

    private HashMap<String, String> airMode = new HashMap<String, String>();    // 空调工作模式
    private HashMap<String, String> airWind = new HashMap<String, String>();    // 空调风速模式
    private HashMap<String, String> airOpt = new HashMap<String, String>();     // 空调操作模式
    /**
     * Maps each command's receive address to its send address. It is rebuilt on every onResume,
     * and didRecive only checks it for a non-empty entry.
     */
    private HashMap<String, String> receive = new HashMap<String, String>();

    private RelativeLayout controlModeRl;
    private RadioButton rbProrect, rbComfortable, rbNight, rbStandBy;
    private RelativeLayout rbAuto, rbLow, rbHeight, rbMid;
    private ImageView ivLow, ivMid, ivHight, ivAuto;
    private TextView tvLow, tvMid, tvHight, tvAuto;
    private RadioGroup optRg;
    private LinearLayout airRg;

    private CheckBox power;

    /**
     * Set for five seconds after a report for one of this device's addresses arrives. While it is
     * set, UPDATE_UI messages return without redrawing. Each report queues its own delayed
     * ANTI_SHAKE, so the flag clears five seconds after the earliest pending report, not the
     * latest.
     */
    private boolean isAntiShake = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Registered on the four operation radio buttons and on btnTiming, so a checked button
        // shows white text and an unchecked one red. It also fires when setOpt or setMode check a
        // button in code.
        buttonView.setTextColor((buttonView.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gvs_common_red)));
    }

    /**
     * Message what codes are these ordinals, and handleMessage maps them back through
     * values()[msg.what]. Any what outside the two ordinals would throw there.
     */
    private enum handler_key {
        ANTI_SHAKE, UPDATE_UI
    }

    /**
     * Built without a looper argument, so it binds to the thread that constructs the activity, and
     * all redraws and flag changes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case UPDATE_UI:
                    // selectDevice stays null until onResume has picked a device, and the redraw
                    // is skipped while anti-shake is on.
                    if (!isAntiShake && null != selectDevice && null != selectDevice.getCommond()) {
                        for (Commond commond : selectDevice.getCommond()) {
                            // Only non-empty status entries overwrite a command's value. A command
                            // whose receive address has no entry in GvsConfig.mStatus keeps the
                            // value it was last sent or shown.
                            if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
                                commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
                                LogUtils.e(getClass().getSimpleName(), "handleMessage: adreess == > " + commond.getReceive() + " , " + commond.getValue());
                            }
                        }
                        updateDevice();
                    }
                    break;
                // Ends the anti-shake window and immediately requests one redraw with the latest
                // status.
                case ANTI_SHAKE:
                    isAntiShake = false;
                    handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
                    break;
                default:
                    break;
            }
        }
    };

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
        // Re-attaches the shared device listener each time the screen comes back to the
        // foreground.
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }
        // A Select extra of "1" makes Tag index GvsConfig.mSelectAllDevices. Anything else,
        // including a missing extra, makes it index the selected room's device list. Tag defaults
        // to 0.
        if (null != getIntent().getStringExtra("Select") && getIntent().getStringExtra("Select").equals("1")) {
            selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
        } else {
            selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
        }

        // Cleared first so no addresses from a device picked on an earlier resume remain. When two
        // commands share a receive address, the later one's send address wins.
        receive.clear();
        // 更新监听接收
        for (Commond cmd : selectDevice.getCommond()) {
            receive.put(cmd.getReceive(), cmd.getAddress());
        }
        // Validation comes last so the receive map is already filled when the first redraw is
        // queued.
        checkDevice();
    }


    @Override
    public void onClick(View view) {
        //根据ID判断点击的是哪个按钮
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Each operation button sends its mode name. sentOpreateCmd writes nothing until a
            // redraw has filled airOpt.
            case R.id.opreatemode_protect:// 保护
                sentOpreateCmd(MODETYPE.保护.name());
                break;
            case R.id.opreatemode_comf:// 舒适
                sentOpreateCmd(MODETYPE.舒适.name());
                break;
            case R.id.opreatemode_night:// 夜间
                sentOpreateCmd(MODETYPE.夜间.name());
                break;
            case R.id.opreatemode_standby:// 待机
                sentOpreateCmd(MODETYPE.待机.name());
                break;
            // Each tile index matches the one updateDevice picks for the same speed name: 0 high,
            // 1 mid, 2 low, 3 auto. The highlight changes before sendWindCmd runs, whether or not
            // it sends.
            case R.id.fancontrol_auto_rl: // 风机控制：自动
                togleWinView(3);
                sendWindCmd("风量自动");
                break;
            case R.id.fancontrol_high_rl: // 风机控制:高
                togleWinView(0);
                sendWindCmd("风量高");
                break;
            case R.id.fancontrol_mid_rl: // 风机控制:中
                togleWinView(1);
                sendWindCmd("风量中");
                break;
            case R.id.fancontrol_low_rl: // 风机控制:低
                togleWinView(2);
                sendWindCmd("风量低");
                break;
            case R.id.btnTiming:
                // The CheckBox has already toggled when onClick runs, so checked means heating was
                // just chosen. That matches setMode, where checked is mode 1.
                if (((CheckBox) view).isChecked()) {
                    ((CheckBox) view).setText(getResources().getString(R.string.mode_hot1));
                    sendModeCmd("制热模式");
                } else {
                    ((CheckBox) view).setText(getResources().getString(R.string.mode_cool1));
                    sendModeCmd("制冷模式");
                }
                break;
            case R.id.btnSwitch:
                // The tag must already hold a Boolean, which setSwitchBtn stores during a redraw.
                // The screen shows the opposite state and sends it.
                if ((Boolean) view.getTag()) {
                    setSwitchBtn(false);
                    SendSwitch(false);
                } else {
                    setSwitchBtn(true);
                    SendSwitch(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds views and wires listeners. Each operation radio button gets its starting text color
     * from its initial checked state, because onCheckedChanged only reacts to later changes.
     */
    private void initView() {
        power = (CheckBox) findViewById(R.id.btnSwitch);
        btnTiming = (CheckBox) findViewById(R.id.btnTiming);
        btnTiming.setOnCheckedChangeListener(this);
        tvTemp = (TextView) findViewById(R.id.tvTemp);
        textView = (TextView) findViewById(R.id.textView);
        hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
        hcvTempSelect.setCanTouch(true);
        tvrealTemp = (TextView) findViewById(R.id.tvrealTemp);
        // tvTitle and textView are bound to the same view, so checkDevice later replaces this
        // title with the device name.
        tvTitle = (TextView) findViewById(R.id.textView);
        tvTitle.setText(getResources().getString(R.string.fancoil));

        // 保护/舒适/夜间/待机
        controlModeRl = (RelativeLayout) findViewById(R.id.modecontrol_rl);
        controlModeRl.setVisibility(View.VISIBLE);
        rbProrect = (RadioButton) findViewById(R.id.opreatemode_protect);
        rbProrect.setTextColor((rbProrect.isChecked()) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gvs_common_red));
        rbComfortable = (RadioButton) findViewById(R.id.opreatemode_comf);
        rbComfortable.setTextColor((rbComfortable.isChecked()) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gvs_common_red));
        rbNight = (RadioButton) findViewById(R.id.opreatemode_night);
        rbNight.setTextColor((rbNight.isChecked()) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gvs_common_red));
        rbStandBy = (RadioButton) findViewById(R.id.opreatemode_standby);
        rbStandBy.setTextColor((rbStandBy.isChecked()) ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gvs_common_red));

        rbAuto = (RelativeLayout) findViewById(R.id.fancontrol_auto_rl);
        rbLow = (RelativeLayout) findViewById(R.id.fancontrol_low_rl);
        rbHeight = (RelativeLayout) findViewById(R.id.fancontrol_high_rl);
        rbMid = (RelativeLayout) findViewById(R.id.fancontrol_mid_rl);

        ivLow = (ImageView) findViewById(R.id.fancontrol_low_iv);
        ivMid = (ImageView) findViewById(R.id.fancontrol_mid_iv);
        ivHight = (ImageView) findViewById(R.id.fancontrol_high_iv);
        ivAuto = (ImageView) findViewById(R.id.fancontrol_auto_iv);

        tvLow = (TextView) findViewById(R.id.fancontrol_low_text);
        tvMid = (TextView) findViewById(R.id.fancontrol_mid_text);
        tvHight = (TextView) findViewById(R.id.fancontrol_high_text);
        tvAuto = (TextView) findViewById(R.id.fancontrol_auto_text);

        airRg = (LinearLayout) findViewById(R.id.fancontrol_rl);
        optRg = (RadioGroup) findViewById(R.id.opreatemode_rg);

        rbProrect.setOnClickListener(this);
        rbComfortable.setOnClickListener(this);
        rbNight.setOnClickListener(this);
        rbStandBy.setOnClickListener(this);
        rbAuto.setOnClickListener(this);
        rbLow.setOnClickListener(this);
        rbMid.setOnClickListener(this);
        rbHeight.setOnClickListener(this);

        // Recolors the radio buttons when RadioGroup unchecks one while checking another.
        rbProrect.setOnCheckedChangeListener(this);
        rbComfortable.setOnCheckedChangeListener(this);
        rbNight.setOnCheckedChangeListener(this);
        rbStandBy.setOnCheckedChangeListener(this);
    }

    /**
     * Wires the temperature dial: dragging only updates the label, and a command is written only
     * when the drag stops.
     */
    private void initEvent() {
        hcvTempSelect
                .setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {
                    @Override
                    public void onChanged(HeaterCircleView ledCircleView, int curValue) {
                        // The dial's tag holds the command minimum set in updateDevice, so the
                        // label shows min plus progress. For example, min 16 and progress 8 shows
                        // 24.
                        tvTemp.setText("" + (Integer.parseInt(ledCircleView.getTag().toString()) + curValue));
                    }

                    @Override
                    public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
                        // If no command is named 温度, value stays empty and only the fixed prefix
                        // is written.
                        String value = "";
                        for (Commond commond : selectDevice.getCommond()) {
                            if ("温度".equals(commond.getName())) {
                                // The command stores hundredths to match the division by 100 in
                                // updateDevice. Min 16 and progress 8 stores 2400, while 24 itself
                                // is what gets encoded.
                                commond.setValue("" + (Integer.parseInt(ledCircleView.getTag().toString()) + curValue) * 100);
                                value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                                // Value type "5" encodes the temperature with convertToKnxFormat.
                                // Any other type encodes it as hex.
                                if (commond.getValue_type().equals("5")) {
                                    value += StringUtils.convertToKnxFormat(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
                                } else {
                                    value += StringUtils.formatHexNumber(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
                                }
                                Log.e("123", "value " + commond.getValue());
                            }
                        }

                        // The same fixed prefix starts every write on this screen, followed by the
                        // address, padded value type and encoded value.
                        mCenter.cWriteBinary(FanCoilActivity2.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
                    }
                });
    }

    /**
     * Keeps the tag, checked state, label and color in step. The tag is what onClick reads to
     * choose the next state.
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
     * The index is a child position in optRg, so the group's first four children must be the radio
     * buttons in protect, comfort, night, standby order. Checking one makes the group uncheck the
     * rest.
     */
    private void setOpt(int opt) {
        ((RadioButton) optRg.getChildAt(opt)).setChecked(true);
    }

    private void setWin(int win) {
        togleWinView(win);
    }

    /**
     * Mode 0 shows cooling and 1 heating, and any other mode leaves the toggle alone. Changing it
     * here fires only the color listener, not onClick, so nothing is sent.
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
            default:
                break;
        }
    }

    /**
     * Every matching switch command gets "1" or "0". The address of the last match alone is used,
     * followed by 01 to open or 00 to close.
     */
    private void SendSwitch(boolean isOpen) {
        String value = "";
        for (Commond commond : selectDevice.getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                if (isOpen) {
                    commond.setValue("1");
                } else {
                    commond.setValue("0");
                }
                value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                Log.e("send switch", "switch value " + value);
            }
        }
        if (isOpen) {
            mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);
        } else {
            mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), cmdService);
        }
    }

    /**
     * Leaves the screen when no device is selected or its type ordinal differs from
     * DeviceType.风机盘管. Otherwise it titles the screen and queues the first redraw through the
     * handler, so the anti-shake flag still applies.
     */
    private void checkDevice() {
        if (null == selectDevice || selectDevice.getDevice().getType() != DeviceType.风机盘管.ordinal()) {
            ToastUtils.showShort(this, getResources().getString(R.string.device_error), Toast.LENGTH_LONG);
            onBackPressed();
            return;
        }
        textView.setText(selectDevice.getDevice().getName());
        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
    }

    /**
     * Dispatches each command by type and name. Switch, set temperature and actual temperature
     * match on both, while 操作, 风速 and 模式 match on name alone.
     */
    private void updateDevice() {
        for (Commond commond : selectDevice.getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                setSwitchBtn(commond.getValue().equals("1"));
            } else if ("slider".equals(commond.getType()) && "温度".equals(commond.getName())) {
                // Temperatures arrive in hundredths and integer division drops the rest, so 2350
                // shows as 23.
                int value = (Integer.parseInt(commond.getValue())) / 100;
                // The dial's range is max minus min, and the tag keeps min for the seek listener
                // to add back. Min 16 and max 30 give a range of 14.
                hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
                hcvTempSelect.setTag(commond.getMin());
                // The value is clamped to [min, max] before the progress is set, so a report
                // outside the range pins to an end. The command keeps its reported value.
                value = value < commond.getMin() ? commond.getMin() : value > commond.getMax() ? commond.getMax() : value;
                hcvTempSelect.setProgress(value - commond.getMin());
                tvTemp.setText("" + value);
            } else if ("button".equals(commond.getType()) && "实际温度".equals(commond.getName())) {
                // The measured temperature is also in hundredths, and it is only displayed, never
                // sent.
                int temp = (Integer.parseInt(commond.getValue())) / 100;
                tvrealTemp.setText(getResources().getString(R.string.inner_temp) + "  " + temp + "℃");
            } else if ("操作".equals(commond.getName())) {
                // Rebuilds airOpt from the command's JSON items, an array of objects with name and
                // value fields. Entries accumulate across redraws, and a repeated name keeps its
                // latest value.
                try {
                    JSONArray mode = new JSONArray(commond.getItems());
                    JSONObject jsonMode;
                    String name, value;
                    for (int i = 0; i < mode.length(); i++) {
                        jsonMode = (JSONObject) mode.get(i);
                        name = jsonMode.optString("name");
                        value = jsonMode.optString("value");
                        Log.e(getClass().getSimpleName(), "updateDevice: name =  " + name + " , value = " + value);
                        airOpt.put(name, value);
                    }
                    // A name missing from airOpt yields null, so equals is false and the chain
                    // moves on. Any value matching none of the first three selects standby at
                    // index 3.
                    if (commond.getValue().equals(airOpt.get("保护"))) {
                        setOpt(0);
                    } else if (commond.getValue().equals(airOpt.get("舒适"))) {
                        setOpt(1);
                    } else if (commond.getValue().equals(airOpt.get("夜间"))) {
                        setOpt(2);
                    } else {
                        setOpt(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("风速".equals(commond.getName())) {
                // Fills airWind the same way. A value matching none of high, medium or low falls
                // back to the auto tile.
                try {
                    JSONArray mode = new JSONArray(commond.getItems());
                    JSONObject jsonMode;
                    for (int i = 0; i < mode.length(); i++) {
                        jsonMode = (JSONObject) mode.get(i);
                        airWind.put(jsonMode.optString("name"), jsonMode.optString("value"));
                    }
                    if (commond.getValue().equals(airWind.get("风量高"))) {
                        setWin(0);
                    } else if (commond.getValue().equals(airWind.get("风量中"))) {
                        setWin(1);
                    } else if (commond.getValue().equals(airWind.get("风量低"))) {
                        setWin(2);
                    } else {
                        setWin(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("模式".equals(commond.getName())) {
                // Only the cooling value is tested, so any other value, including an unknown one,
                // shows heating.
                try {
                    JSONArray mode = new JSONArray(commond.getItems());
                    JSONObject jsonMode;
                    for (int i = 0; i < mode.length(); i++) {
                        jsonMode = (JSONObject) mode.get(i);
                        airMode.put(jsonMode.optString("name"), jsonMode.optString("value"));
                    }
                    if (commond.getValue().equals(airMode.get("制冷模式"))) {
                        setMode(0);
                    } else {
                        setMode(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only addresses listed in receive with a non-empty send address start the anti-shake window,
     * and other reports are ignored here.
     */
    @Override
    protected void didRecive(GizWifiDevice device, String address) {
        super.didRecive(device, address);
        Log.e(getClass().getSimpleName(), "didRecive:  device = " + device + " , address = " + address);
        if (!StringUtils.isEmpty(receive.get(address))) {
            antiShake();
        }
    }

    /**
     * Each call queues another delayed ANTI_SHAKE without removing those already queued.
     */
    private void antiShake() {
        isAntiShake = true;
        handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
    }

    /**
     * Looks up the mode name in airMode, parses its value as a decimal int and appends it in hex
     * after the address and value type. The raw value is also stored in the command so a later
     * redraw agrees. With no list command named 模式, only the prefix is written.
     */
    private void sendModeCmd(String mode) {
        String value = "";
        for (Commond commond : selectDevice.getCommond()) {
            if ("list".equals(commond.getType()) && "模式".equals(commond.getName())) {
                value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                // This requires airMode to hold the mode name, and only updateDevice fills that
                // map from the command's items. A missing name sends nothing.
                if (airMode.get(mode) == null)
                    return;
                value += StringUtils.formatHexNumber(Integer.parseInt(airMode.get(mode)));
                commond.setValue(airMode.get(mode));
                Log.e("设置值=== ", "sendModeCmd : === : commondName = " + commond.getName() + " , 设置值为 ： " + airMode.get(mode));
            }
        }
        Log.e("123", "value " + value);
        mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
    }

    /**
     * Works like sendModeCmd, but for the list command named 风速 and the speed names in airWind.
     */
    private void sendWindCmd(String wind) {
        String value = "";
        for (Commond commond : selectDevice.getCommond()) {
            if ("list".equals(commond.getType()) && "风速".equals(commond.getName())) {
                value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                // This requires airWind to hold the speed name, and only updateDevice fills that
                // map from the command's items. A missing name sends nothing.
                if (airWind.get(wind) == null)
                    return;
                value += StringUtils.formatHexNumber(Integer.parseInt(airWind.get(wind)));
                commond.setValue(airWind.get(wind));
                Log.e("设置值=== ", "sendWindCmd ：==== : commondName = " + commond.getName() + " , 设置值为 ： " + airWind.get(wind));
            }
        }
        Log.e("123", "value " + value);
        mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
    }

    /**
     * Checks the map before looping, so a missing name writes nothing at all. A known name with no
     * matching list command named 操作 still writes the bare prefix.
     */
    private void sentOpreateCmd(String opreate) {
        Log.e(getClass().getSimpleName(), "sentOpreateCmd: 发送指令 ：" + opreate);
        if (null != airOpt.get(opreate)) {
            String value = "";
            for (Commond commond : selectDevice.getCommond()) {
                if ("list".equals(commond.getType()) && "操作".equals(commond.getName())) {
                    value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    value += StringUtils.formatHexNumber(Integer.parseInt(airOpt.get(opreate)));
                    commond.setValue(airOpt.get(opreate));
                    Log.e("设置值=== ", "sentOpreateCmd : === : commondName = " + commond.getName() + " , 设置值为 ： " + airOpt.get(opreate));
                }
            }
            Log.e("123", "value " + value);
            mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
        }
    }

    /**
     * checkDevice also calls this to leave when the device is wrong.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Highlights one fan tile with its selected icon and red text, and resets the other three to
     * gray unselected icons. Index 0 is high, 1 mid, 2 low and 3 auto; any other index changes
     * nothing.
     */
    private void togleWinView(int checked) {
        switch (checked) {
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
            default:
                break;
        }
    }

}
