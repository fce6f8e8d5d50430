/*
 * Runs a five-page wizard that builds a global scene: a name, a set of rooms, then for each room a
 * subset of devices and the command values they should carry. At the end these are saved as new
 * command, widget, device and scene records. The confirm button and onBackPressed move between
 * pages through setPage, which keeps one list or panel visible per page and reloads that page's
 * adapter from shared state. Rooms picked on page two are kept in selectRooms, keyed by floor id.
 * Tapping a room on page three sets mSelectRoomBean; its chosen devices are edited on page five by
 * row buttons, switches, seek bars and child editor activities, then written back into
 * selectRooms. Confirming page three calls dealPage3, which walks selectRooms floor by floor,
 * stores copies of everything and takes the scene icon from preferences.
 */
package com.rensanex.app.main.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.PreferenceUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ThreadUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.control.tv.TvActivity;
import com.rensanex.app.main.activity.home.setting.IconActivity;
import com.rensanex.app.main.activity.scene.air.AirControlActivity;
import com.rensanex.app.main.activity.scene.curtain.CurtainControlActivity;
import com.rensanex.app.main.activity.scene.fancoil.FanCoilActivity2;
import com.rensanex.app.main.activity.scene.heater.HeaterControlActivity;
import com.rensanex.app.main.activity.scene.light.LightControlActivity;
import com.rensanex.app.main.activity.scene.music.MusicControlActivity;
import com.rensanex.app.main.activity.scene.ventilation.VentilationActivity;
import com.rensanex.app.main.adapter.MainDeviceListAdapter;
import com.rensanex.app.main.adapter.MainGlobalSceneAddRoomAdapter;
import com.rensanex.app.main.adapter.MainGlobalSceneRoomAdapter;
import com.rensanex.app.main.adapter.MainSceneAddAdapter;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.bean.RoomBean;
import com.rensanex.app.main.config.GvsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click, seek-bar and check-change listener for its own views and for the device rows,
 * so each callback below tells rows apart by view id and by the position stored in the row's tag.
 */
public class AddGlobalSceneActivity extends BaseActivity implements OnClickListener, OnSeekBarChangeListener, OnCheckedChangeListener {

    /**
     * 类名
     */
    private static final String TAG = "AddGlobalSceneActivity";
    /**
     * 用户当前的操作状态
     */
    enum ViewStatus {
        /**
         * Pages in wizard order: PAGE1 name, PAGE2 room picker, PAGE3 chosen rooms, PAGE4 device
         * picker for one room, PAGE5 command editor for that room's chosen devices.
         */
        PAGE1, PAGE2, PAGE3, PAGE4, PAGE5;
    }

    /**
     * view
     */
    ImageView ivL, ivR, ivIcon;
    /**
     * lvAddDevices picks devices for the current room on PAGE4; lvDevices edits their commands on
     * PAGE5.
     */
    ListView lvAddDevices, lvDevices;
    /**
     * lvAddRooms picks rooms on PAGE2; lvRooms lists the picked rooms by floor on PAGE3.
     */
    ListView lvAddRooms, lvRooms;
    RelativeLayout rlStep1;
    EditText etName;

    /**
     * view的状态
     */
    ViewStatus pageStatus;

    /**
     * data
     */
    HashMap<Integer, List<RoomBean>> selectRooms = new HashMap<Integer, List<RoomBean>>();
    /**
     * mSelectRoomBean is the room opened from PAGE3, whose devices PAGE4 and PAGE5 work on; it
     * starts as an empty RoomBean so the adapters built in initView have something to bind.
     * mSelectGlobalRoomBean is the matching RoomBean looked up from GvsConfig and stays null until
     * a room whose floor is found is tapped. selectRooms above maps a floor id to the rooms picked
     * on that floor.
     */
    RoomBean mSelectRoomBean = new RoomBean(),mSelectGlobalRoomBean;

    /**
     * adapter
     */
    MainSceneAddAdapter addSceneAdapter;
    /**
     * Both this editor adapter and addSceneAdapter are refreshed through setPage rather than
     * rebuilt.
     */
    MainDeviceListAdapter adapter;
    /**
     * globalSceneAddAdapter holds the PAGE2 room checkboxes over all GvsConfig rooms;
     * globalSceneAdd2Adapter shows selectRooms on PAGE3.
     */
    MainGlobalSceneAddRoomAdapter globalSceneAddAdapter;
    MainGlobalSceneRoomAdapter globalSceneAdd2Adapter;

