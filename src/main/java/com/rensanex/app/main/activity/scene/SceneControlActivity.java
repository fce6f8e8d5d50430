/*
 * Lets the user view, edit, run, save and delete one scene, which is a set of devices that each
 * hold a list of commands. The scene arrives through the static mSceneBean and is copied into
 * sceneBean. It is shown in a ListView whose rows call back into this activity's click, switch and
 * seek-bar listeners, and those handlers find the device by the row root view's integer tag and
 * change its Commond values in memory. Detail screens opened for a device hand back an edited
 * DeviceBean through onActivityResult. Use walks every command through a Handler that sends one
 * frame per command, Save rewrites the scene with its devices, commands and widgets to the
 * database, and Delete removes the scene after confirmation.
 */
package com.rensanex.app.main.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.dao.DBDeviceDao;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.control.tv.TvActivity;
import com.rensanex.app.main.activity.scene.air.AirControlActivity;
import com.rensanex.app.main.activity.scene.curtain.CurtainControlActivity;
import com.rensanex.app.main.activity.scene.fancoil.FanCoilActivity2;
import com.rensanex.app.main.activity.scene.heater.HeaterControlActivity;
import com.rensanex.app.main.activity.scene.light.LightControlActivity;
import com.rensanex.app.main.activity.scene.music.MusicControlActivity;
import com.rensanex.app.main.activity.scene.ventilation.VentilationActivity;
import com.rensanex.app.main.adapter.MainDeviceListAdapter;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.bean.SceneBean;
import com.rensanex.app.main.config.GvsConfig;

import java.util.List;

