/*
 * Shows the devices and scenes of the room in GvsConfig.mSelectRoom on two switchable tabs, and
 * turns row taps, toggles and slider releases into hex command strings written to Configs.mDevice
 * through mCenter.cWriteBinary. Every command string is built the same way: a fixed prefix, the
 * command's address, its value type formatted against "00", then an encoded value or a 00/01
 * suffix. Choosing a scene replays the commands of all its devices one at a time through the
 * Handler, each write's callback posting the next step, with sendGeneration discarding steps left
 * over from an earlier replay. Device statuses arrive through didRecive and onResume as UPDATE_UI
 * messages, which copy values from GvsConfig.mStatus into the room's commands and redraw the list,
 * except during the anti-shake window that follows each user command.
 */
package com.rensanex.app.main.activity.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.control.air.AirControlActivity;
import com.rensanex.app.main.activity.control.curtain.CurtainControlActivity;
import com.rensanex.app.main.activity.control.fancoil.FanCoilActivity2;
import com.rensanex.app.main.activity.control.heater.HeaterControlActivity;
import com.rensanex.app.main.activity.control.light.LightControlActivity;
import com.rensanex.app.main.activity.control.music.MusicControlActivity;
import com.rensanex.app.main.activity.control.tv.TvActivity;
import com.rensanex.app.main.activity.control.ventilation.VentilationActivity;
import com.rensanex.app.main.activity.scene.AddSceneActivity;
import com.rensanex.app.main.adapter.MainDeviceListAdapter;
import com.rensanex.app.main.adapter.MainSceneAdapter;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.SilderListView;

import java.util.List;

/**
 * Acts as click, checked-change and seek-bar listener for the device rows. Each row control
 * carries its row's root view as tag, and that root view carries the device's index in
 * GvsConfig.mSelectRoom.getDevices() as an int tag; every handler below follows this two-step tag
 * chain to find its device.
 */
public class DeviceListActivity  extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener{

