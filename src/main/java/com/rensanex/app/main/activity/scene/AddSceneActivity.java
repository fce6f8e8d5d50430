/*
 * Walks the user through creating a scene in three steps on one screen: enter a name and
 * optionally pick an icon, choose devices from the selected room, then set each chosen device's
 * commands and save. setPage swaps which of three views is visible and records the step in
 * pageStatus, which both the back key and the right-hand button read to decide what to do. Row
 * controls in the device list call back into this activity, which edits the Commond values held in
 * mSelectRoomBean; device detail screens started for a result hand back edited commands through
 * onActivityResult. On the last step, copies of the commands, widgets and devices are added
 * through the DAOs, linked by the ids each add returns, and the new scene is appended to
 * GvsConfig.mRoomScene.
 */
package com.rensanex.app.main.activity.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.home.setting.IconActivity;
import com.rensanex.app.main.activity.scene.air.AirControlActivity;
import com.rensanex.app.main.activity.scene.curtain.CurtainControlActivity;
import com.rensanex.app.main.activity.scene.fancoil.FanCoilActivity2;
import com.rensanex.app.main.activity.scene.heater.HeaterControlActivity;
import com.rensanex.app.main.activity.scene.light.LightControlActivity;
import com.rensanex.app.main.activity.scene.music.MusicControlActivity;
import com.rensanex.app.main.activity.scene.ventilation.VentilationActivity;
import com.rensanex.app.main.adapter.MainDeviceListAdapter;
import com.rensanex.app.main.adapter.MainSceneAddAdapter;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.bean.RoomBean;
import com.rensanex.app.main.bean.SceneBean;
import com.rensanex.app.main.config.GvsConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as click, seek-bar and check listener for the device rows; each row control's tag is its
 * row view, and that view's tag is the Integer position of the device in mSelectRoomBean's device
 * list.
 */
