/*
 * Lists the user's bound gateway devices and lets the user switch to one of them, then opens the
 * community screen. onResume asks the SDK wrapper for bound devices, and didDiscovered fills the
 * shared list and posts a refresh to the handler. Tapping a row checks it, remembers it in
 * mSelectholder and shows a confirm dialog whose buttons either switch the selected MAC or restore
 * the previous check state. The handler can also rebuild the local database for the selected
 * device. In that path, floor, room, device, widget and command rows are written from a
 * configuration JSON, scenes from a second request, and then the community screen is started.
 */
package com.rensanex.app.main.activity.home.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.device.DeviceListActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.MyContent;
import com.rensanex.app.framework.db.dao.DBCentralDao;
import com.rensanex.app.framework.db.entity.CentralControl;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.sdk.CmdCenter;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.adapter.MainSelectDevicesAdapter;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.widget.SilderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity callbacks, the handler and the dialog listeners all reach the selected device through
 * list indexed by mSelectholder.position, so that index must still be valid in list when they run.
 */
public class DevicesActivity extends BaseActivity implements View.OnClickListener {
    private SilderListView lvDevices;
    /**
     * Rows shown by the adapter; didDiscovered clears and refills it on each discovery result.
     */
    private List<GizWifiDevice> list = new ArrayList<>();
    private MyProgressDialog pDialog;
    private BlueDialog bDialog;
    private MainSelectDevicesAdapter adapter;
    /**
     * Row picked in the latest tap and awaiting confirmation, as distinct from
     * adapter.mSelectholder, which the cancel button restores.
     */
    public MainSelectDevicesAdapter.ViewHolder mSelectholder;

    /**
     * Message codes for the handler; each message's what field holds one of these ordinals, so
     * reordering the constants changes which branch an in-flight message reaches.
     */
    private enum handler_key {
        ANALYSIS_DEVICE_LIST, GET_DEVICE_FAILED, GET_JSON_SUCCESS, GET_SCENCE_JSON_SUCCESS, START_GET_SCENCE, FAILED,
        DEVICE_HAS_DELETED
    }