    private TextView tvTitle;
    private TextView tvScene, tvDevice;
    private View vScene, vDevice;
    private ListView lvDevices;
    private SilderListView lvScene;
    private MyProgressDialog progressDialog;
    /**
     * Position, within the replayed scene's device list, of the device whose commands are being
     * sent; reset to 0 whenever a replay starts.
     */
    int sendIndex = 0;
    /**
     * Position of the next command to send within the device at sendIndex; reset to 0 when a
     * replay starts and whenever sendIndex moves on.
     */
    int sendCommondIndex = 0;
    /**
     * Identifies the current replay, so steps of an earlier replay are dropped.
     */
    int sendGeneration = 0;
    MainSceneAdapter sceneAdapter ;
    MainDeviceListAdapter adapter;
    private ImageView ivRIcon;
    /**
     * Position in GvsConfig.mRoomScene of the scene being replayed; every SENDCMD step reads it,
     * so it is set before the first step is posted.
     */
    int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_devicelist);
        initView();
        initEvent();
        setPage(ViewStatus.DEVICE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached on every resume rather than once, so device callbacks reach this screen again
        // each time it returns to the foreground.
        if (Configs.mDevice != null) {
            Log.i("DeviceListActivity", "Configs.mDevice.setListener(deviceListener)----");
            Configs.mDevice.setListener(deviceListener);
        }
        // Picks up the current GvsConfig.mRoomScene and GvsConfig.mStatus each time the screen
        // returns; the UPDATE_UI posted here still does nothing while an anti-shake window is
        // open.
        sceneAdapter.changeData(GvsConfig.mRoomScene);
        handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
        tvTitle.setText(GvsConfig.mSelectRoom.getRoom().getName());
    }

    @Override
    public void onClick(View v) {
        // Stays empty when no command matches the button, in which case the frame is written with
        // only the prefix and any suffix.
        String value = "";
        switch (v.getId()) {
            case R.id.ivBack:
                // 返回
                onBackPressed();
                break;
            // The right icon is visible only on the scene tab (see setPage), and only there does
            // it open AddSceneActivity.
            case R.id.ivRIcon:
                switch (pageStatus) {
                    case SCENE:
                        IntentUtils.getInstance().startActivity(this, AddSceneActivity.class);
                        break;
                }
                break;
            case R.id.rlDevice:
                setPage(ViewStatus.DEVICE);
                break;
            case R.id.rlScene:
                setPage(ViewStatus.SCENE);
                break;
            // Opens the detail screen for the row's device, chosen by using the device's type
            // number as an ordinal into DeviceType; the row index goes along as extra "Tag" so the
            // target screen can find the same device in GvsConfig.mSelectRoom. A type number
            // outside DeviceType's range throws ArrayIndexOutOfBoundsException, and a type without
            // a case opens nothing.
            case R.id.rlDetail:
                View rootView = (View) v.getTag();
                int tag = (int)rootView.getTag();
                DeviceType type = DeviceType.values()[GvsConfig.mSelectRoom.getDevices().get(tag).getDevice().getType()];
                switch (type) {
                case 空调:
                    IntentUtils.getInstance().startActivity(this, AirControlActivity.class, "Tag", tag);
                    break;
                case 新风:
                    IntentUtils.getInstance().startActivity(this, VentilationActivity.class, "Tag", tag);
                    break;
                case 地暖:
                    IntentUtils.getInstance().startActivity(this, HeaterControlActivity.class, "Tag", tag);
                    break;
                case 吊灯:
                    IntentUtils.getInstance().startActivity(this, LightControlActivity.class, "Tag", tag);
                    break;
                case 台灯:
                    IntentUtils.getInstance().startActivity(this, LightControlActivity.class, "Tag", tag);
                    break;
                case 色灯:
                    IntentUtils.getInstance().startActivity(this, LightControlActivity.class, "Tag", tag);
                    break;
                case 窗帘:
                    IntentUtils.getInstance().startActivity(this, CurtainControlActivity.class, "Tag", tag);
                    break;
                case 通用开关:
                    IntentUtils.getInstance().startActivity(this, LightControlActivity.class, "Tag", tag);
                    break;
                case 百叶窗:
                    IntentUtils.getInstance().startActivity(this, CurtainControlActivity.class, "Tag", tag);
                    break;
                case 卷叶窗:
                    IntentUtils.getInstance().startActivity(this, CurtainControlActivity.class, "Tag", tag);
                    break;
                case 能源管理:
                    IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag);
                    break;
                case PM25:
                    IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag);
                    break;
                case VOC:
                    IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag);
                    break;
                case 室外温度:
                    IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag);
                    break;
                case GVS色灯:
                    IntentUtils.getInstance().startActivity(this, LightControlActivity.class, "Tag", tag);
                    break;
                // These six type constants all share TvActivity.
                case 电视32:
                case 电视33:
                case 电视56:
                case 电视57:
                case 电视6:
                case 电视8:
                    IntentUtils.getInstance().startActivity(this, TvActivity.class, "Tag", tag);
                    break;
                case 音乐控制:
                    IntentUtils.getInstance().startActivity(this, MusicControlActivity.class, "Tag", tag);
                    break;
                case 照度:
                    IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag);
                    break;
                case 风速:
                    IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag);
                    break;
                case 雨量:
                    IntentUtils.getInstance().startActivity(this, ChartActivity.class, "Tag", tag);
                    break;
                case 风机盘管:
                    IntentUtils.getInstance().startActivity(this, FanCoilActivity2.class, "Tag", tag);
                    break;
            }
                break;
            // Sends the "上移/下移" switch command with suffix 00; ivActionClose sends the same
            // command with 01. When several commands match, the last one in the list decides the
            // value.
            case R.id.ivActionOpen:
                rootView = (View) v.getTag();
                tag = (int) rootView.getTag();
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "上移/下移".equals(commond.getName())) {
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                    }
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value+"00",
                        mSettingManager.getToken(),
                        cmdService
                );
                // Opens the 5 second anti-shake window so status messages arriving right after the
                // tap don't redraw the list; every control handler below ends the same way.
                antiShake();
                break;
            case R.id.ivActionClose:
                rootView = (View) v.getTag();
                tag = (int) rootView.getTag();
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "上移/下移".equals(commond.getName())) {
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                    }
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value+"01",
                        mSettingManager.getToken(),
                        cmdService
                );
                antiShake();
                break;
            // Stop uses the "调整/停止" command, always with suffix 01.
            case R.id.ivActionStop:
                rootView = (View) v.getTag();
                tag = (int) rootView.getTag();
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "调整/停止".equals(commond.getName())) {
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                    }
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value+"01",
                        mSettingManager.getToken(),
                        cmdService
                );
                antiShake();
                break;

            // Next and previous both target the "上一首/下一首" command and differ only in the suffix:
            // 01 here, 00 for ivPrevious.
            case R.id.ivNext:
                rootView = (View) v.getTag();
                tag = (int) rootView.getTag();
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "上一首/下一首".equals(commond.getName())) {
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                    }
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value+"01",
                        mSettingManager.getToken(),
                        cmdService
                );
                antiShake();
                break;
            // Unlike the other buttons, play also stores "1" or "0" in the matched command so the
            // model agrees with the CheckBox before the next status refresh. The 01/00 suffix
            // follows the CheckBox state even when no command matched.
            case R.id.ivPlay:
                rootView = (View) v.getTag();
                tag = (int) rootView.getTag();
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "播放/停止".equals(commond.getName())) {
                        if (((CheckBox)v).isChecked()) {
                            commond.setValue("1");
                        } else {
                            commond.setValue("0");
                        }
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                    }
                }
                if (((CheckBox)v).isChecked()) {
                    value = value + "01";
                } else {
                    value = value + "00";
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value,
                        mSettingManager.getToken(),
                        cmdService
                );
                antiShake();
                break;
            case R.id.ivPrevious:
                rootView = (View) v.getTag();
                tag = (int) rootView.getTag();
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond.getType()) && "上一首/下一首".equals(commond.getName())) {
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                    }
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value+"00",
                        mSettingManager.getToken(),
                        cmdService
                );
                antiShake();
                break;
            // The temperature lives in the TextView tag as a number and in its text with ℃; the
            // tag is what is parsed and updated. The decrement stops at 0, then the "温度" command's
            // min clamps it: with tag 16 and min 16, 16 becomes 15 and is clamped back to 16, so
            // 16 is sent again.
            case R.id.ivActionReduce:
                rootView = (View) v.getTag();
                tag = (int)rootView.getTag();
                TextView tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);
                if (Integer.parseInt(tvTemp.getTag().toString()) != 0) {
                    tvTemp.setText((Integer.parseInt(tvTemp.getTag().toString()) - 1) + "℃");
                    tvTemp.setTag(Integer.parseInt(tvTemp.getTag().toString()) - 1);
                }
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        if (Integer.parseInt(tvTemp.getTag().toString()) < commond.getMin()) {
                            tvTemp.setText(commond.getMin() + "℃");
                            tvTemp.setTag(commond.getMin());
                        }
                        commond.setValue(tvTemp.getTag().toString());
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                        // Value type "5" is encoded with convertToKnxFormat, any other type as hex
                        // from formatHexNumber; the same split recurs in every value write below.
                        if (commond.getValue_type().equals("5")) {
                           value += StringUtils.convertToKnxFormat(Integer.parseInt(tvTemp.getTag().toString()));
                        } else
                            value += StringUtils.formatHexNumber(Integer.parseInt(tvTemp.getTag().toString()));
                    }
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value,
                        mSettingManager.getToken(),
                        cmdService
                );
                antiShake();
                break;
            // Raising has no zero check and is clamped by the "温度" command's max instead: tag 30
            // with max 30 becomes 31, is clamped back to 30, and 30 is sent.
            case R.id.ivActionAdd:
                rootView = (View) v.getTag();
                tag = (int)rootView.getTag();
                tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);
                tvTemp.setText((Integer.parseInt(tvTemp.getTag().toString())+1)+"℃");
                tvTemp.setTag(Integer.parseInt(tvTemp.getTag().toString())+1);
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        if (Integer.parseInt(tvTemp.getTag().toString()) > commond.getMax()) {
                            tvTemp.setText(commond.getMax() + "℃");
                            tvTemp.setTag(commond.getMax());
                        }
                        commond.setValue(tvTemp.getTag().toString());
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                        if (commond.getValue_type().equals("5")) {
                            value +=StringUtils.convertToKnxFormat(Integer.parseInt(tvTemp.getTag().toString()));
                        } else
                            value+= StringUtils.formatHexNumber(Integer.parseInt(tvTemp.getTag().toString()));
                    }
                }
                Log.e("123","value "+value);
                mCenter.cWriteBinary(this,
                        Configs.mDevice,
                        "EEEE0009010101"+value,
                        mSettingManager.getToken(),
                        cmdService
                );
                antiShake();
                break;


        }
    }

    /**
     * Current tab; set only by setPage and read by the ivRIcon click.
     */
    ViewStatus pageStatus;

    enum ViewStatus {
        SCENE, DEVICE
    }

    /**
     * Switches tabs by toggling which list is visible, recolouring both tab labels and showing
     * only the active tab's underline with a 1 second scale-in. On the scene tab the add icon also
     * fades in over 1 second; on the device tab it is hidden. Clearing the other underline's and
     * the icon's animations first drops what the previous tab left on them.
     */
    private void setPage(ViewStatus status) {
        pageStatus = status;
        AnimationSet animationSet = new AnimationSet(true);
        // Scales x from 0.2 to 1 while y stays 1, pivoted on the view's centre, so the underline
        // grows outward from the middle.
        ScaleAnimation animation = new ScaleAnimation(0.2f, 1.0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animationSet.addAnimation(animation);
        AnimationSet alaphAnimation = new AnimationSet(true);
        AlphaAnimation aAnimation = new AlphaAnimation(0.2f, 1.0f);
        aAnimation.setDuration(1000);
        alaphAnimation.addAnimation(aAnimation);
        switch (status) {
            case SCENE:
                vDevice.setAnimation(null);
                ivRIcon.setAnimation(null);
                lvScene.setVisibility(View.VISIBLE);
                lvDevices.setVisibility(View.GONE);
                tvScene.setTextColor(getResources().getColor(R.color.gvs_common_red));
                vScene.setVisibility(View.VISIBLE);
                tvDevice.setTextColor(getResources().getColor(R.color.gvs_common_gray));
                vDevice.setVisibility(View.GONE);
                vScene.setAnimation(animationSet);
                ivRIcon.setImageResource(R.drawable.ic_add);
                ivRIcon.setVisibility(View.VISIBLE);
                ivRIcon.setAnimation(alaphAnimation);
                break;
            case DEVICE:
                vScene.setAnimation(null);
                ivRIcon.setAnimation(null);
                ivRIcon.setVisibility(View.GONE);
                lvScene.setVisibility(View.GONE);
                lvDevices.setVisibility(View.VISIBLE);
                tvScene.setTextColor(getResources().getColor(R.color.gvs_common_gray));
                vScene.setVisibility(View.GONE);
                tvDevice.setTextColor(getResources().getColor(R.color.gvs_common_red));
                vDevice.setVisibility(View.VISIBLE);
                vDevice.setAnimation(animationSet);
                break;
        }
    }

    /**
     * Must run before initEvent and setPage, which use the views and sceneAdapter set here.
     * GvsConfig.mSelectRoom must already be set, because it is read both for the log line and for
     * the device list.
     */
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.textView);
        tvScene = (TextView) findViewById(R.id.tvScene);
        vScene = findViewById(R.id.vScene);
        tvDevice = (TextView) findViewById(R.id.tvDevice);
        vDevice = findViewById(R.id.vDevice);
        ivRIcon  = (ImageView) findViewById(R.id.ivRIcon);
        lvDevices = (ListView) findViewById(R.id.lvDevices);
        lvScene = (SilderListView) findViewById(R.id.lvScene);
        Log.e(getClass().getSimpleName(), "initView: GvsConfig.mSelectRoom ==> "+GvsConfig.mSelectRoom.getRoom().getName()+" ,  rid =  "+GvsConfig.mSelectRoom.getRoom().getRid()+" , "+GvsConfig.mSelectRoom.getDevices().size());
        // The activity serves as click, checked-change and seek listener for the rows, with
        // onColorBarChange passed as a second seek listener.
        lvDevices.setAdapter(adapter =new MainDeviceListAdapter(this,
                GvsConfig.mSelectRoom.getDevices(), this, this, onColorBarChange, this));
        lvScene.setAdapter(sceneAdapter = new MainSceneAdapter(this,
                GvsConfig.mRoomScene) {
            // Starts a replay of the scene at position without storing it as the room's chosen
            // scene, unlike the item click in initEvent. Raising sendGeneration before posting the
            // first SENDCMD makes any steps still queued from an earlier replay stop at the
            // generation check.
            @Override
            public void useScene(int position) {
                progressDialog.show();
                selectPosition = position;// 记录
                sendIndex = 0;
                sendCommondIndex = 0;
                sendGeneration++;
                handler.obtainMessage(handler_key.SENDCMD.ordinal(), sendGeneration, 0).sendToTarget();
            }
        });
        // Created after the adapters; it is used only from useScene and item clicks, which need
        // user input and so come after onCreate.
        progressDialog = new MyProgressDialog(this, R.string.please_wait);
    }

    /**
     * Wires scene row clicks; each click highlights the row, remembers the scene for the room and
     * replays it.
     */
    public void initEvent() {
        lvScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's ViewHolder is kept as the tag of its holderEdit view. The previously
                // selected row is set back to white before this one turns grey, so at most one row
                // is highlighted at a time.
                MainSceneAdapter.ViewHolder holder = (MainSceneAdapter.ViewHolder) view.findViewById(R.id.holderEdit).getTag();
                if (sceneAdapter.getSelectholder() != null)
                    sceneAdapter.getSelectholder().scrollView.getContentView().setBackgroundColor(getResources().getColor(R.color.gvs_common_white));
                holder.scrollView.getContentView().setBackgroundColor(getResources().getColor(R.color.gvs_common_gray));
                sceneAdapter.setSelectholder(holder);

                selectPosition = holder.position;// 记录
                // Stores the chosen scene's id in mSettingManager under the room's id as key.
                mSettingManager.set("" + GvsConfig.mSelectRoom.getRoom().getId(),
                        GvsConfig.mRoomScene.get(selectPosition).getScene().getId());
                progressDialog.show();
                sendIndex = 0;
                sendCommondIndex = 0;
                sendGeneration++;
                handler.obtainMessage(handler_key.SENDCMD.ordinal(), sendGeneration, 0).sendToTarget();
            }
        });
    }


    /**
     * Runs on the looper of the thread that creates the activity. Each message's what is the
     * ordinal of a handler_key; scene replay steps, the anti-shake timer and status redraws all
     * pass through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value beyond the enum's size throws ArrayIndexOutOfBoundsException.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case SENDCMDPROGRESS:
                    progressDialog.dismiss();
                    break;
                case SENDCMD:
                    // A step from an older generation belongs to a replay that a newer scene
                    // choice has restarted, so it is dropped; otherwise both replays would advance
                    // the shared sendIndex and sendCommondIndex.
                    if (msg.arg1 != sendGeneration) {
                        break;
                    }
                    final int gen = msg.arg1;
                    // A scene whose device list hasn't been loaded is reloaded before it is read.
                    if (GvsConfig.mRoomScene.get(selectPosition).getDevices() == null)
                        GvsConfig.mRoomScene.get(selectPosition).reload(DeviceListActivity.this);
                    List<DeviceBean> deviceBeanList = GvsConfig.mRoomScene.get(selectPosition).getDevices();
                    // The replay walks a two-level cursor: sendIndex over the scene's devices and
                    // sendCommondIndex over that device's commands. Example: device A with 2
                    // commands and device B with none goes A0, A1; command index 2 moves on to B;
                    // B's empty list moves sendIndex to 2; and 2 ≥ 2 dismisses the progress
                    // dialog.
                    if (sendIndex >= deviceBeanList.size()) {
                        handler.sendEmptyMessage(handler_key.SENDCMDPROGRESS.ordinal());
                    } else {
                        List<Commond> cmds = deviceBeanList.get(sendIndex).getCommond();
                        // Past this device's last command: move to the next device and repost
                        // straight away without writing anything.
                        if (sendCommondIndex >= cmds.size()) {
                            sendIndex++;
                            sendCommondIndex =0;

                            Message m = new Message();
                            m.obj = deviceBeanList;
                            m.arg1 = gen;
                            m.what = handler_key.SENDCMD.ordinal();
                            handler.sendMessage(m);

                        } else {
                            Commond cmd = cmds.get(sendCommondIndex);
                            String value = cmd.getAddress() + StringUtils.formatNumber(cmd.getValue_type(),"00");
                            // Type "5" uses KNX encoding. "RGB+明度" appends its stored value
                            // unchanged. All others parse the value as an int, and a non-numeric
                            // value skips the command.
                            try {
                                if (cmd.getValue_type().equals("5")) {
                                    value += StringUtils.convertToKnxFormat(Integer.parseInt(cmd.getValue()));
                                } else  if (cmd.getName().equals("RGB+明度")) {
                                    value += cmd.getValue();
                                } else
                                    value += StringUtils.formatHexNumber(Integer.parseInt(cmd.getValue()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                sendCommondIndex ++ ;
                                Message m = new Message();
                                m.obj = deviceBeanList;
                                m.arg1 = gen;
                                m.what = handler_key.SENDCMD.ordinal();
                                handler.sendMessage(m);
                                break;
                            }
                            // The index moves on before the write, so whichever callback posts the
                            // next step reads the following command.
                            sendCommondIndex ++ ;
                            Log.e("send cmd", "value --- "+value);
                            mCenter.cWriteBinary(
                                    DeviceListActivity.this,
                                    Configs.mDevice,
                                    "EEEE0009010101"+value,
                                    mSettingManager.getToken(),
                                    new SendCmdService() {
                                        @Override
                                        public void onSuccess(String data) {
                                            Log.v("send", "sendSuccess");
                                            Message m = new Message();
                                            m.obj = selectPosition;
                                            m.arg1 = gen;
                                            m.what = handler_key.SENDCMD.ordinal();
                                            handler.sendMessage(m);
                                        }

                                        @Override
                                        public void onFailed(Throwable error, String content) {
                                            Log.v("send", "sendFailed"+content);
                                            // A failed write calls startSearchInter and still
                                            // moves on to the next command, so one failure doesn't
                                            // halt the scene.
                                            startSearchInter();
                                            Message m = new Message();
                                            m.obj = selectPosition;
                                            m.arg1 = gen;
                                            m.what = handler_key.SENDCMD.ordinal();
                                            handler.sendMessage(m);
                                        }

                                    });
                            // Without an internet connection the next step is posted straight away
                            // instead of waiting for the write's callback.
                            if (!Configs.isInterNetConnect) {
                                Message m = new Message();
                                m.obj = selectPosition;
                                m.arg1 = gen;
                                m.what = handler_key.SENDCMD.ordinal();
                                handler.sendMessage(m);
                            }
                        }

                    }
                    break;
                // Closes the anti-shake window and redraws at once, so statuses that arrived
                // during the window now show.
                case ANTI_SHAKE:
                    isAntiShake = false;
                    handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
                    break;
                case UPDATE_UI:
                    if (isAntiShake) {
                        break;
                    }
                    // These guards let UPDATE_UI arrive before a room is chosen or before its
                    // devices are loaded.
                    if (GvsConfig.mSelectRoom == null) {
                        break;
                    }
                    if (GvsConfig.mSelectRoom.getDevices() == null) {
                        break;
                    }
                    // Only non-empty statuses overwrite a command's value; GvsConfig.mStatus is
                    // looked up by the command's receive address, so commands without a status
                    // keep their current value.
                    for (DeviceBean deviceBean :GvsConfig.mSelectRoom.getDevices()) {
                        for (Commond commond : deviceBean.getCommond()) {
                            if (!StringUtils.isEmpty(GvsConfig.mStatus.get(commond.getReceive()))) {
                                commond.setValue(GvsConfig.mStatus.get(commond.getReceive()));
                            }
                        }
                    }
                    adapter.changeDevices(GvsConfig.mSelectRoom.getDevices());
                    break;
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onColorBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            View rootView = (View) seekBar.getTag();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Handles a row's power toggle through the switch command named "开关". For value type 1 it
     * sends 01 or 00 from isChecked. For other types it sends the value stored for that command in
     * mCommondDao, or the in-memory value when none is stored, encoded as KNX for type "5" or as
     * hex sized by the value type, so isChecked doesn't change what is sent there. A non-numeric
     * value type or value throws NumberFormatException; antiShake runs even when no command
     * matched.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        View rootView = (View) buttonView.getTag();
        int tag = (int)rootView.getTag();
        for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
              LogUtils.e("////////////////", "onCheckedChanged: "+commond.getValue()+" , "+commond.getValue_type()+" , "+commond.getAddress()+" , "+commond.getName());
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                String value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                if (Integer.parseInt(commond.getValue_type()) == 1) {
                    value = value + (isChecked?"01":"00");
                    mCenter.cWriteBinary(this,
                            Configs.mDevice,
                            "EEEE0009010101"+value,
                            mSettingManager.getToken(),
                            cmdService
                    );
                } else {
                    Commond byId = mCommondDao.getById(commond.getId() + "");
                    if (byId != null) {
                        commond.setValue(byId.getValue());
                    }
                    if (commond.getValue_type().equals("5")) {
                        value += StringUtils.convertToKnxFormat(Integer.parseInt(commond.getValue()));
                    } else
                        value += StringUtils.formatHexNumber(Integer.parseInt(commond.getValue()), Integer.parseInt(commond.getValue_type()));
                    mCenter.cWriteBinary(this,
                            Configs.mDevice,
                            "EEEE0009010101"+value,
                            mSettingManager.getToken(),
                            cmdService
                    );
                }

            }
            Log.e("==com===", "onCheckedChanged: "+commond.getName() );
        }
        antiShake();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        View rootView = (View) seekBar.getTag();
        int tag = (int)rootView.getTag();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Writes only when the user lets go of a bar, so one drag sends one command. Progress is an
     * offset from the command's min: progress 40 with min 10 stores "50" in the command and sends
     * 50.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        View rootView = (View) seekBar.getTag();
        int tag = (int)rootView.getTag();
        String value = "";
        switch (seekBar.getId()) {
            // The first bar drives every slider command except "百叶角度", the second bar only "百叶角度".
            // Each matching command gets the new value stored, but the last match alone decides
            // what is written.
            case R.id.sbActionSeekBarProgress:
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("slider".equals(commond.getType())  && !"百叶角度".equals(commond.getName())) {
                        commond.setValue((seekBar.getProgress() + commond.getMin()) + "");
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                        if (commond.getValue_type().equals("5")) {
                            value += StringUtils.convertToKnxFormat(seekBar.getProgress() + commond.getMin());
                        } else
                            value += StringUtils.formatHexNumber(seekBar.getProgress() + commond.getMin());
                    }
                }
                break;
            case R.id.sbActionSeekBar2Progress:
                for (Commond commond :GvsConfig.mSelectRoom.getDevices().get(tag).getCommond()) {
                    if ("slider".equals(commond.getType())  && "百叶角度".equals(commond.getName())) {
                        commond.setValue((seekBar.getProgress() + commond.getMin()) + "");
                        value = commond.getAddress()+ StringUtils.formatNumber(commond.getValue_type(),"00");
                        if (commond.getValue_type().equals("5")) {
                            value += StringUtils.convertToKnxFormat(seekBar.getProgress() + commond.getMin());
                        } else
                            value += StringUtils.formatHexNumber(seekBar.getProgress() + commond.getMin());
                    }
                }
                break;
        }

        // Written even when no slider command matched, in which case only the prefix is sent.
        mCenter.cWriteBinary(this,
                Configs.mDevice,
                "EEEE0009010101"+value,
                mSettingManager.getToken(),
                cmdService
        );
        antiShake();
    }

    /**
     * Redraws only for addresses that have a non-empty entry in the adapter's receive map, so
     * status traffic for addresses not shown in this list doesn't redraw it.
     */
    @Override
    protected void didRecive(GizWifiDevice device, String address) {
        super.didRecive(device, address);
        if (!StringUtils.isEmpty(adapter.getReceives().get(address))) {
            handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
        }
    }

    /**
     * Ordinals serve as Message.what codes, so only messages posted through this enum decode
     * correctly in handleMessage.
     */
    private enum handler_key {
        ANTI_SHAKE, SENDCMD, SENDCMDPROGRESS, UPDATE_UI ,
        Anim,
    }

    /**
     * True during the window opened by antiShake; UPDATE_UI does nothing while it is set.
     */
    private boolean isAntiShake = false;

    // Suppresses status refreshes for 5 seconds after a user command
    private void antiShake() {
        // Removing the pending ANTI_SHAKE first means repeated commands extend the window: taps at
        // 0 s and 3 s keep it open until 8 s.
        handler.removeMessages(handler_key.ANTI_SHAKE.ordinal());
        isAntiShake = true;
        handler.sendEmptyMessageDelayed(handler_key.ANTI_SHAKE.ordinal(), 5000);
    }
}