public class SceneControlActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for every detail screen started from a row; onActivityResult only accepts
     * results that carry this code together with RESULT_OK.
     */
    int RESULT_KEY = 1;
    private ImageView ivRIcon;
    MainDeviceListAdapter adapter;
    /**
     * Working copy that all handlers edit; onCreate fills it from mSceneBean, and the adapter is
     * built on its device list.
     */
    private SceneBean sceneBean = new SceneBean();
    private ListView lvDevices;
    private TextView tvSceneName;
    /**
     * The caller must set this before the activity starts, since onCreate reads its scene. Save
     * writes the stored scene and the edited devices back into it, and Delete removes it from
     * GvsConfig.mRoomScene.
     */
    public static SceneBean mSceneBean;
    private MyProgressDialog progressDialog;

    /**
     * Cursors of the Use loop: sendIndex picks the device and sendCommondIndex picks the command
     * within that device; btnUse resets both to 0.
     */
    int sendIndex = 0;
    int sendCommondIndex = 0;
    private BlueDialog bDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_scene_control);
        // initView runs first because it builds the adapter on sceneBean's device list and creates
        // the dialogs, and the later handlers and onResume rely on all of them.
        initView();
        sceneBean.setScene(mSceneBean.getScene());
        sceneBean.reload(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title and the rows each time the screen shows again, such as when a detail
        // screen returns.
        tvSceneName.setText(sceneBean.getScene().getName());
        Log.e(SceneControlActivity.class.getSimpleName(), "onResume: " + sceneBean);
        adapter.changeDevices(sceneBean.getDevices());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from a detail screen started with RESULT_KEY and finished with RESULT_OK
        // are taken. data is then read with no null check, so those screens must put a DeviceBean
        // under "device".
        if (requestCode == RESULT_KEY && resultCode == RESULT_OK) {
            DeviceBean deviceBean = (DeviceBean) data.getSerializableExtra("device");
            // Matches by device id and replaces only that device's whole command list, stopping at
            // the first match. If no device matches, nothing changes, but the list is still
            // refreshed.
            for (DeviceBean device : sceneBean.getDevices()) {
                if (device.getDevice().getId() == deviceBean.getDevice().getId()) {
                    device.setCommond(deviceBean.getCommond());
                    Log.e("commond", deviceBean.getDevice().getId() + "setSuccess" + device.getDevice().getId());
                    for (Commond commond : device.getCommond()) {
                        Log.e("commond", "set success name : " + commond.getName() + " value " + commond.getValue());
                    }
                    break;
                }
            }
            adapter.changeDevices(sceneBean.getDevices());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        String value = "";
        switch (v.getId()) {
            case R.id.ivL:
                this.onBackPressed();
                break;
            case R.id.btnUse:
                progressDialog.show();
                // Restart sending from the first command of the first device
                sendIndex = 0;
                sendCommondIndex = 0;
                // Starts the Handler loop. Each SENDCMD message sends at most one command, and the
                // dialog stays up until SENDCMDPROGRESS arrives.
                handler.sendEmptyMessage(handler_key.SENDCMD.ordinal());
                break;
            case R.id.btnSave:
                // Collects the new device ids, each followed by "|", so ids 12 and 13 give
                // "12|13|"; this string is stored on the scene as its device list.
                String deviceString = "";
                for (int i = 0; i < sceneBean.getDevices().size(); i++) {
                    // The old device record is deleted and a copy is added below; the id the DAO
                    // returns for that copy is the one the scene keeps.
                    DBDeviceDao.getInstance().delete(sceneBean.getDevices().get(i).getDevice());
                    String commondStr = "";
                    List<Commond> commonds = sceneBean.getDevices().get(i).getCommond();
                    for (int l = 0; l < commonds.size(); l++) {
                        Commond commond = commonds.get(l);
                        // Each command is saved as a new record built from a copy with isNotScene
                        // set to 0, and the id the DAO returns is the one the widget refers to.
                        commond.setIsNotScene(0);
                        Commond c = mCommondDao.add(new Commond(commond));
                        Log.e("commond str", sceneBean.getDevices().get(i).getDevice().getName() + " ---> " + c.getId() + " ---> " + c.getName() + " value " + c.getValue());
                        // Ids are joined with "|" and no trailing separator, so commands stored as
                        // 7, 8 and 9 give "7|8|9"; a device with no commands gives an empty
                        // string.
                        if (l < commonds.size() - 1) {
                            if (commonds != null) {
                                commondStr = commondStr + c.getId() + "|";
                            }
                        } else {
                            if (commonds != null) {
                                commondStr = commondStr + c.getId();
                            }
                        }
                    }

                    // The widget stores the joined command ids and is saved as a new record whose
                    // id becomes the device's wid, so the widget must be written before the
                    // device.
                    sceneBean.getDevices().get(i).getWidget().setIsNotScene(0);
                    sceneBean.getDevices().get(i).getWidget().setCommond(commondStr);
                    Widget widget = mWidgetDao.add(new Widget(sceneBean.getDevices().get(i).getWidget()));
                    Log.e("123", "123 widget" + widget.getId());
                    sceneBean.getDevices().get(i).getDevice().setWid(widget.getId());
                    // The device is copied with isGlobal 1 and isNotScene 0, and it keeps the
                    // original fid.
                    final Device info = new Device(sceneBean.getDevices().get(i).getDevice());
                    info.setIsGlobal(1);
                    info.setIsNotScene(0);
                    info.setFid(sceneBean.getDevices().get(i).getDevice().getFid());
                    Device mDevice = mDeviceDao.add(info);
                    deviceString = deviceString + mDevice.getId() + "|";
                }
                // The scene record is deleted and added again with the new device list. The scene
                // that addHard returns replaces the one in mSceneBean, so the caller sees the
                // stored version.
                sceneBean.getScene().setDevices(deviceString);
                mSceneDao.delete(sceneBean.getScene());
                Scene mScene = mSceneDao.addHard(sceneBean.getScene());
                mSceneBean.setScene(mScene);
                mSceneBean.setDevices(sceneBean.getDevices());
                this.onBackPressed();
                break;
            case R.id.btnDelete:
                // Deletion happens only in the dialog's confirm listener, which initView sets.
                bDialog.show();
                break;
            case R.id.rlDetail:
                // Row controls carry the row's root view as their tag, and that view's tag is the
                // row's position in sceneBean's device list.
                View MainDetailParent = (View) v.getTag();
                int tag = (int) MainDetailParent.getTag();
                DeviceBean mSelect = sceneBean.getDevices().get(tag);
                LogUtils.e("RINIMA===", "onClick: " + mSelect.getDevice().getName() + mSelect.getDevice().getType());
                // The stored device type is used as an ordinal of DeviceType, so it must lie
                // within that enum's range or values() throws.
                DeviceType type = DeviceType.values()[mSelect.getDevice().getType()];
                // Each type opens its detail screen with the selected DeviceBean and RESULT_KEY.
                // Both curtain kinds share CurtainControlActivity, the lamp and switch kinds share
                // LightControlActivity, and the listed TV kinds share TvActivity; a type with no
                // case opens nothing.
                switch (type) {
                    case 风机盘管:
                        IntentUtils.getInstance().startResultActivity(this, FanCoilActivity2.class, mSelect, RESULT_KEY);
                        break;
                    case 空调:
                        IntentUtils.getInstance().startResultActivity(this, AirControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 新风:
                        IntentUtils.getInstance().startResultActivity(this, VentilationActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 百叶窗:
                        IntentUtils.getInstance().startResultActivity(this, CurtainControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 卷叶窗:
                        IntentUtils.getInstance().startResultActivity(this, CurtainControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 音乐控制:
                        IntentUtils.getInstance().startResultActivity(this, MusicControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 台灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 吊灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 色灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 通用开关:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case GVS色灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 地暖:
                        IntentUtils.getInstance().startResultActivity(this, HeaterControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 电视8:
                    case 电视6:
                    case 电视32:
                    case 电视33:
                    case 电视56:
                    case 电视57:
                        IntentUtils.getInstance().startResultActivity(this, TvActivity.class, mSelect, RESULT_KEY);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ivActionAdd:
                MainDetailParent = (View) v.getTag();
                tag = (int) MainDetailParent.getTag();
                // The temperature TextView's tag holds the current value as a decimal string, and
                // the shown text is derived from it.
                TextView tvTemp = (TextView) MainDetailParent.findViewById(R.id.tvActionTemp);
                // The integer addition runs before the string join, so a tag of "25" shows "26℃".
                tvTemp.setText(Integer.parseInt(tvTemp.getTag().toString()) + 1 + "℃");
                tvTemp.setTag(String.valueOf(Integer.parseInt(tvTemp.getTag().toString()) + 1));
                // Each slider command named 温度 is clamped to its max: with tag "30" and max 30 the
                // step gives 31, which is reset to 30. The command's value then becomes the
                // clamped tag.
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName()) && "slider".equals(commond.getType())) {
                        if (Integer.parseInt(tvTemp.getTag().toString()) > commond.getMax()) {
                            tvTemp.setText(commond.getMax() + "℃");
                            tvTemp.setTag(commond.getMax());
                        }
                        commond.setValue(tvTemp.getTag().toString());
                    }
                }
                break;
            case R.id.ivActionReduce:
                MainDetailParent = (View) v.getTag();
                tag = (int) MainDetailParent.getTag();
                tvTemp = (TextView) MainDetailParent.findViewById(R.id.tvActionTemp);
                // The step down is skipped at 0, and the value is then raised to each 温度 slider's
                // min: with tag "16" and min 16 the step gives 15, which is reset to 16.
                if (Integer.parseInt(tvTemp.getTag().toString()) != 0) {
                    tvTemp.setText(Integer.parseInt(tvTemp.getTag().toString()) - 1 + "℃");
                    tvTemp.setTag(String.valueOf(Integer.parseInt(tvTemp.getTag().toString()) - 1));
                }
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName()) && "slider".equals(commond.getType())) {
                        if (Integer.parseInt(tvTemp.getTag().toString()) < commond.getMin()) {
                            tvTemp.setText(commond.getMin() + "℃");
                            tvTemp.setTag(commond.getMin());
                        }
                        commond.setValue(tvTemp.getTag().toString());
                    }
                }
                break;
            case R.id.ivActionOpen:
                // Open and close both target the switch named 上移/下移, with open storing "0" and
                // close storing "1"; stop stores "1" in the switch named 调整/停止. Only the in-memory
                // values change here, and nothing is sent until Use.
                tag = (int) ((View) v.getTag()).getTag();
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "上移/下移".equals(commond.getName())) {
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                        commond.setValue("0");
                    }
                }
                Log.e("123", "value " + value);
                break;
            case R.id.ivActionStop:
                tag = (int) ((View) v.getTag()).getTag();
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "调整/停止".equals(commond.getName())) {
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "01");
                        commond.setValue("1");
                    }
                }
                Log.e("123", "value " + value);
                break;
            case R.id.ivActionClose:
                tag = (int) ((View) v.getTag()).getTag();
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "上移/下移".equals(commond.getName())) {
                        value = commond.getAddress() + StringUtils.formatNumber(commond.getValue_type(), "00");
                        commond.setValue("1");
                    }
                }
                Log.e("123", "value " + value);
                break;
        }
    }

    enum ViewStatus {
        SCENE, DEVICE
    }


    ViewStatus pageStatus;

    public void initView() {
        ivRIcon = (ImageView) findViewById(R.id.ivRIcon);
        tvSceneName = (TextView) findViewById(R.id.tvSceneName);
        progressDialog = new MyProgressDialog(this, R.string.please_wait);
        lvDevices = (ListView) findViewById(R.id.lvDevices);
        // The activity itself is the click, checked and seek-bar listener for every row, and
        // onColorBarChange is passed in as a separate seek-bar listener.
        lvDevices.setAdapter(adapter = new MainDeviceListAdapter(this, sceneBean.getDevices(), this, this, onColorBarChange, this, true));


        bDialog = new BlueDialog(this, R.string.scene_del);
        bDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the scene from the room's scene list in GvsConfig and its record from
                // the database, then leaves the screen.
                GvsConfig.mRoomScene.remove(mSceneBean);
                mSceneDao.delete(mSceneBean.getScene());
                onBackPressed();
                bDialog.dismiss();
            }
        });
    }

    SeekBar.OnSeekBarChangeListener onColorBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            View tag = (View) seekBar.getTag();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Finds the row the same way the click handlers do and updates the switch command named
        // 开关.
        View rootView = (View) buttonView.getTag();
        int tag = (int) rootView.getTag();
        for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                LogUtils.e("///", "onCheckedChanged: " + commond.getValue_type());
                // value_type must be a decimal integer string, or parseInt throws. For value_type
                // 1 the check state maps to "1" or "0". For any other value_type the value is not
                // taken from the check state but reloaded from the stored command with the same
                // id.
                if (Integer.parseInt(commond.getValue_type()) == 1) {
                    commond.setValue(isChecked ? "1" : "0");
                } else {
                    Commond byId = mCommondDao.getById(String.valueOf(commond.getId()));
                    LogUtils.e("///", "onCheckedChanged: " + byId.getValue());
                    commond.setValue(byId.getValue());
                    LogUtils.e("///", "onCheckedChanged: " + byId.getValue());
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        View rootView = (View) seekBar.getTag();
        int tag = (int) rootView.getTag();
    }

    @Override

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        View rootView = (View) seekBar.getTag();
        int tag = (int) rootView.getTag();
        // Only the release of the thumb changes a command. The value is the progress plus the
        // slider's min, so progress 20 with min 16 stores "36".
        switch (seekBar.getId()) {
            case R.id.sbActionSeekBarProgress:
                // The first seek bar sets the first slider not named 百叶角度, and the second seek bar
                // sets the 百叶角度 slider; in each case only the first match is changed.
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    Log.e("log", "type : " + commond.getType() + "name : " + commond.getName());
                    if ("slider".equals(commond.getType()) && !"百叶角度".equals(commond.getName())) {
                        commond.setValue("" + (seekBar.getProgress() + commond.getMin()));
                        break;
                    }
                }
                break;
            case R.id.sbActionSeekBar2Progress:
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    Log.e("log", "type : " + commond.getType() + "name : " + commond.getName());
                    if ("slider".equals(commond.getType()) && "百叶角度".equals(commond.getName())) {
                        commond.setValue("" + (seekBar.getProgress() + commond.getMin()));
                        break;
                    }
                }
                break;
        }
    }
    /**
     * Message codes of the send loop. msg.what carries the ordinal, so 0 is SENDCMD and 1 is
     * SENDCMDPROGRESS.
     */
    private enum handler_key {
        SENDCMD, SENDCMDPROGRESS
    }
    // Sends the scene's commands one by one, moving on after each reply
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case SENDCMD:
                    final List<DeviceBean> deviceBeanList = sceneBean.getDevices();
                    // Past the last device the loop ends by posting SENDCMDPROGRESS, which closes
                    // the progress dialog.
                    if (sendIndex >= deviceBeanList.size()) {
                        handler.sendEmptyMessage(handler_key.SENDCMDPROGRESS.ordinal());
                        return;
                    }
                    List<Commond> cmds = deviceBeanList.get(sendIndex).getCommond();
                    // A device whose commands are used up, or that has none, moves the cursors to
                    // the next device's first command and posts the next step.
                    if (sendCommondIndex >= cmds.size()) {
                        sendIndex++;
                        sendCommondIndex = 0;
                        Message m = new Message();
                        m.obj = deviceBeanList;
                        m.what = handler_key.SENDCMD.ordinal();
                        handler.sendMessage(m);
                        return;
                    }
                    Commond cmd = cmds.get(sendCommondIndex);
                    // The frame payload is the command address, then the value_type formatted with
                    // "00", then the command value, KNX-encoded for type "5" as the room's scene list
                    // sends it, else as hex. A value that is no decimal integer string skips the
                    // command.
                    String value = cmd.getAddress() + StringUtils.formatNumber(cmd.getValue_type(), "00");
                    try {
                        value += cmd.getValue_type().equals("5") ? StringUtils.convertToKnxFormat(Integer.parseInt(cmd.getValue()))
                                : StringUtils.formatHexNumber(Integer.parseInt(cmd.getValue()));
                    } catch (NumberFormatException e) {
                        // The cursor is advanced before posting, so the next step moves on to the
                        // following command rather than the same one.
                        e.printStackTrace();
                        sendCommondIndex++;
                        Message m = new Message();
                        m.obj = deviceBeanList;
                        m.what = handler_key.SENDCMD.ordinal();
                        handler.sendMessage(m);
                        return;
                    }

                    // The cursor moves before the asynchronous send, so whichever callback posts
                    // the next step reads the following command.
                    sendCommondIndex++;
                    // The frame is the fixed prefix followed by value, and the token comes from
                    // the settings manager. Success and failure both post the next step, so one
                    // failed command does not stop the rest; a failure also calls
                    // startSearchInter.
                    mCenter.cWriteBinary(SceneControlActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), new SendCmdService() {
                        @Override
                        public void onSuccess(String data) {
                            Log.v("send", "sendSuccess");
                            Message m = new Message();
                            m.obj = deviceBeanList;
                            m.what = handler_key.SENDCMD.ordinal();
                            handler.sendMessage(m);
                        }

                        @Override
                        public void onFailed(Throwable arg0, String arg1) {
                            Log.v("send", "sendFailed" + arg1);
                            startSearchInter();
                            Message m = new Message();
                            m.obj = deviceBeanList;
                            m.what = handler_key.SENDCMD.ordinal();
                            handler.sendMessage(m);
                        }
                    });
                    // When Configs.isInterNetConnect is false, the next step is also posted here
                    // at once, without waiting for a callback.
                    if (Configs.isInterNetConnect == false) {
                        Message m = new Message();
                        m.obj = deviceBeanList;
                        m.what = handler_key.SENDCMD.ordinal();
                        handler.sendMessage(m);
                    }
                    break;
                case SENDCMDPROGRESS:
                    // This is reached only when the loop passes the last device.
                    progressDialog.dismiss();
                    break;
            }
        }
    };
}