    /**
     * Runs every step on the main thread, so SDK and network callbacks can post here and then
     * touch views and dialogs safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Maps msg.what back to an enum by ordinal; a what value outside 0..6 throws
            // ArrayIndexOutOfBoundsException.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                // Server reported that the selected device's configuration is gone; hides the
                // progress dialog and shows a toast.
                case DEVICE_HAS_DELETED:
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    ToastUtils.showShort(DevicesActivity.this, getResources().getString(R.string.server_deletedconfigs), 1);
                    break;
                // The list was refilled in didDiscovered; only the adapter needs notifying.
                case ANALYSIS_DEVICE_LIST:
                    adapter.notifyDataSetChanged();
                    break;

                // Posted after ANALYSIS_DEVICE_LIST when discovery did not succeed, so the list
                // still refreshes before this toast appears.
                case GET_DEVICE_FAILED:
                    ToastUtils.showShort(DevicesActivity.this, "获取设备失败", 0);
                    break;
                // Common end point for every failure path; it only hides the progress dialog and
                // leaves any partly written data in place.
                case FAILED:
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    break;

                // msg.obj is expected to hold the configuration JSON of the selected device; it is
                // re-parsed from its string form.
                case GET_JSON_SUCCESS:
                    try {
                        String mDevices = "";
                        JSONObject data = new JSONObject(msg.obj.toString());
                        Log.e("be json", "" + data);
                        // Both conditions must match, code "1" together with that exact message
                        // text; any other error text falls through to normal parsing.
                        if ("1".equals(data.optString("code")) && "找不到设备".equals(data.optString("message"))) {
                            handler.sendEmptyMessage(handler_key.DEVICE_HAS_DELETED.ordinal());
                            return;
                        }
                        // Stores the MAC exactly as the SDK reports it, and the following line
                        // lowercases it to name the database file, e.g. "AA11" gives "aa11.db".
                        mSettingManager.setSelectMac(list.get(mSelectholder.position).getMacAddress()); // set
                        // select
                        // mac

                        MyContent.DB_NAME = mSettingManager.getSelectMac().toLowerCase() + ".db";
                        // Drops the in-memory central, floor, room and scene state so that nothing
                        // from the previously selected device survives the switch.
                        GvsConfig.mCentral = null;
                        GvsConfig.mFloors = null;
                        GvsConfig.mRooms.clear();
                        GvsConfig.mRoomScene = null;
                        GvsConfig.mSelectRoom = null;
                        // Called after DB_NAME is set to the new device's file.
                        getConfig();

                        // bind the device if it is not bound yet
                        if (!list.get(mSelectholder.position).isBind()) {
                            // Binding runs asynchronously while parsing continues below; a
                            // transport failure is reported as GIZ_SDK_OTHERWISE with an empty
                            // message.
                            mCenter.cBindDevice(mSettingManager.getUid(), mSettingManager.getToken(), mSettingManager.getSelectMac(), DevicesActivity.this, new CmdCenter.ONBIndlIstener() {

                                @Override
                                public void onFailure(Throwable throwable, String s) {
                                    didBindDevice(GizWifiErrorCode.GIZ_SDK_OTHERWISE, "");
                                }

                                @Override
                                public void onSuccess(GizWifiErrorCode i, String s) {
                                    didBindDevice(i, s);

                                }

                            });
                        }

                        // parse json data
                        JSONObject item = data.getJSONObject("items");
                        // items.ui.floor is required; getJSONArray throws JSONException when it is
                        // missing, which leads to the catch block below.
                        JSONObject ui = item.getJSONObject("ui");
                        JSONArray floors = ui.getJSONArray("floor");
                        // The central-control row is written first because every device row below
                        // stores its id.
                        CentralControl control = DBCentralDao.getInstance().add(new CentralControl(item));
                        if (floors == null) {
                            GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                            Message message = new Message();
                            message.what = handler_key.FAILED.ordinal();
                            handler.sendMessage(message);
                            return;
                        }
                        // Walks floor to room to device to widget, and writes each level before
                        // the next one because child rows store the parent's fid and rid.
                        for (int i = 0; i < floors.length(); i++) {
                            // insert floor
                            Floor floor = new Floor(floors.getJSONObject(i));
                            mFloorDao.update(floor);

                            // exists rooms
                            JSONArray rooms = floors.getJSONObject(i).optJSONArray("room");
                            // Rooms and devices are optional and read with optJSONArray, so a
                            // floor without rooms or a room without devices is stored empty rather
                            // than failing.
                            if (rooms != null) {

                                for (int j = 0; j < rooms.length(); j++) {
                                    // insert room
                                    Room room = new Room(rooms.getJSONObject(j), Integer.parseInt(floor.getFid()));
                                    // Rid and fid are parsed with Integer.parseInt, so a
                                    // non-numeric id throws NumberFormatException, which the
                                    // JSONException catch does not handle.
                                    mRoomDao.update(room, false);
                                    JSONArray devices = rooms.getJSONObject(j).optJSONArray("device");

                                    // exists devices
                                    if (devices != null) {
                                        // Each device needs a "widget" array; getJSONArray throws
                                        // if it is absent.
                                        for (int k = 0; k < devices.length(); k++) {
                                            // insert device
                                            // create multi widgets of
                                            // device
                                            JSONArray widgets = devices.getJSONObject(k).getJSONArray("widget");
                                            // Builds a "|"-separated list of command ids for this
                                            // device's widgets, e.g. ids 5, 6, 7 give "5|6|7".
                                            String commondStr = "";
                                            if (widgets != null) {
                                                // A command row is stored for every widget, but its
                                                // id joins commondStr only when the widget has a
                                                // "send" array. If the last widget has none, a
                                                // trailing "|" stays, e.g. "5|6|".
                                                for (int l = 0; l < widgets.length(); l++) {
                                                    JSONArray commonds = widgets.getJSONObject(l).optJSONArray("send");
                                                    JSONArray recevies = widgets.getJSONObject(l).optJSONArray("receive");
                                                    Commond commond = mCommondDao.add(new Commond(widgets.getJSONObject(l), commonds, recevies));
                                                    // Separates the last widget, whose id gets no
                                                    // trailing separator, from the earlier ones.
                                                    if (l < widgets.length() - 1) {
                                                        Log.e("123", l + "more" + widgets.length());
                                                        if (commonds != null) {
                                                            commondStr += commond.getId() + "|";
                                                        }
                                                    } else {
                                                        Log.e("123", l + "one" + widgets.length());
                                                        if (commonds != null) {
                                                            commondStr += commond.getId();
                                                        }
                                                    }
                                                }
                                                // One widget row holds the joined command ids; the
                                                // device row then references it by id.
                                                Widget widget = mWidgetDao.add(new Widget(commondStr));
                                                // The final argument 0 marks a regular device, while
                                                // the scene path below passes 1.
                                                Device device = mDeviceDao.add(new Device(devices.getJSONObject(k), Integer.parseInt(room.getRid()), Integer.parseInt(floor.getFid()), control.getId(), widget.getId(), 0)); // not
                                                // a
                                                // scene

                                                Log.e(DeviceListActivity.class.getSimpleName(), "handleMessage: room.getId() = " + room.getId() + " , room.getRid = " + room.getRid());
                                                // Collects every stored device id, each followed by
                                                // "|", e.g. "3|4|", and saves it to settings after
                                                // the loops.
                                                mDevices += device.getId() + "|";
                                            }

                                        }
                                    }
                                }
                            }

                        }

                        // Shared fields that other screens read to update the device's name and
                        // MAC.
                        GvsConfig.canUpdateName = item.optString("name");
                        GvsConfig.canUpdateMac = item.optString("mac");
                        GvsConfig.canUpdateRemark = true;
                        mSettingManager.setDevices(mDevices);

                        // Scene download starts only after the whole configuration has parsed; any
                        // earlier exception skips it.
                        handler.sendEmptyMessage(handler_key.START_GET_SCENCE.ordinal()); // get
                        // scene
                        // json
                        Log.e("data", "data " + data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("123", "扫描error");
                        // Deletes the partly written database before reporting failure.
                        GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                        Message message = new Message();
                        message.what = handler_key.FAILED.ordinal();
                        handler.sendMessage(message);
                    }

                    break;

                // 获取场景
                case START_GET_SCENCE:
                    try {
                        // Anonymous request whose callbacks only post messages, so the result is
                        // handled back on this handler.
                        new RequestProfileService() {

                            @Override
                            public void onFailed() {
                                Message message = new Message();
                                message.what = handler_key.FAILED.ordinal();
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                // The JSONObject is passed as obj and turned back into a string
                                // and re-parsed in GET_SCENCE_JSON_SUCCESS.
                                Message message = new Message();
                                message.what = handler_key.GET_SCENCE_JSON_SUCCESS.ordinal();
                                message.obj = data;
                                handler.sendMessage(message);
                            }
                        }.getScenceJson(list.get(mSelectholder.position).getMacAddress());

                    } catch (Exception e) {
                        // A synchronous exception while starting the request is treated like a
                        // failed request.
                        Message message = new Message();
                        message.what = handler_key.FAILED.ordinal();
                        handler.sendMessage(message);
                    }

                    break;

                case GET_SCENCE_JSON_SUCCESS:
                    // parse json data
                    try {
                        // Scene JSON is a top-level "items" array, where each element describes
                        // one scene with its own widgets.
                        JSONObject data = new JSONObject(msg.obj.toString());
                        Log.e("be json", "" + data);
                        // Parsed after the DB_NAME set in GET_JSON_SUCCESS, and the log shows
                        // which database file scenes go into.
                        JSONArray item = data.getJSONArray("items");

                        Log.e("dbName", "scan dbName " + MyContent.DB_NAME);
                        if (item == null) {
                            Message message = new Message();
                            message.what = handler_key.FAILED.ordinal();
                            handler.sendMessage(message);
                            return;
                        }
                        // Clears downloaded scenes while keeping locally created ones, so
                        // downloading again does not duplicate server scenes.
                        mSceneDao.clearAndKeepLocalScene();//清除并保留本地

                        for (int k = 0; k < item.length(); k++) {
                            // create multi widgets of device
                            JSONArray widgets = item.getJSONObject(k).getJSONArray("widget");
                            // Same command-id joining as in the device loop above, e.g. "8|9" for
                            // two widgets that both have "send".
                            String commondStr = "";
                            if (widgets == null) {
                                Message message = new Message();
                                message.what = handler_key.FAILED.ordinal();
                                handler.sendMessage(message);
                                return;
                            }
                            for (int l = 0; l < widgets.length(); l++) {
                                JSONArray commonds = widgets.getJSONObject(l).optJSONArray("send");
                                JSONArray recevies = widgets.getJSONObject(l).optJSONArray("receive");

                                Commond commond = mCommondDao.add(new Commond(widgets.getJSONObject(l), commonds, recevies));

                                if (l < widgets.length() - 1) {
                                    Log.e("123", l + "more" + widgets.length());
                                    if (commonds != null) {
                                        commondStr += commond.getId() + "|";
                                    }
                                } else {
                                    Log.e("123", l + "one" + widgets.length());
                                    if (commonds != null) {
                                        commondStr += commond.getId();
                                    }
                                }
                            }
                            Widget widget = mWidgetDao.add(new Widget(commondStr));
                            // Scene devices get the fixed -2, -22 and -222 in place of room, floor
                            // and central ids, and flag 1 marks them as scene devices.
                            Device device = mDeviceDao.add(new Device(item.getJSONObject(k), -2, -22, -222, widget.getId(), 1)); // is
                            // scene

                            Scene scene = new Scene(item.getJSONObject(k).optString("name"));
                            // Room id -2 matches the rid given to the scene's device row.
                            scene.setRid(-2);
                            // The icon is chosen from the scene name by getDrawableIdByName.
                            scene.setDrawableId(getDrawableIdByName(scene.getName()));
                            // Each downloaded scene holds exactly one device id, written in the
                            // same "id|" form used for device lists.
                            scene.setDevices(device.getId() + "|");// one devices in the scene
                            Scene mScene = mSceneDao.add(scene);
                            Log.i("testTag", "mScene =" + mScene.toString());
                        }

                        // Reached only when every scene parsed, so the progress dialog stays up on
                        // the failure paths until FAILED hides it.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        // -1 resets the chosen scene before the community screen opens.
                        mSettingManager.set("selectScene", -1);
                        IntentUtils.getInstance().startActivity(DevicesActivity.this, CommunityActivity.class);
                        Log.e("data", "data " + data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("123", "scence download error");
                        Message message = new Message();
                        message.what = handler_key.FAILED.ordinal();
                        handler.sendMessage(message);
                    }

                    break;
            }
        }
    };

    /**
     * Exact text match against five known scene names, each mapped to its icon. Any other name,
     * including the empty string that optString returns for a missing "name", gets the home icon.
     */
    private int getDrawableIdByName(String txt) {
        int dw = R.drawable.scene_ic_home;
        if ("回家".contentEquals(txt)) {
            dw = R.drawable.scene_ic_home;
        } else if ("会议".contentEquals(txt)) {
            dw = R.drawable.scene_ic_meeting;
        } else if ("派对".contentEquals(txt)) {
            dw = R.drawable.scene_ic_party;
        } else if ("睡眠".contentEquals(txt)) {
            dw = R.drawable.scene_ic_sleep;
        } else if ("离家".contentEquals(txt)) {
            dw = R.drawable.scene_ic_out;
        }
        return dw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_selectdevice);
        initView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> pks = new ArrayList<>();
        pks.add(GvsConfig.ProductKey);
        // Queries bound devices for this app's single product key each time the screen resumes;
        // the result arrives in didDiscovered.
        mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), pks);

    }

    /**
     * Creates the adapter over the shared list, the progress dialog, and the confirm dialog shown
     * after a row tap.
     */
    private void initView() {
        lvDevices = (SilderListView) findViewById(R.id.lvDevices);
        // select is overridden with an empty body; selection is handled by the item click listener
        // in initEvent.
        adapter = new MainSelectDevicesAdapter(this, list) {

            @Override
            public void select(int position) {

            }
        };
        lvDevices.setAdapter(adapter);
        pDialog = new MyProgressDialog(this, R.string.please_wait);

        bDialog = new BlueDialog(DevicesActivity.this, R.string.change_devices);
        // Confirming switches the selected MAC, lowercased and trimmed, clears room and floor
        // state, and opens the community screen. It does not rebuild the database here.
        bDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bDialog.dismiss();
                mSettingManager.setSelectMac(list.get(mSelectholder.position).getMacAddress().toLowerCase().trim());// set
                // select
                // mac

                GvsConfig.mRooms.clear();
                // Calls clear(), unlike the reset paths that set mFloors to null.
                GvsConfig.mFloors.clear();
                IntentUtils.getInstance().startActivity(DevicesActivity.this, CommunityActivity.class);

            }
        });
        // Cancelling undoes the tap by unchecking the pending row and re-checking the adapter's
        // stored selection.
        bDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bDialog.dismiss();
                // Null checks cover the case where no row was tapped yet or the adapter has no
                // stored selection.
                if (mSelectholder != null) {
                    mSelectholder.cbCheck.setChecked(false);
                }
                if (adapter.mSelectholder != null) {
                    adapter.mSelectholder.cbCheck.setChecked(true);
                }

            }
        });

    }

    /**
     * Only row taps are wired here; onClick handles the back icon if a layout routes clicks to
     * this activity.
     */
    private void initEvent() {
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's ViewHolder is stored as the tag of its holderUpdate view.
                MainSelectDevicesAdapter.ViewHolder holder = (MainSelectDevicesAdapter.ViewHolder) view.findViewById(R.id.holderUpdate).getTag();
                // Tapping the row that is already the adapter's selection does nothing; any other
                // row moves the check and asks for confirmation.
                if (adapter.mSelectholder == null || adapter.mSelectholder.position != holder.position) {
                    if (adapter.mSelectholder != null) {
                        adapter.mSelectholder.cbCheck.setChecked(false);
                    }
                    holder.cbCheck.setChecked(true);
                    // Only the pending choice is recorded; adapter.mSelectholder is left
                    // unchanged, so cancel can restore it.
                    mSelectholder = holder;
                    bDialog.show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // When the stored selected MAC is empty, back resets the global state and goes to the
        // community screen instead of the previous screen.
        if (mSettingManager.getSelectMac().equals("")) {
            GvsConfig.mCentral = null;
            GvsConfig.mFloors = null;
            GvsConfig.mRooms.clear();
            GvsConfig.mRoomScene = null;
            GvsConfig.mSelectRoom = null;
            mSettingManager.set("selectScene", -1);
            IntentUtils.getInstance().startActivity(this, CommunityActivity.class);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> devicesList) {

        Log.e("didDiscovered", String.format("size is %d", (devicesList.size())) + "----" + result);
        // Clearing before adding keeps the list from growing on each resume.
        list.clear();
        for (GizWifiDevice d : devicesList) {
            Log.e("", d.getMacAddress() + "-device --" + d.getDid());
            list.add(d);
        }

        // Only a successful result is copied into the shared Configs.myDevicesList.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            Configs.myDevicesList = devicesList;
            handler.sendEmptyMessage(handler_key.ANALYSIS_DEVICE_LIST.ordinal());
        } else {
            // Both branches refresh the adapter because list was already replaced above.
            handler.sendEmptyMessage(handler_key.ANALYSIS_DEVICE_LIST.ordinal());
            handler.sendEmptyMessage(handler_key.GET_DEVICE_FAILED.ordinal());
        }

    }

    @Override
    protected void didBindDevice(int error, String errorMessage, String did) {
        super.didBindDevice(error, errorMessage, did);
        if (error != GizWifiErrorCode.GIZ_SDK_SUCCESS.ordinal()) {

            ToastUtils.showShort(DevicesActivity.this, getResources().getString(R.string.binnig_fail) + errorMessage, 1);
        }
    }
}
