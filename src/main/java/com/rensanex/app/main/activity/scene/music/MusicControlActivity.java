/*
 * Shows and edits one music-control device passed in the "device" intent extra, through a power
 * button, a play/stop checkbox, a circular volume slider and a play-mode button. onResume reads
 * the device, checkDevice rejects a missing or wrong-typed device, then posts UPDATE_UI so that
 * updateDevice fills the views and the playMode table from the device's Commond list. Each control
 * writes its new value back into the matching Commond as a string. Going back returns the edited
 * DeviceBean as the activity result.
 */
package com.rensanex.app.main.activity.scene.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicControlActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivMode;
    private TextView tvVolume;
    /**
     * Mirrors the "播放/停止" switch command, whose value is "1" when checked and "0" otherwise.
     */
    CheckBox ivPlay;
    private ImageView ivSwitch;
    private TextView textView;
    private HeaterCircleView hcvTempSelect;

    private DeviceBean selectDevice;
    private ImageView ivPrevious;
    private ImageView ivNext;


    /**
     * The enum constant names match the "name" strings in the play-mode command's JSON items, and
     * each constant is a key in playMode.
     */
    enum Mode {
        单曲循环, 全部循环, 随机循环;
    }

    /**
     * Maps each play mode to the value string the device uses for it. It stays empty until
     * updateDevice parses the "循环" command, so before that every comparison in onClick fails and
     * the else branch runs.
     */
    private HashMap<Mode, String> playMode = new HashMap<>();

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
        // The device is read on every resume rather than once in onCreate, so each return to the
        // screen validates it again and refreshes the views.
        selectDevice = (DeviceBean) getIntent().getSerializableExtra("device");
        checkDevice();
    }


    @Override
    public void onBackPressed() {
        // The result holds selectDevice with whatever values the controls wrote into it. It is
        // null when checkDevice rejected a missing device.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("device", selectDevice);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSwitch:
                // This relies on the Boolean tag that setSwitchBtn stores, which updateDevice sets
                // when the device has a "开关" switch command.
                if ((Boolean) view.getTag()) {
                    setSwitchBtn(false);
                    SendSwitch(false);
                } else {
                    setSwitchBtn(true);
                    SendSwitch(true);
                }
                break;
            case R.id.ivMode:
                // Steps the mode single → all → random → single, and any unrecognised value goes
                // to all. For example, if the value equals playMode[单曲循环], the icon becomes the
                // list icon and the value becomes playMode[全部循环]. The icon changes even when the
                // target mode has no entry, but the stored value changes only when one exists.
                for (Commond commond : selectDevice.getCommond()) {
                    if ("list".equals(commond.getType()) && "循环".equals(commond.getName())) {
                        if (commond.getValue().equals(playMode.get(Mode.单曲循环))) {
                            setMode(Mode.全部循环);
                            if (playMode.get(Mode.全部循环) != null) {
                                commond.setValue(playMode.get(Mode.全部循环));
                            }
                        } else if (commond.getValue().equals(playMode.get(Mode.全部循环))) {
                            setMode(Mode.随机循环);
                            if (playMode.get(Mode.随机循环) != null) {
                                commond.setValue(playMode.get(Mode.随机循环));
                            }
                        } else if (commond.getValue().equals(playMode.get(Mode.随机循环))) {
                            setMode(Mode.单曲循环);
                            if (playMode.get(Mode.单曲循环) != null) {
                                commond.setValue(playMode.get(Mode.单曲循环));
                            }
                        } else {
                            setMode(Mode.全部循环);
                            if (playMode.get(Mode.全部循环) != null) {
                                commond.setValue(playMode.get(Mode.全部循环));
                            }
                        }
                    }
                }
                break;
            case R.id.ivPlay:
                for (Commond commond : selectDevice.getCommond()) {
                    if ("switch".equals(commond.getType()) && "播放/停止".equals(commond.getName())) {
                        // The CheckBox has already toggled by the time onClick runs, so isChecked
                        // is the new state.
                        if (((CheckBox)view).isChecked()) {
                            commond.setValue("1");
                        } else {
                            commond.setValue("0");
                        }
                    }
                }
                break;
            default:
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
        ivPrevious = (ImageView) findViewById(R.id.ivPrevious);
        ivNext = (ImageView) findViewById(R.id.ivNext);

        // Previous and next are hidden and get no click handling.
        ivPrevious.setVisibility(View.INVISIBLE);
        ivNext.setVisibility(View.INVISIBLE);
    }


    /**
     * Changes only the icon; callers update the Commond value separately.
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
                // The label shows the live progress as a share of the slider's span, not the
                // device value.
                tvVolume.setText(StringUtils.myPercentN(curValue, ledCircleView.getMaxProcess()));
            }

            @Override
            public void onChangedStop(HeaterCircleView ledCircleView, int curValue) {
                // The view's tag holds the slider minimum; the stored volume is minimum + progress
                for (Commond commond : selectDevice.getCommond()) {
                    // Matches by name only. For example, with min 10 and max 110, a progress of 40
                    // stores "50".
                    if ("音量".equals(commond.getName())) {
                        commond.setValue((Integer.parseInt(ledCircleView.getTag().toString()) + curValue) + "");
                    }
                }
            }
        });
    }


    /**
     * The tag keeps the on/off state for the next ivSwitch click to invert.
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
     * Only sets the in-memory value of the "开关" switch command to "1" or "0".
     */
    private void SendSwitch(boolean isOpen) {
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

    private enum handler_key {
        UPDATE_UI
    }

    /**
     * Messages carry a handler_key ordinal in msg.what, and values()[what] turns it back into the
     * key. Created as an activity field, the handler runs on the thread that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case UPDATE_UI:
                    updateDevice();
                    break;
                default:
                    break;
            }

        }
    };

    private void checkDevice() {
        // The device type is stored as an int and compared with the ordinal of DeviceType.音乐控制. A
        // rejected device shows a toast and leaves through onBackPressed, which returns
        // immediately.
        if (selectDevice == null || selectDevice.getDevice().getType() != DeviceType.音乐控制.ordinal()) {
            ToastUtils.showShort(this, getResources().getString(R.string.device_error), Toast.LENGTH_LONG);
            onBackPressed();
            return;
        }
        textView.setText(selectDevice.getDevice().getName());
        // Posting the message defers the view refresh to a later turn of the message loop instead
        // of running it inside onResume.
        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
    }


    private void updateDevice() {
        if (selectDevice != null && selectDevice.getCommond() != null) {
            for (Commond commond : selectDevice.getCommond()) {
                Log.e("commond", commond.getName() + "---" + commond.getType());
                // Each command is matched on type and name, so a command matching none of the
                // pairs is ignored.
                if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                    setSwitchBtn(commond.getValue().equals("1"));
                } else if ("switch".equals(commond.getType()) && "播放/停止".equals(commond.getName())) {
                    ivPlay.setChecked(commond.getValue().equals("1"));
                } else if ("slider".equals(commond.getType()) && "音量".equals(commond.getName())) {
                    // The slider runs from 0 to max−min, and the tag keeps min so that
                    // onChangedStop can add it back. For example, with min 10, max 110 and value
                    // "35", the maximum is 100 and the progress is 25.
                    hcvTempSelect.setMaxProcess(commond.getMax() - commond.getMin());
                    hcvTempSelect.setTag(commond.getMin());
                    hcvTempSelect.setProgress(Integer.parseInt(commond.getValue()) - commond.getMin());
                    tvVolume.setText(StringUtils.myPercentN(hcvTempSelect.getCurProcess(), hcvTempSelect.getMaxProcess()));
                } else if ("list".equals(commond.getType()) && "循环".equals(commond.getName())) {
                    try {
                        // Items are a JSON array of {name, value} objects. Entries with other
                        // names are skipped. A parse error keeps any entries already put,
                        // including earlier ones.
                        JSONArray mode = new JSONArray(commond.getItems());
                        for(int i=0;i<mode.length();i++){
                            JSONObject jsonMode = (JSONObject) mode.get(i);
                            switch (jsonMode.optString("name")){
                                case "单曲循环":
                                    playMode.put(Mode.单曲循环,jsonMode.optString("value"));
                                    break;
                                case "全部循环":
                                    playMode.put(Mode.全部循环,jsonMode.optString("value"));
                                    break;
                                case "随机循环":
                                    playMode.put(Mode.随机循环,jsonMode.optString("value"));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An unmatched or missing value shows the single-loop icon here, while a click
                    // on the same state moves to all-loop.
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
    }
}
