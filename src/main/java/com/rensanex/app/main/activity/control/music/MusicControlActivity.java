/*
 * Drives a music-control screen for one selected device. onResume picks the device from GvsConfig
 * and maps its commands' receive addresses, then checkDevice leaves the screen unless the device
 * type matches 音乐控制. Each user action (power, play, previous/next, mode, volume dial) updates the
 * matching Commond value and calls mCenter.cWriteBinary with a hex string: a fixed prefix, then
 * the command address, the value type formatted with the "00" pattern, and a value. Every send
 * except previous/next starts antiShake, which blocks UI refreshes for 5 seconds. Status arrives
 * through didRecive, which posts UPDATE_UI; the handler copies GvsConfig.mStatus into the commands
 * and updateDevice redraws the controls.
 */
package com.rensanex.app.main.activity.control.music;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class MusicControlActivity extends BaseActivity implements View.OnClickListener {
    private TextView textView;
    private ImageView ivSwitch;
    private ImageView ivMode;
    private TextView tvVolume;
    CheckBox ivPlay;
    private HeaterCircleView hcvTempSelect;
    /**
     * Maps each command's receive address to its command address; didRecive only checks whether an
     * incoming address has a non-empty entry here.
     */
    private HashMap<String, String> receive = new HashMap<String, String>();//收

    /**
     * Filled from the 循环 command's JSON items in updateDevice. The mode button compares against
     * and sends these values, so it relies on updateDevice having run first.
     */
    private HashMap<Mode, String> playMode = new HashMap<>();//模式集合

    enum Mode {
        单曲循环,
        全部循环,
        随机循环
    }

    private DeviceBean selectDevice;
    /**
     * True from a send until the delayed ANTI_SHAKE message arrives; while it is set, UPDATE_UI
     * messages are dropped.
     */
    private boolean isAntiShake = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_control_music);
        initView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Configs.mDevice != null)
            Configs.mDevice.setListener(deviceListener);
        // With Select "1", Tag indexes GvsConfig.mSelectAllDevices; otherwise it indexes the
        // current room's devices. Tag defaults to 0.
        if (getIntent().getStringExtra("Select") != null && getIntent().getStringExtra("Select").equals("1")) {
            selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
        } else {
            selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
        }
        // Rebuilt on each resume because the selected device may differ from the one shown before.
        receive.clear();
        for (Commond cmd : selectDevice.getCommond()) {
            receive.put(cmd.getReceive(), cmd.getAddress());
        }
        checkDevice();
    }

    @Override
    public void onClick(View view) {
        String value = "";
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSwitch:
                // The tag is the Boolean set by setSwitchBtn, so updateDevice must have drawn the
                // switch before a click. The button flips to the opposite state and sends that
                // state.
                if ((boolean) view.getTag()) {
                    setSwitchBtn(false);
                    SendSwitch(false);
                } else {
                    setSwitchBtn(true);
                    SendSwitch(true);
                }
                break;
            case R.id.ivMode:
                for (Commond commond : selectDevice.getCommond()) {
                    // Cycles 单曲循环 → 全部循环 → 随机循环 → 单曲循环, and a value matching none of them jumps to
                    // 全部循环. The chosen mode's item value is parsed as a decimal and appended
                    // through formatHexNumber.
                    if ("list".equals(commond.getType()) && "循环".equals(commond.getName())) {
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                        if (commond.getValue().equals(playMode.get(Mode.单曲循环))) {
                            setMode(Mode.全部循环);
                            value += StringUtils.formatHexNumber(Integer.parseInt(playMode.get(Mode.全部循环)));
                            commond.setValue(playMode.get(Mode.全部循环));
                        } else if (commond.getValue().equals(playMode.get(Mode.全部循环))) {
                            setMode(Mode.随机循环);
                            value += StringUtils.formatHexNumber(Integer.parseInt(playMode.get(Mode.随机循环)));
                            commond.setValue(playMode.get(Mode.随机循环));
                        } else if (commond.getValue().equals(playMode.get(Mode.随机循环))) {
                            setMode(Mode.单曲循环);
                            value += StringUtils.formatHexNumber(Integer.parseInt(playMode.get(Mode.单曲循环)));
                            commond.setValue(playMode.get(Mode.单曲循环));
                        } else {
                            setMode(Mode.全部循环);
                            value += StringUtils.formatHexNumber(Integer.parseInt(playMode.get(Mode.全部循环)));
                            commond.setValue(playMode.get(Mode.全部循环));
                        }
                    }
                }
                Log.e("123", "value " + value);
                // Sent once after the loop. If several commands match, the last one's value is
                // used; if none match, the address part is empty.
                mCenter.cWriteBinary(MusicControlActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
                antiShake();
                break;
            case R.id.ivPrevious:
                // Previous and next look up the same 上一首/下一首 command, and only the trailing byte
                // differs: 00 here and 01 in ivNext.
                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "上一首/下一首".equals(commond.getName())) {
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    }
                }
                Log.e("123", "value " + value);
                mCenter.cWriteBinary(MusicControlActivity.this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), cmdService);
                break;
            case R.id.ivPlay:
                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "播放/停止".equals(commond.getName())) {
                        // isChecked already reflects the state after the click. The stored value
                        // becomes 1 or 0, and the byte sent below is 01 or 00.
                        if (((CheckBox) view).isChecked()) {
                            commond.setValue("1");
                        } else {
                            commond.setValue("0");
                        }
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    }
                }
                if (((CheckBox) view).isChecked()) {
                    value = value + "01";
                } else {
                    value = value + "00";
                }
                Log.e("123", "value " + value);
                mCenter.cWriteBinary(MusicControlActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
                antiShake();
                break;
            // Neither previous nor next calls antiShake, so status refreshes keep running after
            // these sends.
            case R.id.ivNext:
                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "上一首/下一首".equals(commond.getName())) {
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                    }
                }
                Log.e("123", "value " + value);
                mCenter.cWriteBinary(MusicControlActivity.this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);
                break;

        }
    }

    private void initView() {
        ivMode = (ImageView) findViewById(R.id.ivMode);
        tvVolume = (TextView) findViewById(R.id.tvVolume);
        ivPlay = (CheckBox) findViewById(R.id.ivPlay);
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        textView = (TextView) findViewById(R.id.textView);
        hcvTempSelect = (HeaterCircleView) findViewById(R.id.hcvTempSelect);
    }

    /**
     * Only swaps the icon. Callers update the command's stored value themselves.
     */
    private void setMode(Mode mode) {
        switch (mode) {
            case 单曲循环:
                ivMode.setImageResource(R.drawable.music_ic_cycle_one);
                break;
            case 全部循环:
                ivMode.setImageResource(R.drawable.music_ic_cycle_list);
                break;
            case 随机循环:
                ivMode.setImageResource(R.drawable.music_ic_cycle_random);
                break;

        }
    }

    private void initEvent() {
        hcvTempSelect.setOnSeekBarChangeListener(new HeaterCircleView.OnSeekBarChangeListener() {
            @Override
            public void onChanged(HeaterCircleView ledCircleView, int curValue) {
                // While dragging, only the label changes, showing progress as a percentage of the
                // dial range; nothing is sent until the drag stops.
                tvVolume.setText(StringUtils.myPercentN(curValue, ledCircleView.getMaxProcess()));
            }

            @Override
            public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
                String value = "";
                for (Commond commond : selectDevice.getCommond()) {
                    if ("音量".equals(commond.getName())) {
                        // The tag holds the command's min, set in updateDevice, so the real value
                        // is min plus progress. For example, with min 10 and max 110 the range is
                        // 100, and stopping at progress 70 stores and sends 80.
                        commond.setValue((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) + "");
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                        // Value type "5" is encoded with convertToKnxFormat; any other type goes
                        // through formatHexNumber.
                        if (commond.getValue_type().equals("5")) {
                            value += StringUtils.convertToKnxFormat(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
                        } else {
                            value += StringUtils.formatHexNumber(Integer.parseInt(ledCircleView.getTag().toString()) + curValue);
                        }
                    }
                }
                Log.e("music send", "value " + value);
                mCenter.cWriteBinary(MusicControlActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
                antiShake();
            }
        });
    }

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
     * Stores 1 or 0 in the 开关 command and sends it with a trailing 01 or 00. antiShake then keeps
     * an older status from redrawing the button before the device reports the new state.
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
            }
        }
        Log.e("send switch", "switch value " + value);

        if (isOpen) {
            mCenter.cWriteBinary(MusicControlActivity.this, Configs.mDevice, "EEEE0009010101" + value + "01", mSettingManager.getToken(), cmdService);
        } else {
            mCenter.cWriteBinary(MusicControlActivity.this, Configs.mDevice, "EEEE0009010101" + value + "00", mSettingManager.getToken(), cmdService);
        }
        antiShake();
    }


    private void checkDevice() {
        // Leaves the screen when no device was found or its type is not 音乐控制. Otherwise it shows
        // the device name and requests a first UI refresh.
        if (selectDevice == null || selectDevice.getDevice().getType() != DeviceType.音乐控制.ordinal()) {
            ToastUtils.showShort(MusicControlActivity.this, getResources().getString(R.string.device_error), 1);
            onBackPressed();
            return;
        }
        textView.setText(selectDevice.getDevice().getName());
        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
    }


    /**
     * msg.what carries the ordinal, and handleMessage maps it back with values()[msg.what], so
     * reordering these constants changes which case runs.
     */
    private enum handler_key {
        ANTI_SHAKE,
        UPDATE_UI
    }

    /**
     * Binds to the looper of the thread that constructs the activity, so refreshes requested from
     * didRecive run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case ANTI_SHAKE:
                    isAntiShake = false;
                    // When the quiet period ends, a refresh is requested at once to pick up any
                    // status that arrived meanwhile.
                    handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
                    break;
                case UPDATE_UI:
                    if (!isAntiShake) {
                        if (selectDevice != null && selectDevice.getCommond() != null) {
                            if (selectDevice.getCommond() != null) {
                                for (Commond commond : selectDevice.getCommond()) {
                                    // Empty or absent status entries are skipped, so the command
                                    // keeps its last known value.
                                    if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
                                        commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
                                    }
                                }
                                updateDevice();
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void updateDevice() {
        for (Commond commond : selectDevice.getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                setSwitchBtn(commond.getValue().equals("1"));
            } else if ("switch".equals(commond.getType()) && "播放/停止".equals(commond.getName())) {
                ivPlay.setChecked(commond.getValue().equals("1"));
            } else if ("slider".equals(commond.getType()) && "音量".equals(commond.getName())) {
                // The dial runs from 0 to max − min, and the tag keeps min so onChangedStop can
                // add it back. For example, min 10, max 110 and value 60 give a range of 100 and
                // progress 50.
                hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
                hcvTempSelect.setTag(commond.getMin());
                hcvTempSelect.setProgress(Integer.parseInt(commond.getValue()) - (commond.getMin()));
                tvVolume.setText(StringUtils.myPercentN(hcvTempSelect.getCurProcess(), hcvTempSelect.getMaxProcess()));
            } else if ("list".equals(commond.getType()) && "循环".equals(commond.getName())) {
                try {
                    // The items string is parsed again on each refresh. Entries with other names
                    // are ignored, and a JSON error leaves the previous playMode entries in place.
                    JSONArray mode = new JSONArray(commond.getItems());
                    for (int i = 0; i < mode.length(); i++) {
                        JSONObject jsonMode = (JSONObject) mode.get(i);
                        switch (jsonMode.optString("name")) {
                            case "单曲循环":
                                playMode.put(Mode.单曲循环, jsonMode.optString("value"));
                                break;
                            case "全部循环":
                                playMode.put(Mode.全部循环, jsonMode.optString("value"));
                                break;
                            case "随机循环":
                                playMode.put(Mode.随机循环, jsonMode.optString("value"));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A value matching no known mode shows the 单曲循环 icon here, while clicking from
                // that state sends 全部循环.
                if (commond.getValue().equals(playMode.get(Mode.单曲循环))) {
                    setMode(Mode.单曲循环);
                } else if (commond.getValue().equals(playMode.get(Mode.全部循环))) {
                    setMode(Mode.全部循环);
                } else if (commond.getValue().equals(playMode.get(Mode.随机循环))) {
                    setMode(Mode.随机循环);
                } else {
                    setMode(Mode.单曲循环);
                }
            }
        }
    }

    @Override
    protected void didRecive(GizWifiDevice device, String address) {
        super.didRecive(device, address);
        // Only addresses that belong to this device's commands trigger a refresh; status for other
        // devices is ignored.
        if (!StringUtils.isEmpty(receive.get(address))) {
            handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
        }
    }

    // Ignore incoming status updates for a while after sending a command
    private void antiShake() {
        // Removing the pending message restarts the 5-second window on every send, so the window
        // is measured from the latest send rather than the first.
        handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
        isAntiShake = true;
        handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
    }
}
