/*
 * Shows one TV device's commands as a grid of buttons and sends a command's value to the device
 * when its button is tapped. onResume picks the device from intent extras or the global
 * selections, maps each command's receive key to its address, and checkDevice checks the type
 * before posting UPDATE_UI to the handler. The handler copies live values from GvsConfig.mStatus
 * into the commands, and updateDevice redraws a three- or four-column grid. A long press records
 * selectCommond and opens BottomTvView, whose button starts IconActivity; the returned icon is
 * saved on that command in onActivityResult.
 */
package com.rensanex.app.main.activity.control.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.main.activity.home.setting.IconActivity;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.BottomTvView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TvActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView;
    private LinearLayout llTv;
    private DeviceBean selectDevice;
    List<RelativeLayout> tvList;
    /**
     * Command receive key to command address for the current device, emptied and refilled on every
     * onResume.
     */
    private HashMap<String, String> receive = new HashMap<>();
    private BottomTvView menuWindow;
    /**
     * Index into getCommond() of the button last long-pressed; onActivityResult uses it to choose
     * which command gets the returned icon.
     */
    private int selectCommond;
    /**
     * Request code for IconActivity; onActivityResult acts only on this code with RESULT_OK.
     */
    int RESULT_KEY = 1;

    /**
     * Ordinals serve as Message.what and handleMessage maps them back through values(), so
     * reordering the constants changes what each sent message means.
     */
    private enum handler_key {
        ANTI_SHAKE, UPDATE_UI
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_control_tv);
        initView();
        initModeView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume so the inherited deviceListener receives callbacks from
        // the shared device.
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }
        // A scene screen hands its device under "device". Otherwise "Select" equal to "1" picks
        // from the list of all devices; anything else picks from the current room. "Tag" is the
        // index in that list and defaults to 0.
        if (getIntent().getSerializableExtra("device") != null) {
            selectDevice = (DeviceBean) getIntent().getSerializableExtra("device");
        } else if (getIntent().getStringExtra("Select") != null && getIntent().getStringExtra("Select").equals("1")) {
            selectDevice = GvsConfig.mSelectAllDevices.get(getIntent().getIntExtra("Tag", 0));
        } else {
            selectDevice = GvsConfig.mSelectRoom.getDevices().get(getIntent().getIntExtra("Tag", 0));
        }
        // Cleared first so keys from a previously shown device do not remain.
        receive.clear();
        for (Commond cmd : selectDevice.getCommond()) {
            receive.put(cmd.getReceive(), cmd.getAddress());
        }
        checkDevice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "icon" extra gives -1, which the grid builders draw as the placeholder. The
        // row is deleted and added again to persist the change; onResume runs after this and
        // redraws through checkDevice.
        if (requestCode == RESULT_KEY && resultCode == RESULT_OK) {
            int drawable = data.getIntExtra("icon", -1);
            selectDevice.getCommond().get(selectCommond).setDrawableId(drawable);
            mCommondDao.delete(selectDevice.getCommond().get(selectCommond));
            mCommondDao.addHard(selectDevice.getCommond().get(selectCommond));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btn:
                // Reached from the bottom menu that a long press opened, so selectCommond already
                // names the command the chosen icon will go to.
                IntentUtils.getInstance().startResultActivity(this, IconActivity.class, RESULT_KEY);
                break;
            case R.id.btnCancel:
                // Restores full window alpha after the 0.5 dimming applied when the menu was
                // shown.
                menuWindow.dispear(this, 1.0f);
                break;
            case R.id.rlBtn1:
            case R.id.rlBtn2:
            case R.id.rlBtn3:
            case R.id.rlBtn4:
                // Only the slots that setTv3/setTv4 fill get this click; their plain tag is the
                // index into getCommond(). The row is stored under hold_tag, so it never replaces
                // this index.
                int index = (int) view.getTag();
                Commond commond = selectDevice.getCommond().get(index);
                // Only value_type is checked here; a non-numeric value or value_type still throws
                // NumberFormatException in the parseInt calls below.
                if (StringUtils.isEmpty(commond.getValue_type())) {
                    ToastUtils.showShort(this, "配置文件出错，请检查", 0);
                    return;
                }
                // The payload is the command address, then value_type formatted with the "00"
                // pattern, then the numeric value written as hex with a width taken from
                // value_type.
                String value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                value += StringUtils.formatHexNumber(Integer.parseInt(commond.getValue()), Integer.parseInt(commond.getValue_type()));
                LogUtils.e(getClass().getSimpleName(), "onClick: sent value --> " + value);
                // The fixed header is prepended to the payload and sent with the stored token
                // through cmdService.
                mCenter.cWriteBinary(this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), cmdService);
                break;
        }
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.textView);
        llTv = (LinearLayout) findViewById(R.id.llTv);

        menuWindow = new BottomTvView(this, this);
    }

    private void initModeView() {

    }

    private void initEvent() {
    }


    /**
     * While true, UPDATE_UI messages are ignored; ANTI_SHAKE clears it and immediately asks for a
     * refresh.
     */
    private boolean isAntiShake = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A what outside the enum's ordinals throws ArrayIndexOutOfBoundsException.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case UPDATE_UI:
                    if (!isAntiShake && selectDevice != null && selectDevice.getCommond() != null) {
                        for (Commond commond : selectDevice.getCommond()) {
                            // Only non-empty status values replace a command's value, so a key
                            // with no reported status keeps its previous value.
                            if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
                                commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
                            }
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

    //检测设备是否可用
    private void checkDevice() {
        // Only six TV types are accepted; anything else, or no device, shows an error and closes
        // the screen.
        if (selectDevice == null || !(selectDevice.getDevice().getType() == DeviceType.电视6.ordinal()
                || selectDevice.getDevice().getType() == DeviceType.电视33.ordinal()
                || selectDevice.getDevice().getType() == DeviceType.电视57.ordinal()
                || selectDevice.getDevice().getType() == DeviceType.电视8.ordinal()
                || selectDevice.getDevice().getType() == DeviceType.电视32.ordinal()
                || selectDevice.getDevice().getType() == DeviceType.电视56.ordinal())) {
            ToastUtils.showShort(this, getResources().getString(R.string.device_error), Toast.LENGTH_LONG);
            onBackPressed();
        } else {
            textView.setText(selectDevice.getDevice().getName());
            handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
        }
    }

    private void updateDevice() {
        // The stored type is an ordinal of DeviceType. checkDevice has already limited it to the
        // six cases below, so one of the two builders always runs.
        switch (DeviceType.values()[selectDevice.getDevice().getType()]) {
            case 电视6:
            case 电视33:
            case 电视57:
                setTv3();
                break;
            case 电视8:
            case 电视32:
            case 电视56:
                setTv4();
                break;
        }
    }


    private void setTv3() {
        // The grid is rebuilt from scratch on every refresh, so tvList and llTv hold only the
        // current buttons.
        tvList = new ArrayList<>();
        llTv.removeAllViews();
        LinearLayout vHold = null;
        RelativeLayout vtv = null;
        ImageView iv = null;
        for (int i = 0; i < selectDevice.getCommond().size(); i++) {
            // With seven commands the rows hold indices 0–2, 3–5 and 6; i = 4 gives slot 1, which
            // is rlBtn2 of the second row. Empty slots in the last row get no tag or listener.
            int index = i % 3;
            switch (index) {
                case 0:
                    // A new row is inflated only when the slot index is 0, and slots 1 and 2 reuse
                    // it, so every row starts with slot 0.
                    vHold = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tv3_tab_hold, null);
                    llTv.addView(vHold);
                    vtv = (RelativeLayout) vHold.findViewById(R.id.rlBtn1);
                    iv = (ImageView) vtv.findViewById(R.id.iv1);
                    break;
                case 1:
                    vtv = (RelativeLayout) vHold.findViewById(R.id.rlBtn2);
                    iv = (ImageView) vtv.findViewById(R.id.iv2);
                    break;
                case 2:
                    vtv = (RelativeLayout) vHold.findViewById(R.id.rlBtn3);
                    iv = (ImageView) vtv.findViewById(R.id.iv3);
                    break;
            }
            // The plain tag is the command index that both onClick and the long-press handler
            // read.
            vtv.setTag(i);
            vtv.setOnClickListener(this);
            vtv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The tag is stored so IconActivity's result updates this command; the
                    // background is dimmed while the menu shows.
                    selectCommond = (int) view.getTag();
                    menuWindow.backgroundAlpha(TvActivity.this, 0.5f);
                    menuWindow.show();
                    return true;
                }
            });
            // The row is kept under a separate key, so the plain index tag is not replaced.
            vtv.setTag(R.id.hold_tag, vHold);
            tvList.add(vtv);
            // -1 means no icon has been chosen for the command.
            if (selectDevice.getCommond().get(i).getDrawableId() != -1) {
                iv.setImageResource(selectDevice.getCommond().get(i).getDrawableId());
            } else {
                iv.setImageResource(R.drawable.tv_btn_placeholder);
            }
        }
    }

    private void setTv4() {
        tvList = new ArrayList<>();
        llTv.removeAllViews();
        LinearLayout vHold = null;
        RelativeLayout vtv = null;
        ImageView iv = null;
        for (int i = 0; i < selectDevice.getCommond().size(); i++) {
            // Same layout as setTv3 with four slots per row; nine commands give three rows, and
            // the last row fills only rlBtn1.
            int index = i % 4;
            switch (index) {
                case 0:
                    // Inflates a four-slot row and adds it to llTv before its slots are looked up.
                    vHold = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tv4_tab_hold, null);
                    llTv.addView(vHold);
                    vtv = (RelativeLayout) vHold.findViewById(R.id.rlBtn1);
                    iv = (ImageView) vtv.findViewById(R.id.iv1);
                    break;
                case 1:
                    vtv = (RelativeLayout) vHold.findViewById(R.id.rlBtn2);
                    iv = (ImageView) vtv.findViewById(R.id.iv2);
                    break;
                case 2:
                    vtv = (RelativeLayout) vHold.findViewById(R.id.rlBtn3);
                    iv = (ImageView) vtv.findViewById(R.id.iv3);
                    break;
                case 3:
                    vtv = (RelativeLayout) vHold.findViewById(R.id.rlBtn4);
                    iv = (ImageView) vtv.findViewById(R.id.iv4);
                    break;
            }
            vtv.setTag(i);
            vtv.setOnClickListener(this);
            vtv.setTag(R.id.hold_tag, vHold);
            tvList.add(vtv);
            vtv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Same long-press handling as in setTv3, so the menu works for both grid
                    // widths.
                    selectCommond = (int) view.getTag();
                    menuWindow.backgroundAlpha(TvActivity.this, 0.5f);
                    menuWindow.show();
                    return true;
                }
            });
            // A drawable id of -1 gets the placeholder image; any other id is used as a resource.
            if (selectDevice.getCommond().get(i).getDrawableId() != -1) {
                iv.setImageResource(selectDevice.getCommond().get(i).getDrawableId());
            } else {
                iv.setImageResource(R.drawable.tv_btn_placeholder);
            }
        }
    }

}