public class AddSceneActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    ImageView ivL;
    ImageView ivR;
    ListView lvDevices;
    ListView lvAddDevices;
    RelativeLayout rlStep1;
    MainDeviceListAdapter adapter;
    EditText etName;
    /**
     * Current step; written only by setPage, so onBackPressed and the ivR handler always see the
     * step whose view is showing.
     */
    ViewStatus pageStatus;
    MainSceneAddAdapter addSceneAdapter;
    /**
     * Replaced in initView by a RoomBean built from GvsConfig.mSelectRoom; on leaving step 2 its
     * device list is swapped for the picked devices, so row positions on step 3 index that shorter
     * list.
     */
    RoomBean mSelectRoomBean = new RoomBean();

    int RESULT_KEY = 1; // 设备控制activity返回码
    int REQUESTCODE_SELECTICON = 2; // 选择图标的RequestCode
    private long clickTime = 0;// 保存添加场景时的上次点击时间
    private int iconRes = -1;// 图标id
    /**
     * Set by the open/close/stop buttons of whichever device was tapped last. The flags are shared
     * by the whole screen; the sets below keep the same choice per device and decide whether
     * 上移/下移 or 调整/停止 commands get saved.
     */
    private boolean upAndDown;
    private boolean pause;
    /**
     * Hold the DeviceBean objects of mSelectRoomBean's list; open and close move a device into
     * upAndDownDevices and out of pauseDevices, stop does the reverse, so a device is in at most
     * one set at a time.
     */
    private Set<DeviceBean> upAndDownDevices = new HashSet<>();
    private Set<DeviceBean> pauseDevices = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_addscene);
        // initView must run first: initEvent attaches listeners to the views it finds, and setPage
        // reads those views and the adapter.
        initView();
        initEvent();
        setPage(ViewStatus.PAGE1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A device detail screen returns its DeviceBean under "device"; the entry is matched to
        // the list by device id rather than by reference, its command list replaces the one in the
        // list, the first match ends the search, and a device with no match is left unchanged.
        if (requestCode == RESULT_KEY && resultCode == Activity.RESULT_OK) {
            DeviceBean deviceBean = (DeviceBean) data.getExtras().getSerializable("device");
            for (DeviceBean device : mSelectRoomBean.getDevices()) {
                if (device.getDevice().getId() == deviceBean.getDevice().getId()) {
                    device.setCommond(deviceBean.getCommond());
                    for (Commond commond : device.getCommond()) {
                        LogUtils.e(AddSceneActivity.class.getSimpleName(), "onActivityResult : device  :    " + commond);
                    }
                    break;
                }
            }
            // Redraws the rows so the step-3 list shows the returned values.
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUESTCODE_SELECTICON && resultCode == Activity.RESULT_OK) {
            //获取选择的图标
            iconRes = data.getIntExtra("icon", -1);
            // -1 is the default here and in the field and means no icon; the image view changes
            // only for a real resource id.
            if (iconRes != -1) {
                ivIcon.setImageResource(iconRes);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Steps one page back: step 3 goes to step 2, step 2 goes to step 1, and only step 1
        // closes the screen.
        switch (pageStatus) {
            case PAGE1:
                super.onBackPressed();
                break;
            case PAGE2:
                setPage(ViewStatus.PAGE1);
                break;
            case PAGE3:
                setPage(ViewStatus.PAGE2);
                break;
        }
    }

    private void initView() {
        ivL = (ImageView) findViewById(R.id.ivL);
        ivR = (ImageView) findViewById(R.id.ivR);

        lvAddDevices = (ListView) findViewById(R.id.lvAddDevices);
        lvDevices = (ListView) findViewById(R.id.lvDevices);
        rlStep1 = (RelativeLayout) findViewById(R.id.rlStep1);
        etName = (EditText) findViewById(R.id.etName);
        // Puts the cursor after any text already in the name field.
        etName.setSelection(etName.getText().toString().length());
        mSelectRoomBean = new RoomBean(GvsConfig.mSelectRoom);

        // Both lists come from the same room: the pick list is built from GvsConfig.mSelectRoom,
        // while lvDevices starts with mSelectRoomBean's devices and is refreshed with the picked
        // ones in setPage(PAGE3).
        lvAddDevices.setAdapter(addSceneAdapter = new MainSceneAddAdapter(GvsConfig.mSelectRoom, this));
        lvDevices.setAdapter(adapter = new MainDeviceListAdapter(this, mSelectRoomBean.getDevices(), this, this, onColorBarChange, this, true));
        addSenceIconLl = (LinearLayout) findViewById(R.id.add_sence_iconll);
        addSenceIconLl.setOnClickListener(this);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

    }

    private void initEvent() {
        ivR.setOnClickListener(this);
        lvAddDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions listed by getCannotSelect ignore taps; for the others, the check box
                // is found through the view held in the row's tag, and its new state is stored by
                // position in the adapter's static selection map.
                if (!addSceneAdapter.getCannotSelect().contains(position)) {
                    CheckBox cb = (CheckBox) ((View) view.getTag()).findViewById(R.id.item_cb);
                    cb.toggle();
                    MainSceneAddAdapter.getIsSelected().put(position, cb.isChecked());
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivL:
                onBackPressed();
                break;
            case R.id.ivR:
                // On steps 1 and 2 ivR acts as "next"; on step 3 it saves the scene.
                switch (pageStatus) {
                    case PAGE1:
                        // A scene needs a name before the device pick is shown.
                        if (StringUtils.isEmpty(etName.getText().toString())) {
                            ToastUtils.showShort(this, getResources().getString(R.string.name_not_empty), 1);
                            return;
                        }
                        setPage(ViewStatus.PAGE2);
                        break;
                    case PAGE2:
                        List<DeviceBean> mDevices = addSceneAdapter.getSelectDevice();
                        if (mDevices.size() == 0) {
                            ToastUtils.showShort(this, getResources().getString(R.string.choose_a_enquipment), 1);
                            return;
                        }
                        // Between 1 and 10 devices are accepted; for example, with 11 picked the
                        // limit toast appears and the screen stays on step 2.
                        if (mDevices.size() > 10) {
                            ToastUtils.showShort(this, getResources().getString(R.string.device_num_Off), 1);
                            return;
                        }
                        // From here on, every row position refers to this picked list, not to the
                        // full room.
                        mSelectRoomBean.setDevices(mDevices);
                        setPage(ViewStatus.PAGE3);
                        break;
                    case PAGE3:
                        // Taps within 3000 ms of the previous accepted tap are ignored; for
                        // example, after a save at t=10000 a tap at 12500 returns, while one at
                        // 13000 goes through. clickTime starts at 0, so the first tap always
                        // passes.
                        if (clickTime + 3000 > System.currentTimeMillis()) {
                            return;
                        }
                        clickTime = System.currentTimeMillis();
                        // The scene gets the entered name, the chosen icon (-1 if none) and the id
                        // of the room's record.
                        Scene scene = new Scene(etName.getText().toString());
                        scene.setDrawableId(iconRes);
                        scene.setRid(mSelectRoomBean.getRoom().getId());

                        // Collects each stored device id followed by "|"; for example, device ids
                        // 21 and 22 give "21|22|".
                        String devices = "";
                        for (int i = 0; i < mSelectRoomBean.getDevices().size(); i++) {

                            // Joins the ids of this device's stored command copies; for example,
                            // copies with ids 11, 12 and 13 give "11|12|13". Whether a "|" follows
                            // an id depends only on the index l in the full command list.
                            String commondStr = "";
                            List<Commond> commonds = mSelectRoomBean.getDevices().get(i).getCommond();
                            for (int l = 0; l < commonds.size(); l++) {
                                // The copies belong to the scene (isNotScene 0), so a config
                                // download's clearNotScene() keeps them.
                                commonds.get(l).setIsNotScene(0);
                                // Each stored command is a new copy added through mCommondDao.add,
                                // and the id of the returned copy is what goes into commondStr.
                                switch (commonds.get(l).getName()) {
                                    // Previous/next track commands and the room temperature (a
                                    // reading) are never stored with a scene.
                                    case "上一首/下一首":
                                    case "实际温度":
                                        break;

                                    case "上移/下移":
                                        // Stored only if the last curtain action tapped for this
                                        // device was open or close.
                                        if (upAndDownDevices.contains(mSelectRoomBean.getDevices().get(i))) {
                                            // The copy carries the value set by the last open or
                                            // close tap on this row, "0" for open and "1" for
                                            // close.
                                            Commond commond = mCommondDao.add(new Commond(commonds.get(l)));
                                            LogUtils.e("commond str", mSelectRoomBean.getDevices().get(i).getDevice().getName() + " ---> " + commond.getId() + " ---> " + commond.getName() + " value " + commond.getValue());
                                            if (l < commonds.size() - 1) {
                                                if (commonds != null) {
                                                    commondStr += commond.getId() + "|";
                                                }
                                            } else {
                                                if (commonds != null) {
                                                    commondStr += commond.getId();
                                                }
                                            }
                                        }
                                        break;
                                    case "调整/停止":
                                        // Stored only if the last curtain action tapped for this
                                        // device was stop.
                                        if (pauseDevices.contains(mSelectRoomBean.getDevices().get(i))) {
                                            // The copy carries the "1" written by the stop button.
                                            Commond commond = mCommondDao.add(new Commond(commonds.get(l)));
                                            LogUtils.e("commond str", mSelectRoomBean.getDevices().get(i).getDevice().getName() + " ---> " + commond.getId() + " ---> " + commond.getName() + " value " + commond.getValue());
                                            if (l < commonds.size() - 1) {
                                                if (commonds != null) {
                                                    commondStr += commond.getId() + "|";
                                                }
                                            } else {
                                                if (commonds != null) {
                                                    commondStr += commond.getId();
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        // A "开关" switch whose value_type is not 1 takes back the
                                        // value stored under its own id, so toggling its check box
                                        // on step 3 never changes what is saved; onCheckedChanged
                                        // follows the same rule.
                                        Commond commond = commonds.get(l);
                                        if ("switch".equals(commond.getType())) {
                                            if ("开关".equals(commond.getName())) {
                                                if (Integer.parseInt(commond.getValue_type()) != 1) {
                                                    commond.setValue(mCommondDao.getById(String.valueOf(commond.getId())).getValue());
                                                }
                                            }
                                        }
                                        // The id returned by add, not the id of the command being
                                        // edited, goes into the widget's command string. A type-5
                                        // set-point goes in, in degrees, as its row shows it.
                                        commond = new Commond(commond);
                                        if ("5".equals(commond.getValue_type()) && "温度".equals(commond.getName())) {
                                            commond.setValue(StringUtils.getAvailValue(Integer.parseInt(commond.getValue()), commond.getMax(), commond.getMin()) + "");
                                        }
                                        commond = mCommondDao.add(commond);
                                        LogUtils.e("commond str", mSelectRoomBean.getDevices().get(i).getDevice().getName() + " ---> " + commond.getId() + " ---> " + commond.getName() + " value " + commond.getValue());
                                        if (l < commonds.size() - 1) {
                                            if (commonds != null) {
                                                commondStr += commond.getId() + "|";
                                            }
                                        } else {
                                            if (commonds != null) {
                                                commondStr += commond.getId();
                                            }
                                        }
                                        break;
                                }
                            }

                            // The command ids are written into the device's widget before the
                            // widget is copied, so the stored widget copy carries them; the id of
                            // that added widget then becomes the device's wid before the device
                            // itself is copied.
                            mSelectRoomBean.getDevices().get(i).getWidget().setCommond(commondStr);
                            Widget widget = mWidgetDao.add(new Widget(mSelectRoomBean.getDevices().get(i).getWidget()));
                            LogUtils.e("123", "123 widget" + widget.getId());
                            mSelectRoomBean.getDevices().get(i).getDevice().setWid(widget.getId());
                            Device info = new Device(mSelectRoomBean.getDevices().get(i).getDevice());
                            // The stored device copy is marked global (isGlobal 1) and as
                            // belonging to a scene (isNotScene 0); only its id links it to the
                            // scene.
                            info.setIsGlobal(1);
                            info.setIsNotScene(0);
                            Device mDevice = mDeviceDao.add(info);
                            devices += mDevice.getId() + "|";
                        }
                        // The scene is added last, after every command, widget and device copy it
                        // refers to by id.
                        scene.setDevices(devices);

                        LogUtils.e("TAG===|||", "onClick: insert scene =======>>>>>> " + scene);
                        Scene mScene = mSceneDao.add(scene);
                        // Adding the stored scene to GvsConfig.mRoomScene puts it in the room's
                        // scene list before this screen closes.
                        GvsConfig.mRoomScene.add(new SceneBean(mScene, null));
                        finish();
                        break;
                }
                break;
            case R.id.add_sence_iconll:
                // Opens the icon picker in add-scene mode; the chosen icon comes back in
                // onActivityResult under REQUESTCODE_SELECTICON.
                Intent intent = new Intent(this, IconActivity.class);
                intent.putExtra("type", IconActivity.TYPE_ADD_SENCE);
                startActivityForResult(intent, REQUESTCODE_SELECTICON);
                break;
            case R.id.rlDetail:
                // The row's Integer tag picks the device, and its numeric type indexes
                // DeviceType.values(), so the type number is read as the enum ordinal. Both blind
                // kinds share CurtainControlActivity, the four light and switch kinds share
                // LightControlActivity, and a type not listed opens nothing.
                int tag1 = (int) ((View) v.getTag()).getTag();
                DeviceBean mSelect = mSelectRoomBean.getDevices().get(tag1);
                DeviceType type = DeviceType.values()[mSelect.getDevice().getType()];
                switch (type) {
                    case 空调:
                        IntentUtils.getInstance().startResultActivity(this, AirControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 新风:
                        IntentUtils.getInstance().startResultActivity(this, VentilationActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 地暖:
                        IntentUtils.getInstance().startResultActivity(this, HeaterControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 百叶窗:
                        IntentUtils.getInstance().startResultActivity(this, CurtainControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 卷叶窗:
                        IntentUtils.getInstance().startResultActivity(this, CurtainControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 台灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 吊灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case GVS色灯:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 通用开关:
                        IntentUtils.getInstance().startResultActivity(this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 音乐控制:
                        IntentUtils.getInstance().startResultActivity(this, MusicControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 风机盘管:
                        IntentUtils.getInstance().startResultActivity(this, FanCoilActivity2.class, mSelect, RESULT_KEY);
                        break;
                }
                break;
            case R.id.ivActionOpen:
                upAndDown = true;
                pause = false;
                // 打开
                int tag = (int) ((View) v.getTag()).getTag();
                upAndDownDevices.add(mSelectRoomBean.getDevices().get(tag));
                pauseDevices.remove(mSelectRoomBean.getDevices().get(tag));
                for (Commond commond2 : mSelectRoomBean.getDevices().get(tag).getCommond()) {
                    if ("switch".equals(commond2.getType())) {
                        if ("上移/下移".equals(commond2.getName())) {
                            commond2.setValue("0");
                        }
                    }
                }
                break;
            case R.id.ivActionStop:
                upAndDown = false;
                pause = true;
                // 暂停

                int tag2 = (int) ((View) v.getTag()).getTag();
                pauseDevices.add(mSelectRoomBean.getDevices().get(tag2));
                upAndDownDevices.remove(mSelectRoomBean.getDevices().get(tag2));
                for (Commond commond2 : mSelectRoomBean.getDevices().get(tag2).getCommond()) {
                    if ("switch".equals(commond2.getType())) {
                        if ("调整/停止".equals(commond2.getName())) {
                            commond2.setValue("1");
                        }
                    }
                }
                break;
            case R.id.ivActionClose:
                upAndDown = true;
                pause = false;
                // 关闭

                int tag3 = (int) ((View) v.getTag()).getTag();
                upAndDownDevices.add(mSelectRoomBean.getDevices().get(tag3));
                pauseDevices.remove(mSelectRoomBean.getDevices().get(tag3));
                for (Commond commond2 : mSelectRoomBean.getDevices().get(tag3).getCommond()) {
                    if ("switch".equals(commond2.getType())) {
                        if ("上移/下移".equals(commond2.getName())) {
                            commond2.setValue("1");
                        }
                    }
                }
                break;
            case R.id.ivActionReduce:
                /* 降低温度 */
                View parentView = (View) v.getTag();
                int position = (int) parentView.getTag();
                TextView tvTemp = (TextView) parentView.findViewById(R.id.tvActionTemp);
                // Lowering stops at 0 and is then raised to the "温度" command's min. For example,
                // with a tag of 16 and a min of 16 the tag drops to 15, is raised back to 16, and
                // the command value becomes "16".
                if (Integer.parseInt(tvTemp.getTag().toString()) != 0) {
                    tvTemp.setText(Integer.parseInt(tvTemp.getTag().toString()) - 1 + "℃");
                    tvTemp.setTag(Integer.parseInt(tvTemp.getTag().toString()) - 1);
                }
                // Every "温度" command of the device gets the result as a string.
                for (Commond commond2 : mSelectRoomBean.getDevices().get(position).getCommond()) {
                    if ("温度".equals(commond2.getName())) {
                        if (Integer.parseInt(tvTemp.getTag().toString()) < commond2.getMin()) {
                            tvTemp.setText(commond2.getMin() + "℃");
                            tvTemp.setTag(commond2.getMin());
                        }
                        commond2.setValue(tvTemp.getTag().toString());
                    }
                }
                break;
            case R.id.ivActionAdd:
                parentView = (View) v.getTag();
                int position1 = (int) parentView.getTag();
                TextView tvTemp1 = (TextView) parentView.findViewById(R.id.tvActionTemp);
                // Raising has no guard of its own and is capped by the "温度" command's max
                // afterwards. For example, with a tag of 30 and a max of 30 the tag rises to 31,
                // is capped back to 30, and the value becomes "30".
                tvTemp1.setText(Integer.parseInt(tvTemp1.getTag().toString()) + 1 + "℃");
                tvTemp1.setTag(Integer.parseInt(tvTemp1.getTag().toString()) + 1);
                for (Commond commond2 : mSelectRoomBean.getDevices().get(position1).getCommond()) {
                    if ("温度".equals(commond2.getName())) {
                        if (Integer.parseInt(tvTemp1.getTag().toString()) > commond2.getMax()) {
                            tvTemp1.setText(commond2.getMax() + "℃");
                            tvTemp1.setTag(commond2.getMax());
                        }
                        commond2.setValue(tvTemp1.getTag().toString());
                    }
                }
                break;
        }
    }

    /**
     * Exactly one of the three views is left visible for each step.
     */
    public void setPage(ViewStatus status) {
        pageStatus = status;
        switch (status) {
            case PAGE1:
                lvAddDevices.setVisibility(View.GONE);
                rlStep1.setVisibility(View.VISIBLE);
                lvDevices.setVisibility(View.GONE);
                break;
            case PAGE2:
                lvAddDevices.setVisibility(View.VISIBLE);
                rlStep1.setVisibility(View.GONE);
                lvDevices.setVisibility(View.GONE);
                break;
            case PAGE3:
                lvAddDevices.setVisibility(View.GONE);
                rlStep1.setVisibility(View.GONE);
                lvDevices.setVisibility(View.VISIBLE);
                // Hands the picked devices to the list adapter so step 3 shows only those.
                adapter.changeDevices(mSelectRoomBean.getDevices());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The check box's tag is its row view, and that view's tag is the position; the row's
        // device is looked up from it.
        View parentView = (View) buttonView.getTag();
        int position = (int) parentView.getTag();
        for (Commond commond2 : mSelectRoomBean.getDevices().get(position).getCommond()) {
            if ("switch".equals(commond2.getType())) {
                if ("开关".equals(commond2.getName())) {
                    // With value_type 1, a checked box gives "1" and an unchecked one gives "0";
                    // any other value_type reloads the stored value, so the toggle has no effect
                    // on it.
                    if (Integer.parseInt(commond2.getValue_type()) == 1) {
                        commond2.setValue(isChecked ? "1" : "0");
                    } else {
                        Commond byId = mCommondDao.getById(String.valueOf(commond2.getId()));
                        commond2.setValue(byId.getValue());
                    }
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the row position but changes no command; slider values are taken only when the
        // drag ends.
        View parentView = (View) seekBar.getTag();
        int position = (int) parentView.getTag();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        View parentView = (View) seekBar.getTag();
        int position = (int) parentView.getTag();
        // The first bar sets every slider command except "百叶角度", and the second sets only "百叶角度".
        switch (seekBar.getId()) {
            case R.id.sbActionSeekBarProgress:
                for (Commond commond : mSelectRoomBean.getDevices().get(position).getCommond()) {
                    if ("slider".equals(commond.getType())) {
                        if (!"百叶角度".equals(commond.getName())) {
                            // The value is progress plus min; for example, progress 30 with a min
                            // of 10 gives "40", so the start of the bar maps to the command's min.
                            commond.setValue(seekBar.getProgress() + commond.getMin() + "");
                        }
                    }
                }
                break;
            case R.id.sbActionSeekBar2Progress:
                for (Commond commond : mSelectRoomBean.getDevices().get(position).getCommond()) {
                    if ("slider".equals(commond.getType())) {
                        if ("百叶角度".equals(commond.getName())) {
                            commond.setValue(seekBar.getProgress() + commond.getMin() + "");
                        }
                    }
                }
                break;
        }
    }

    /**
     * PAGE1 is name and icon, PAGE2 is the device pick, and PAGE3 sets per-device commands and
     * saves.
     */
    enum ViewStatus {
        PAGE1, PAGE2, PAGE3;
    }


    private MyProgressDialog progressDialog;

    private ImageView ivIcon;
    private LinearLayout addSenceIconLl;

    /**
     * 颜色滚动条
     */
    SeekBar.OnSeekBarChangeListener onColorBarChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the row view for the colour bar but changes no command value.
            View parentView = (View) seekBar.getTag();
        }
    };


}