    /**
     * 加载等待弹窗
     */
    MyProgressDialog progressDialog;

    /**
     * 打开设备详情界面的请求码，在onActivityResult()中对比
     */
    int RESULT_KEY = 1;

    /**
     * 选择场景图标
     */
    private static final int REQUESTCODE_SWITCHICON = 1001;
    /**
     * Row that opens IconActivity; its click arrives in onClick under R.id.add_sence_iconll.
     */
    private LinearLayout switchIconLL;

    /**
     * life
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls read it, and initView
        // must run before setPage, which uses the views and adapters it creates.
        setContentView(R.layout.main_activity_addscene);

        //初始化view，控件
        initView();
        //初始化事件
        initEvent();
        //初始化页面状态
        setPage(ViewStatus.PAGE1);
    }

    /**
     * 其他界面返回结果的回调
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        /**来自"打开设备act"回调*/
        if (requestCode == RESULT_KEY && resultCode == RESULT_OK) {
            // Device editors return the edited DeviceBean under "device"; only its commands are
            // kept, copied onto the row with the same device id in mSelectRoomBean. A result with
            // no matching id changes no row.
            DeviceBean deviceBean = (DeviceBean) data.getSerializableExtra("device");
            //find and insert
            for (DeviceBean device : mSelectRoomBean.getDevices()) {
                if (device.getDevice().getId() == deviceBean.getDevice().getId()) {
                    device.setCommond(deviceBean.getCommond());
                    break;
                }
            }
            // Refresh the PAGE5 rows so they show the returned command values.
            adapter.changeDevices(mSelectRoomBean.getDevices());
        }
        /**来自"选择场景图标act"回调*/
        else if (requestCode == REQUESTCODE_SWITCHICON && resultCode == RESULT_OK) {//选择图标
            // When the extra is missing, iconRes is -1. The chosen id is stored under
            // "add_sence_switchicon", which initView reads on the next launch and dealPage3 reads
            // when saving the scene.
            int iconRes = data.getIntExtra("icon", -1);
            ivIcon.setImageResource(iconRes);
            // 保存图片资源id
            PreferenceUtils.setPrefInt(this, "add_sence_switchicon", iconRes);
        }
    }

    /**
     * 当前活动返回调用
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 自己的返回
     */
    @Override
    public void onBackPressed() {
        // Back walks one page toward PAGE1, and only PAGE1 leaves the activity; onCreate sets
        // pageStatus through setPage before any back press can arrive.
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
            case PAGE4:
                setPage(ViewStatus.PAGE3);
                break;
            // PAGE5 returns to PAGE3, not PAGE4, and skips the copy into selectRooms that
            // confirming PAGE5 makes.
            case PAGE5:
                setPage(ViewStatus.PAGE3);
                break;
            default:
                break;
        }
    }

    /**
     * view
     */
    private void initView() {
        ivL = (ImageView) findViewById(R.id.ivL);//返回
        ivR = (ImageView) findViewById(R.id.ivR);//确认
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        lvAddDevices = (ListView) findViewById(R.id.lvAddDevices);//lvAddDevices 设备选择列表
        lvDevices = (ListView) findViewById(R.id.lvDevices);//lvDevices

        lvAddRooms = (ListView) findViewById(R.id.lvAddRooms);//lvAddRooms 房间选择列表
        lvRooms = (ListView) findViewById(R.id.lvRooms);//lvRooms

        rlStep1 = (RelativeLayout) findViewById(R.id.rlStep1);//rlStep1  场景名字布局
        etName = (EditText) findViewById(R.id.etName);//etName 场景名字
        // Moves the cursor to the end of whatever text the layout preloads.
        etName.setSelection(etName.getText().toString().length());//设置光标永远在字符串的最后

        //得到之前的资源，如果为空则返回scene_ic_home
        int i = PreferenceUtils.getPrefInt(this, "add_sence_switchicon", -1) == -1 ? R.drawable.scene_ic_home : PreferenceUtils.getPrefInt(this, "add_sence_switchicon", -1);
        // A stored -1 means no icon was chosen and falls back to scene_ic_home; the preference is
        // read twice, once for the test and once for the value.
        ivIcon.setImageResource(i);
        switchIconLL = (LinearLayout) findViewById(R.id.add_sence_iconll);

        // 加载等待对话框
        progressDialog = new MyProgressDialog(AddGlobalSceneActivity.this, getResources().getString(R.string.please_wait));

        // The room adapters read the shared GvsConfig room and floor lists; lvRooms starts from
        // the empty selectRooms map and is refilled on each visit to PAGE3.
        lvAddRooms.setAdapter(globalSceneAddAdapter = new MainGlobalSceneAddRoomAdapter(this, GvsConfig.mRooms, GvsConfig.mFloors));
        lvRooms.setAdapter(globalSceneAdd2Adapter = new MainGlobalSceneRoomAdapter(this, selectRooms, GvsConfig.mFloors));
        // Built with the placeholder room and a null global room; setPage(PAGE4) hands in the real
        // pair through changeData.
        lvAddDevices.setAdapter(addSceneAdapter = new MainSceneAddAdapter(mSelectRoomBean, mSelectGlobalRoomBean, this));
        // This activity and onColorBarChange are handed to the row adapter. onClick,
        // onCheckedChanged and the seek bar callbacks expect each row control's tag to be the
        // row's root view, and that root's tag to be the row position.
        lvDevices.setAdapter(
                adapter = new MainDeviceListAdapter(this, mSelectRoomBean.getDevices(), this, this,
                        onColorBarChange, this, true)
        );
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        ivR.setOnClickListener(this);//ivR

        lvAddDevices.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//view是具体item

                // Positions listed by getCannotSelect ignore taps. Any other tap toggles the row's
                // checkbox, found through the item view's tag, and records its new state by
                // position in the adapter's getIsSelected map.
                if (!addSceneAdapter.getCannotSelect().contains(position)) {
                    CheckBox cb = (CheckBox) ((View) view.getTag()).findViewById(R.id.item_cb);
                    cb.toggle();
                    AddGlobalSceneActivity.this.addSceneAdapter.getIsSelected().put(position, cb.isChecked());
                }
            }
        });

        lvAddRooms.setOnItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle as the device list, with every position selectable.
                CheckBox cb = (CheckBox) ((View) view.getTag()).findViewById(R.id.item_cb);
                cb.toggle();
                globalSceneAddAdapter.getIsSelected().put(position, cb.isChecked());
            }

        });

        lvRooms.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 房间id为-1的项不是实际房间，不可点击
                if (globalSceneAdd2Adapter.list.get(position).getRoom().getId() != -1) {

                    //得到了用户当前选中的room
                    mSelectRoomBean = (RoomBean) globalSceneAdd2Adapter.getItem(position);

                    // Finds the Floor whose fid, parsed from text, equals the room's fid, so
                    // GvsConfig.getRoomBean can be asked by that floor's id. A non-numeric fid
                    // makes parseInt throw. If no floor matches, mSelectGlobalRoomBean keeps
                    // whatever room it held before.
                    Floor mSelectFloor=null;
                    for (Floor floor : GvsConfig.mFloors) {
                        if (Integer.parseInt(floor.getFid()) == mSelectRoomBean.getRoom().getFid()) {
                            mSelectFloor = floor;
                            break;
                        }
                    }
                    if (mSelectFloor != null) {
                        mSelectGlobalRoomBean = GvsConfig.getRoomBean(mSelectFloor.getId(), mSelectRoomBean.getRoom().getId());
                    }

                    // PAGE4 then loads this room into the device picker.
                    setPage(ViewStatus.PAGE4);
                }
            }
        });
        switchIconLL.setOnClickListener(this);
    }

    /**
     * click_event
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivL://返回
                onBackPressed();
                break;

            case R.id.ivR://确定
                // Confirm acts on the current page: it checks that page's input, stores it in
                // shared state, then calls setPage.
                switch (pageStatus) {

                    case PAGE1:
                        // The name is only checked here; dealPage3 reads etName again when saving.
                        if (StringUtils.isEmpty(etName.getText().toString())) {// 场景命名
                            ToastUtils.showShort(AddGlobalSceneActivity.this, getResources().getString(R.string.name_not_empty), Toast.LENGTH_LONG);// 命名不能为空
                        } else {
                            setPage(ViewStatus.PAGE2);
                        }
                        break;

                    case PAGE2:
                        LogUtils.e(TAG, "onClick: 点击页面-----PAGE2-----");

                        // A null from getSelectedRooms means nothing was picked. Otherwise the
                        // returned map replaces selectRooms wholesale and setPage(PAGE3) shows it.
                        if (globalSceneAddAdapter.getSelectedRooms() == null) {// 选择房间
                            ToastUtils.showShort(AddGlobalSceneActivity.this, getResources().getString(R.string.choose_a_room), Toast.LENGTH_LONG);
                        } else {

                            //得到用户选择的房间
                            selectRooms = globalSceneAddAdapter.getSelectedRooms();

                            setPage(ViewStatus.PAGE3);// PAGE3 为全局选择的房间列表界面
                        }
                        break;

                    case PAGE3:

                        LogUtils.e(TAG, "onClick: 点击页面-----PAGE3-----");
                        // Confirm is ignored within 3000 ms of the last save attempt, since
                        // clickTime is stamped when dealPage3's UI work begins: with clickTime
                        // 10000, a tap at 12000 fails 13000 <= 12000 and does nothing. Past that
                        // window, isBusying blocks a second save until the empty-device path
                        // clears it.
                        if (clickTime + 3000 <= System.currentTimeMillis()) {
                            if (isBusying) {
                                ToastUtils.showShort(AddGlobalSceneActivity.this, AddGlobalSceneActivity.this.getResources().getString(R.string.wait_a_moment),
                                        Toast.LENGTH_LONG);
                                return;
                            } else {
                                isBusying = true;
                                progressDialog.show();
                                dealPage3();

                            }
                          }
                            break;

                    case PAGE4:
                        LogUtils.e(TAG, "onClick: 点击页面-----PAGE4-----");
                        // An empty selection keeps PAGE4; otherwise the picked devices replace the
                        // room's device list, so PAGE5 edits only those.
                        List<DeviceBean> mDevices = addSceneAdapter.getSelectDevice();// 页面四  没有选择任何设备时
                        if (mDevices.size() == 0) {
                            ToastUtils.showShort(AddGlobalSceneActivity.this, getResources().getString(R.string.choose_a_enquipment), Toast.LENGTH_LONG);// 请选择设备
                        } else {
                            mSelectRoomBean.setDevices(mDevices);
                            setPage(ViewStatus.PAGE5);// PAGE5 具体设备操纵窗口
                        }
                        break;

                    case PAGE5:
                        LogUtils.e(TAG, "onClick: 点击页面-----PAGE5-----");
                        // selectRooms is keyed by floor id, so the room's fid finds its floor's
                        // list, and every entry with the same room id receives the edited device
                        // list.
                        List<RoomBean> floorRoom = selectRooms.get(mSelectRoomBean.getRoom().getFid());

                        for (int i = 0; i < floorRoom.size(); i++) {
                            if (floorRoom.get(i).getRoom().getId() == mSelectRoomBean.getRoom().getId()) {
                                floorRoom.get(i).setDevices(mSelectRoomBean.getDevices());
                            }

                        }
                        setPage(ViewStatus.PAGE3);// PAGE3 为选择设备房间列表PAGE界面
                        break;

                    default:
                        break;
                }
                break;
            // 选择场景图标
            case R.id.add_sence_iconll:
                Intent intent = new Intent(this, IconActivity.class);
                Bundle bundle = new Bundle();
                // onActivityResult reads the chosen icon under "icon" for this request code.
                bundle.putInt("type", IconActivity.TYPE_ADD_SENCE);        //101：场景图标
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUESTCODE_SWITCHICON);
                break;

            case R.id.rlDetail://详情窗
                // v's tag is the row's root view, and the root's tag is the row position, which
                // indexes mSelectRoomBean's devices as shown on PAGE5.
                View rootView = (View) v.getTag();
                int tag = (Integer) rootView.getTag();//列表项位置

                DeviceBean mSelect = mSelectRoomBean.getDevices().get(tag);//实际启动的设备
                // The stored int type is used as an ordinal index into DeviceType, so it must lie
                // in 0..values().length-1 or this throws ArrayIndexOutOfBoundsException. Each
                // listed type opens its editor with RESULT_KEY so the edited bean comes back to
                // onActivityResult; types with no case open nothing.
                DeviceType type = DeviceType.values()[mSelect.getDevice().getType()];//实际启动的设备类型
                switch (type) {
                    case 空调:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, AirControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 新风:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, VentilationActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 地暖:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, HeaterControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 百叶窗:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, CurtainControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 卷叶窗:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, CurtainControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 台灯:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 吊灯:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 色灯:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case GVS色灯:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 通用开关:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, LightControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 音乐控制:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, MusicControlActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 电视6:
                    case 电视8:
                    case 电视32:
                    case 电视33:
                    case 电视56:
                    case 电视57:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, TvActivity.class, mSelect, RESULT_KEY);
                        break;
                    case 风机盘管:
                        IntentUtils.getInstance().startResultActivity(AddGlobalSceneActivity.this, FanCoilActivity2.class, mSelect, RESULT_KEY);
                        break;
                }
                break;

            case R.id.ivActionReduce:// 减温度事件
                rootView = (View) v.getTag();
                tag = (Integer) rootView.getTag();// 列表项位置
                TextView tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);// 温度控制

                // tvTemp's tag holds the current temperature as an integer, and the text is
                // rebuilt from it. Arithmetic runs before string joining, so tag 26 gives 25, then
                // "25℃". At tag 0, neither the text nor the tag changes.
                if (Integer.parseInt(tvTemp.getTag().toString()) != 0) {
                    tvTemp.setText(Integer.parseInt(tvTemp.getTag().toString()) - 1 + "℃");
                    //温度--的时候，显示字符串和tag同步改变
                    tvTemp.setTag(Integer.parseInt(tvTemp.getTag().toString()) - 1);
                }

                // The command named "温度" (a slider set-point) takes the new temperature.
                for (Commond commond : mSelectRoomBean.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        commond.setValue(tvTemp.getTag().toString());
                    }
                }
                break;

                case R.id.ivActionAdd://加温度事件
                rootView = (View) v.getTag();
                tag = (Integer) rootView.getTag();// 列表项位置
                tvTemp = (TextView) rootView.findViewById(R.id.tvActionTemp);

                // No upper bound here: tag 26 becomes text "27℃" and tag 27, and every "温度"
                // command of that device takes "27".
                tvTemp.setText(Integer.parseInt(tvTemp.getTag().toString()) + 1 + "℃");
                tvTemp.setTag(Integer.parseInt(tvTemp.getTag().toString()) + 1);

                for (Commond commond : mSelectRoomBean.getDevices().get(tag).getCommond()) {
                    if ("温度".equals(commond.getName())) {
                        commond.setValue(tvTemp.getTag().toString());//输入部分
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Blocks a second save while one is running; it is only cleared on the path where no device
     * was saved, since success finishes the activity.
     */
    private boolean isBusying = false;
    /**
     * Time in ms when the last save began; 0 lets the first PAGE3 confirm through.
     */
    private long clickTime = 0;

    /**
     * 确定
     */
    private void dealPage3() {
        // The name is captured before the work is posted.
        final Scene scene = new Scene(etName.getText().toString());//得到场景名

        // The worker at once posts the whole body back to the UI thread, so the DAO writes, view
        // reads and finish() all run there.
        ThreadUtils.getInstance().doWork(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        clickTime = System.currentTimeMillis();
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        scene.setRid(-1);// 没有房间id，代表是全局场景
                        // An unset preference gives scene_ic_home, the same icon initView shows.
                        scene.setDrawableId(PreferenceUtils.getPrefInt(AddGlobalSceneActivity.this, "add_sence_switchicon", R.drawable.scene_ic_home));// 设置场景图标

                        String devices = "";
                        List<DeviceBean> mSceneSelectDevice = new ArrayList<>();
                        // Collects every device of every picked room, floor by floor in
                        // GvsConfig.mFloors order. Null floors, and floors with no or empty entry
                        // in selectRooms, add nothing; a non-numeric floor fid makes parseInt
                        // throw.
                        for (Floor floor : GvsConfig.mFloors) {
                            if (floor != null) {
                                if (selectRooms.get(Integer.parseInt(floor.getFid())) != null && selectRooms.get(Integer.parseInt(floor.getFid())).size() != 0) {
                                    List<RoomBean> rooms = selectRooms.get(Integer.parseInt(floor.getFid()));
                                    for (RoomBean room : rooms) {
                                        mSceneSelectDevice.addAll(room.getDevices());
                                    }
                                }
                            }
                        }

                        // Each collected device is saved as new records, and devices accumulates
                        // the new device ids.
                        for (int i = 0; i < mSceneSelectDevice.size(); i++) {

                            DeviceType type = DeviceType.values()[mSceneSelectDevice.get(i).getDevice().getType()];
                            switch (type) {
                                // These sensor-style types are left out of the scene entirely: no
                                // command, widget or device record, and no id in devices.
                                case 室外温度:
                                case PM25:
                                case VOC:
                                case 能源管理:
                                case 风速:
                                case 照度:
                                    break;
                                default:
                                    String commondStr = "";
                                    List<Commond> commonds = mSceneSelectDevice.get(i).getCommond();
                                    for (int j = 0; j < commonds.size(); j++) {


                                        // Commands named "上一首/下一首" or "实际温度" are not saved and get
                                        // no id. Every other one is copied and stored through
                                        // mCommondDao, whose returned copy supplies the id.
                                        switch (commonds.get(j).getName()) {
                                            //音乐播放控制按钮不保存
                                            case "上一首/下一首":
                                                break;
                                            case "实际温度":
                                                break;
                                            default:
                                                Commond sourceCommond = commonds.get(j);
                                                // This also changes the source command itself,
                                                // before it is copied. A type-5 set-point goes in, in
                                                // degrees, as its row shows it.
                                                sourceCommond.setIsNotScene(0);
                                                Commond commond = new Commond(sourceCommond);
                                                // Only a type "5" command named "温度" is reworked:
                                                // its integer value goes through
                                                // StringUtils.getAvailValue with the command's max
                                                // and min before saving, and a non-integer value
                                                // makes parseInt throw.
                                                if ("5".equals(commond.getValue_type()) && "温度".equals(commond.getName())) {
                                                    commond.setValue(StringUtils.getAvailValue(Integer.parseInt(commond.getValue()), commond.getMax(), commond.getMin()) + "");
                                                }
                                                commond = mCommondDao.add(commond);
                                                LogUtils.e("commond str", mSceneSelectDevice.get(i).getDevice().getName() + " ---> " + commond.getId() + " ---> " + commond.getName() + " value " + commond.getValue());
                                                // Ids are joined with "|" except after index size-1
                                                // of the full command list, so saved ids 7, 8 and 9
                                                // give "7|8|9".
                                                if (j < commonds.size() - 1) {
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
                                    // The device's widget takes the joined command ids and is
                                    // stored as a new Widget, whose id the device then points to
                                    // through wid.
                                    mSceneSelectDevice.get(i).getWidget().setIsNotScene(0);
                                    mSceneSelectDevice.get(i).getWidget().setCommond(commondStr);
                                    Widget widget = mWidgetDao.add(new Widget(mSceneSelectDevice.get(i).getWidget()));
                                    LogUtils.e("123", "123 widget" + widget.getId());
                                    mSceneSelectDevice.get(i).getDevice().setWid(widget.getId());
                                    // The in-memory bean is marked global too, not just the stored
                                    // copy.
                                    mSceneSelectDevice.get(i).getDevice().setIsGlobal(1);// 1：表示下面这个deviceBean属于全局设备
                                    Device info = new Device(mSceneSelectDevice.get(i).getDevice());
                                    info.setIsGlobal(1);
                                    info.setIsNotScene(0);
                                    // The stored copy's id is appended with a trailing "|", so ids
                                    // 12 and 15 give "12|15|".
                                    Device device = mDeviceDao.add(info);// 重新创建数据库数据
                                    devices += device.getId() + "|";// 拼接设备
                                    break;
                            }
                        }
                        // An empty id list means no device was chosen or every chosen device was a
                        // skipped sensor type. In that case the busy flag and dialog are cleared,
                        // and the user goes to PAGE4 with the current mSelectRoomBean.
                        if (TextUtils.isEmpty(devices)) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    isBusying = false;
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    ToastUtils.showShort(AddGlobalSceneActivity.this, getResources().getString(R.string.choose_a_enquipment), Toast.LENGTH_LONG);// 请选择设备
                                    setPage(ViewStatus.PAGE4);
                                }
                            });
                        } else {
                            scene.setDevices(devices);
                            scene.setRid(-1);

                            // On success the scene stores the joined device ids and the activity
                            // closes; isBusying stays set because the activity is finishing.
                            mSceneDao.add(scene);// 添加一个全局场景
                            finish();
                        }

                    }
                });
            }
        });
    }

    /**
     * 设置页面
     */
    public void setPage(ViewStatus status) {
        // Stores the page for onBackPressed and confirm, then shows only that page's view.
        pageStatus = status;

        switch (status) {
            case PAGE1:
                lvAddRooms.setVisibility(View.GONE);
                lvRooms.setVisibility(View.GONE);
                rlStep1.setVisibility(View.VISIBLE);// 第一步：进行场景命名
                lvAddDevices.setVisibility(View.GONE);
                lvDevices.setVisibility(View.GONE);
                break;

            case PAGE2:
                lvAddRooms.setVisibility(View.VISIBLE);// 第二步：选择房间
                lvRooms.setVisibility(View.GONE);
                rlStep1.setVisibility(View.GONE);
                lvAddDevices.setVisibility(View.GONE);
                lvDevices.setVisibility(View.GONE);
                break;

            case PAGE3:
                lvAddRooms.setVisibility(View.GONE);
                // Reloads the chosen rooms on each visit, so a new map from PAGE2 or devices
                // copied in by PAGE5 confirm show up.
                globalSceneAdd2Adapter.changeData(selectRooms,GvsConfig.mFloors);// hashmap （floor：room）
                lvRooms.setVisibility(View.VISIBLE);
                rlStep1.setVisibility(View.GONE);
                lvAddDevices.setVisibility(View.GONE);
                lvDevices.setVisibility(View.GONE);
                break;

            case PAGE4:
                lvAddRooms.setVisibility(View.GONE);
                lvRooms.setVisibility(View.GONE);
                rlStep1.setVisibility(View.GONE);
                lvAddDevices.setVisibility(View.VISIBLE);//显示房间内所有设备
                // The picker gets the room opened on PAGE3 and its GvsConfig counterpart, which
                // may be null or left from an earlier room.
                addSceneAdapter.changeData(mSelectRoomBean, mSelectGlobalRoomBean);
                lvDevices.setVisibility(View.GONE);
                break;

            case PAGE5:
                lvAddRooms.setVisibility(View.GONE);
                lvRooms.setVisibility(View.GONE);
                rlStep1.setVisibility(View.GONE);
                lvAddDevices.setVisibility(View.GONE);
                lvDevices.setVisibility(View.VISIBLE);
                // Shows the devices PAGE4 just kept.
                adapter.changeDevices(mSelectRoomBean.getDevices());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sets every "switch"-type command named "开关" of the row's device to "1" or "0"; the row
        // position comes from the button's tag chain, as in onClick.
        View rootView2 = (View) buttonView.getTag();
        int tag2 = (Integer) rootView2.getTag();
        for (Commond commond : mSelectRoomBean.getDevices().get(tag2).getCommond()) {
            if ("switch".equals(commond.getType()) && "开关".equals(commond.getName())) {
                commond.setValue(isChecked ? "1" : "0");
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging changes no command; values are written once, when the touch ends.
        View rootView = (View) seekBar.getTag();
        int tag = (Integer) rootView.getTag();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        View rootView = (View) seekBar.getTag();
        int tag = (Integer) rootView.getTag();

        // The main bar writes every "slider" command as progress plus the command's min, skipping
        // "窗帘行程" on a 百叶窗 device; the second bar writes only "窗帘行程". With min 16 and progress 10
        // the value is "26".
        switch (seekBar.getId()) {

            case R.id.sbActionSeekBarProgress:
                for (Commond commond : mSelectRoomBean.getDevices().get(tag).getCommond()) {
                    if ("slider".equals(commond.getType()) && !(DeviceType.values()[mSelectRoomBean.getDevices().get(tag).getDevice().getType()] == DeviceType.百叶窗 && "窗帘行程".equals(commond.getName()))) {
                        commond.setValue((seekBar.getProgress() + commond.getMin()) + "");
                    }
                }
                break;

            case R.id.sbActionSeekBar2Progress:
                for (Commond commond : mSelectRoomBean.getDevices().get(tag).getCommond()) {
                    // Any slider named "窗帘行程" is set here, whatever the device type.
                    if ("slider".equals(commond.getType()) && "窗帘行程".equals(commond.getName())) {
                        commond.setValue((seekBar.getProgress() + commond.getMin()) + "");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing over a finished
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 光带
     */
    OnSeekBarChangeListener onColorBarChange = new OnSeekBarChangeListener() {

        // None of this listener's callbacks change a command or a view.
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
