/*
 * Lists the devices of one scene and lets the user adjust each device's stored commands. From
 * there the user can send every command to the home system, save the scene as global records, or
 * delete it. The scene comes from the static sceneBean, which initView reads right away, so it
 * must be set before the activity starts. Each row control's tag is its row view, and that view's
 * tag is the list position; every callback uses this to find the DeviceBean whose Commond values
 * it rewrites in place. Sending is a chain of handler messages, one command per message, that ends
 * by dismissing the progress dialog.
 */
package com.rensanex.app.main.activity.scene;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ThreadUtils;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.scene.air.AirControlActivity;
import com.rensanex.app.main.activity.scene.curtain.CurtainControlActivity;
import com.rensanex.app.main.activity.scene.heater.HeaterControlActivity;
import com.rensanex.app.main.activity.scene.light.LightControlActivity;
import com.rensanex.app.main.activity.scene.music.MusicControlActivity;
import com.rensanex.app.main.activity.scene.ventilation.VentilationActivity;
import com.rensanex.app.main.adapter.MainSceneDeviceListAdapter;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.bean.SceneBean;

import java.util.HashMap;
import java.util.List;

public class GlobalScenePanelActivity extends BaseActivity implements OnClickListener, OnSeekBarChangeListener,
        OnCheckedChangeListener {
    private ImageView ivRIcon;
    private ListView lvDevices;
    private TextView tvSceneName;

    private MyProgressDialog progressDialog;

    /**
     * Shared static holder of the displayed scene. Every callback edits the Commond objects inside
     * it directly, and the save and send paths read them back from here.
     */
    public static SceneBean sceneBean;
    HashMap<Integer, DeviceBean> sceneDevices = new HashMap<Integer, DeviceBean>();
    MainSceneDeviceListAdapter adapter;
    private BlueDialog bDialog;

    ViewStatus pageStatus;

    /**
     * Request code for the device detail screens; onActivityResult handles only results that carry
     * this code.
     */
    int RESULT_KEY = 1;
    /**
     * Position of the device being sent within sceneBean.getDevices(); sendCommondIndex is the
     * position within that device's command list. Both are reset to 0 when a send starts.
     */
    int sendIndex = 0;
    int sendCommondIndex = 0;
    /**
     * Senders put ordinal() into Message.what and handleMessage maps it back with values()[what],
     * so both sides follow the declaration order of these constants.
     */
    private enum handler_key {
        SENDCMD, SENDCMDPROGRESS
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * handleMessage runs on that thread's looper, and the send indexes are only touched there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case SENDCMD:
                    final List<DeviceBean> deviceBeanList = sceneBean.getDevices();
                    // All devices are done, so the chain ends by closing the progress dialog. With
                    // an empty device list the first message lands here at once.
                    if (sendIndex >= deviceBeanList.size()) {
                        handler.sendEmptyMessage(handler_key.SENDCMDPROGRESS.ordinal());
                        return;
                    }
                    List<Commond> cmds = deviceBeanList.get(sendIndex).getCommond();
                    // This device has no commands left, so the chain moves to the next device at
                    // command 0. For example, with devices of 2 and 0 commands the messages visit
                    // (0,0), (0,1), (0,2)→(1,0), (1,0)→(2,0), and then the chain ends.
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
                    // The payload is the command address, then the value type formatted with
                    // pattern "00", then the value, KNX-encoded for type "5" as the home's scene
                    // grid sends it, else in hex. A value that does not parse as an int skips the
                    // command.
                    String value = cmd.getAddress() + StringUtils.formatNumber(cmd.getValue_type(), "00");
                    try {
                        value += cmd.getValue_type().equals("5") ? StringUtils.convertToKnxFormat(Integer.parseInt(cmd.getValue()))
                                : StringUtils.formatHexNumber(Integer.parseInt(cmd.getValue()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        sendCommondIndex++;
                        Message m = new Message();
                        m.obj = deviceBeanList;
                        m.what = handler_key.SENDCMD.ordinal();
                        handler.sendMessage(m);
                        return;
                    }
                    // Advanced before the write, so the next message picks the following command
                    // whether it comes from a callback or from the offline branch below.
                    sendCommondIndex++;

                    // The fixed prefix is joined to the payload built above and written to
                    // Configs.mDevice with the stored token. The next command is queued only from
                    // a callback, so in the normal case each command waits for the previous one's
                    // reply.
                    mCenter.cWriteBinary(GlobalScenePanelActivity.this, Configs.mDevice, "EEEE0009010101" + value,
                            mSettingManager.getToken(), new SendCmdService() {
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
                                    Log.v("send", "sendFailed"+arg1);
                                    // On failure the chain still continues, so one failed command
                                    // does not stop the ones after it.
                                    startSearchInter();

                                    Message m = new Message();
                                    m.obj = deviceBeanList;
                                    m.what = handler_key.SENDCMD.ordinal();
                                    handler.sendMessage(m);
                                }
                            });
                    // When Configs.isInterNetConnect is false, the chain advances here without
                    // waiting for a callback.
                    if (!Configs.isInterNetConnect) {
                        Message m = new Message();
                        m.obj = deviceBeanList;
                        m.what = handler_key.SENDCMD.ordinal();
                        handler.sendMessage(m);
                    }
                    break;
                case SENDCMDPROGRESS:
                    // Closes the dialog that btnUse showed, ending the send.
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_scene_control);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only detail screens started with RESULT_KEY and closed with RESULT_OK are handled. The
        // returned bean is matched to a scene device by Device id, and only its command list is
        // copied over.
        if (requestCode == RESULT_KEY && resultCode == RESULT_OK) {
            DeviceBean deviceBean = (DeviceBean) data.getSerializableExtra("device");
            for (DeviceBean device : sceneBean.getDevices()) {
                if (device.getDevice().getId() == deviceBean.getDevice().getId()) {
                    device.setCommond(deviceBean.getCommond());
                    Log.e("commond", deviceBean.getDevice().getId() + "setSuccess" + device.getDevice().getId());
                    for (Commond commond : device.getCommond()) {
                        Log.e("commond", "set success type : " + commond.getType() + " value " + commond.getValue());
                    }
                    // Only the first device with the matching id is updated.
                    break;
                }
            }
            // Refreshes the list so the rows show the new command values.
            adapter.changeDevices(sceneBean.getDevices());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The temperature text view's tag holds the current integer, and its text shows that
            // integer with ℃. A decrement happens only while the tag is not 0. For example, tag 1
            // becomes text "0℃" with tag 0, and a further press leaves it at 0.
            case R.id.ivActionReduce:
                View rootView = (View) v.getTag();
                int tag = (Integer) rootView.getTag();
                TextView tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);
                if (Integer.parseInt(tvTemp.getTag().toString()) != 0) {
                    tvTemp.setText((Integer.parseInt(tvTemp.getTag().toString()) - 1) + "℃");
                    tvTemp.setTag((Integer.parseInt(tvTemp.getTag().toString()) - 1));
                }
                // Only the command named "温度" (a slider set-point) receives the new temperature.
                // Other commands keep their values.
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        commond.setValue(tvTemp.getTag().toString());
                    }
                }
                break;
            // Mirrors the reduce case, but the increment in this code has no upper limit.
            case R.id.ivActionAdd:
                rootView = (View) v.getTag();
                tag = (Integer) rootView.getTag();
                tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);
                tvTemp.setText((Integer.parseInt(tvTemp.getTag().toString()) + 1) + "℃");
                tvTemp.setTag((Integer.parseInt(tvTemp.getTag().toString()) + 1));
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        commond.setValue(tvTemp.getTag().toString());
                    }
                }
                break;
            // Only shows the confirmation dialog; the deletion itself runs in the confirm listener
            // set in initView.
            case R.id.btnDelete:
                bDialog.show();
                break;
            case R.id.ivL:
                onBackPressed();
                break;
            case R.id.btnUse:// 使用场景
                progressDialog.show();
                // start sending from the first command on every use
                sendIndex = 0;
                sendCommondIndex = 0;
                // The progress dialog stays open until the chain reaches SENDCMDPROGRESS.
                handler.sendEmptyMessage(handler_key.SENDCMD.ordinal());
                break;
            case R.id.btnSave:// 保存场景
                // Dismissing this dialog triggers onBackPressed, so the screen closes once saving
                // finishes. The database work runs on a ThreadUtils worker, off the UI thread.
                final MyProgressDialog myProgressDialog = new MyProgressDialog(this, R.string.saving_wait);
                myProgressDialog.show();
                myProgressDialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                });
                ThreadUtils.getInstance().doWork(new Runnable() {

                    public void run() {
                        String deviceString = "";
                        // 将手动添加的设备转成全局设备保存
                        for (int i = 0; i < sceneBean.getDevices().size(); i++) {
                            // 删除原来的设备
                            DBDeviceDao.getInstance().delete(sceneBean.getDevices().get(i).getDevice());

                            // Each command is stored again as a new copy with isNotScene 0. The
                            // new ids are joined with "|" and no trailing separator, so ids 7, 8
                            // and 9 give "7|8|9".
                            String commondStr = "";
                            List<Commond> commonds = sceneBean.getDevices().get(i).getCommond();
                            for (int l = 0; l < commonds.size(); l++) {
                                Commond tempC = commonds.get(l);
                                tempC.setIsNotScene(0);
                                Commond obj = mCommondDao.add(new Commond(tempC));
                                Log.e("commond str", sceneBean.getDevices().get(i).getDevice().getName() + " ---> " + obj.getId() + " ---> " + obj.getName() + " value " + obj.getValue());
                                if (l < commonds.size() - 1) {
                                    if (commonds != null) {
                                        commondStr += obj.getId() + "|";
                                    }
                                } else {
                                    if (commonds != null) {
                                        commondStr += obj.getId();
                                    }
                                }
                            }
                            // The widget takes the new command id string and is stored as a copy.
                            // Its new id is written into the device's wid before the device is
                            // copied, so the new Device points at the new widget.
                            sceneBean.getDevices().get(i).getWidget().setIsNotScene(0);
                            sceneBean.getDevices().get(i).getWidget().setCommond(commondStr);
                            Widget widget = mWidgetDao.add(new Widget(sceneBean.getDevices().get(i).getWidget()));
                            Log.e("123", "123 widget" + widget.getId());
                            sceneBean.getDevices().get(i).getDevice().setWid(widget.getId());
                            // The stored device copy is marked global (isGlobal 1) and not
                            // scene-only (isNotScene 0).
                            Device info = new Device(sceneBean.getDevices().get(i).getDevice());
                            info.setIsGlobal(1);
                            info.setIsNotScene(0);
                            Device mDevice = mDeviceDao.add(info);
                            // Unlike commondStr, every device id here is followed by "|", so ids 3
                            // and 4 give "3|4|".
                            deviceString += mDevice.getId() + "|";
                        }
                        // The old scene row is deleted and the scene is added again with the new
                        // device id string. The returned record then replaces the bean's scene.
                        sceneBean.getScene().setDevices(deviceString);
                        mSceneDao.delete(sceneBean.getScene());
                        Scene mScene = mSceneDao.addHard(sceneBean.getScene());
                        sceneBean.setScene(mScene);
                        // Posted through the UI-thread handler after 100 ms. The dismiss fires the
                        // OnDismissListener set above, which leaves the screen.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                myProgressDialog.dismiss();
                            }
                        }, 100);
                    }
                });
                break;

            // The device's integer type is used as an ordinal into DeviceType to choose the
            // control screen. Several types share LightControlActivity or CurtainControlActivity,
            // and types not listed open nothing. The edited bean comes back through
            // onActivityResult with RESULT_KEY.
            case R.id.rlDetail:
                rootView = (View) v.getTag();
                tag = (Integer) rootView.getTag();
                DeviceBean mSelect = sceneBean.getDevices().get(tag);
                DeviceType type = DeviceType.values()[mSelect.getDevice().getType()];
                switch (type) {
                    case 空调:
                        IntentUtils.getInstance().startResultActivity(this, AirControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 新风:
                        IntentUtils.getInstance().startResultActivity(this, VentilationActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 地暖:
                        IntentUtils.getInstance().startResultActivity(this, HeaterControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 百叶窗:
                        IntentUtils.getInstance().startResultActivity(this, CurtainControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 卷叶窗:
                        IntentUtils.getInstance().startResultActivity(this, CurtainControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 台灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 吊灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 色灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case GVS色灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 通用开关:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                    case 音乐控制:
                        IntentUtils.getInstance().startResultActivity(this, MusicControlActivity.class, mSelect,
                                RESULT_KEY);
                        break;
                }
                break;
            default:

                break;
        }
    }

    /**
     * The view with id lvDevices is hidden, and the list is shown in lvFloorDevices instead. The
     * adapter gets this activity as its click, check and seek-bar listener, plus onColorBarChange.
     */
    public void initView() {
        findViewById(R.id.lvDevices).setVisibility(View.GONE);
        ivRIcon = (ImageView) findViewById(R.id.ivRIcon);
        tvSceneName = (TextView) findViewById(R.id.tvSceneName);
        tvSceneName.setText(sceneBean.getScene().getName());
        progressDialog = new MyProgressDialog(GlobalScenePanelActivity.this, R.string.please_wait);
        lvDevices = (ListView) findViewById(R.id.lvFloorDevices);
        lvDevices.setVisibility(View.VISIBLE);

        lvDevices.setAdapter(adapter = new MainSceneDeviceListAdapter(this, sceneBean.getDevices(), this, this,
                onColorBarChange, this));
        bDialog = new BlueDialog(this, R.string.scene_del);
        // On confirm, the scene record is deleted before the screen is left.
        bDialog.setConfirmListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSceneDao.delete(sceneBean.getScene());
                onBackPressed();
                bDialog.dismiss();
            }
        });
    }

    /**
     * Writes "1" or "0" only to commands whose type is "switch" and whose name is "开关"; other
     * commands keep their values.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        View rootView = (View) buttonView.getTag();
        int tag = (Integer) rootView.getTag();
        for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                commond.setValue(isChecked ? "1" : "0");
            }
        }

        Log.e("==TAG==", "onCheckedChanged: position = " + tag);
    }

    /**
     * Reads the row position but stores nothing; slider values change only when a drag ends, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        View rootView = (View) seekBar.getTag();
        int tag = (Integer) rootView.getTag();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Values are written only when a drag ends, as progress plus the command's min. For example,
     * min 16 with progress 10 stores "26". The first seek bar sets every slider command except
     * 百叶窗's "窗帘行程", and the second seek bar sets only "窗帘行程" sliders.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        View rootView = (View) seekBar.getTag();
        int tag = (Integer) rootView.getTag();
        switch (seekBar.getId()) {
            case R.id.sbActionSeekBarProgress:
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("slider".equals(commond.getType())) {
                        // the blind's travel slider is set by the second seek bar
                        if (DeviceType.values()[sceneBean.getDevices().get(tag).getDevice().getType()] == DeviceType.百叶窗
                                && "窗帘行程".equals(commond.getName())) {
                            continue;
                        }
                        commond.setValue("" + (seekBar.getProgress() + commond.getMin()));
                    }
                }
                break;
            case R.id.sbActionSeekBar2Progress:
                for (Commond commond : sceneBean.getDevices().get(tag).getCommond()) {
                    if ("slider".equals(commond.getType()) && "窗帘行程".equals(commond.getName())) {
                        commond.setValue("" + (seekBar.getProgress() + commond.getMin()));
                    }
                }
                break;
        }
    }

    enum ViewStatus {
        SCENE, DEVICE,
    }

    /**
     * Passed to the adapter for colour seek bars; none of its callbacks changes a command value.
     */
    OnSeekBarChangeListener onColorBarChange = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            View rootView = (View) seekBar.getTag();
        }
    };

}
