/*
 * Shows a non-cancelable list of Gizwits devices and turns a tap into a fully loaded local
 * database for that device. The click stores the device's lowercase MAC in the settings, in
 * Configs.mDevice and in MyContent.DB_NAME, then runs base.getConfig on a worker thread and calls
 * startNet back on the handler's thread. If GvsConfig.mCentral already carries a MAC, the
 * listener's Success fires at once. Otherwise it requests the device JSON, rebuilds floors, rooms,
 * devices, widgets and commands through the BaseActivity DAOs, then requests and stores scenes
 * before calling Success. Every network reply reaches the handler as a message keyed by enum
 * ordinal, so the steps run in a fixed order.
 */
package com.rensanex.app.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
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
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ThreadUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.adapter.SelectDeviceListAdapter;
import com.rensanex.app.main.config.GvsConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顯示網關列表的Dialog
 *
 */

public class SelectDevicesDialog extends Dialog {
    private static final String TAG = SelectDevicesDialog.class.getSimpleName();
    private ListView lvDevices;
    private Button btnCancel;
    private List<GizWifiDevice> list;
    private BaseActivity base;
    private SelectDeviceListAdapter adapter;
    private Context context;
    private MyProgressDialog progressDialog;
    /**
     * Index into list of the device chosen in startNet; the START_GET_SCENCE step reads it to pick
     * the MAC for the scene request, so it must be set before that message is sent.
     */
    private int position=0;

    /**
     * Messages carry these constants as ordinal() in msg.what, and handleMessage maps them back
     * with values()[msg.what], so a what value outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private enum handler_key {
        GET_JSON_FAILED, GET_JSON_SUCCESS, GET_SCENCE_JSON_SUCCESS, START_GET_SCENCE
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so every
     * branch below and every RequestProfileService callback routed through it runs on that thread,
     * one message at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case GET_JSON_FAILED:
                    // The failure branch dismisses the progress dialog and clears the stored
                    // selected MAC, but it neither calls selectListener.Failed nor dismisses this
                    // dialog, so the user can tap another device.
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    ToastUtils.showShort(context, context.getResources().getString(R.string.devicebeendeleted_checkconfig), Toast.LENGTH_LONG);
                    base.mSettingManager.setSelectMac("");
                    break;

                case GET_JSON_SUCCESS:
                    try {
                        // msg.obj holds the JSONObject from onSuccess; it is reparsed from its
                        // string form, and a missing "items", "ui" or "floor" key throws
                        // JSONException, which the catch below turns into a database drop plus a
                        // failure message.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        Log.e("be json", "" + json);
                        JSONObject jsonItems = json.getJSONObject("items");
                        JSONObject jsonUI = jsonItems.getJSONObject("ui");
                        JSONArray floorArray = jsonUI.getJSONArray("floor");
                        CentralControl central = null;
                        String devices="";

                        // The central controller row is stored first because the id that add
                        // returns is written into every Device built below.
                        central = new CentralControl(jsonItems);
                        central = DBCentralDao.getInstance().add(central);

                        if (floorArray != null) {
                            // Before the rebuild, the device, widget and command tables are
                            // cleared with clearNotScene, so rows from an earlier load of this
                            // profile are not duplicated.
                            base.mDeviceDao.clearNotScene();
                            base.mWidgetDao.clearNotScene();
                            base.mCommondDao.clearNotScene();
                            for (int i = 0; i < floorArray.length(); i++) {
                                Floor floor = new Floor(floorArray.getJSONObject(i));
                                base.mFloorDao.update(floor);
                                JSONArray roomArray = floorArray.getJSONObject(i).optJSONArray("room");
                                if (roomArray != null) {
                                    for (int j = 0; j < roomArray.length(); j++) {
                                        // Rooms are optional per floor (optJSONArray) and carry
                                        // the floor's fid parsed as an int, tying them to the
                                        // floor row updated just above.
                                        Room room = new Room(roomArray.getJSONObject(j), Integer.parseInt(floor.getFid()));
                                        base.mRoomDao.update(room, false);
                                        JSONArray DeviceArray = roomArray.getJSONObject(j).optJSONArray("device");
                                        if (DeviceArray != null) {
                                            for (int k = 0; k < DeviceArray.length(); k++) {
                                                Widget widget = null;
                                                String send_receive = "";
                                                // Unlike "room" and "device", "widget" is read with
                                                // getJSONArray, so a device entry without it aborts
                                                // the whole profile load through the JSONException
                                                // catch.
                                                JSONArray widgetArray = DeviceArray.getJSONObject(k).getJSONArray("widget");
                                                if (widgetArray != null) {
                                                    for (int l = 0; l < widgetArray.length(); l++) {
                                                        Commond commond = null;
                                                        JSONArray sendArray = widgetArray.getJSONObject(l).optJSONArray("send");
                                                        JSONArray receiveArray = widgetArray.getJSONObject(l).optJSONArray("receive");
                                                        commond = new Commond(widgetArray.getJSONObject(l), sendArray, receiveArray);
                                                        // The id that update returns, not the parsed object,
                                                        // is what goes into the joined id string, so the
                                                        // command must be saved before it is appended.
                                                        commond = base.mCommondDao.update(commond);
                                                        // Builds a "|"-separated list of command ids, and
                                                        // only commands that have a "send" array are
                                                        // included; for three entries with ids 5, 6 and 7,
                                                        // all with send arrays, the result is "5|6|7".
                                                        if (l < widgetArray.length() - 1) {
                                                            Log.e("123", l + "more" + widgetArray.length());
                                                            if (sendArray != null) {
                                                                send_receive = send_receive + commond.getId() + "|";
                                                            }
                                                        } else {//去掉最后的“|”
                                                            Log.e("123", l + "one" + widgetArray.length());
                                                            if (sendArray != null)
                                                                send_receive = send_receive + commond.getId();
                                                        }
                                                    }
                                                    // The widget row stores that joined id string, and
                                                    // its saved id links the device to its commands.
                                                    widget = new Widget(send_receive);
                                                    widget = base.mWidgetDao.update(widget);

                                                    // Each device is tied to its room id, floor id,
                                                    // central id and widget id, with 0 as the last
                                                    // argument where the scene path passes 1.
                                                    Device mDevice = new Device(DeviceArray.getJSONObject(k),
                                                            Integer.parseInt(room.getRid()),
                                                            Integer.parseInt(floor.getFid()),
                                                            central.getId(),
                                                            widget.getId(),
                                                            0);
                                                    mDevice = base.mDeviceDao.update(mDevice);
                                                    // Every device id is followed by "|", so two devices
                                                    // with ids 3 and 4 give "3|4|", which is saved to
                                                    // the settings once all floors are done.
                                                    devices=devices+mDevice.getId()+"|";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            base.mSettingManager.setDevices(devices);
                            // Scene download is queued through the handler only after all device
                            // rows are written, so it runs as a separate message after this one
                            // returns.
                            handler.sendEmptyMessage(handler_key.START_GET_SCENCE.ordinal());
                            Log.e("data", "data " + json);
                        } else {
                            // Deletes the SQLite data for this load and reports failure, the same
                            // cleanup the JSONException catch performs.
                            GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                            Message mgs = new Message();
                            mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                            handler.sendMessage(mgs);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("123", "扫描error");
                        GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                        Message mgs = new Message();
                        mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                        handler.sendMessage(mgs);
                    }
                    break;
                case START_GET_SCENCE:
                    try {
                        // Requests scenes for the MAC at position; both callbacks post back to the
                        // handler, and any exception thrown while starting the request is also
                        // turned into a failure message.
                        new RequestProfileService() {
                            @Override
                            public void onFailed() {
                                Message mgs = new Message();
                                mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                                handler.sendMessage(mgs);
                            }
                            @Override
                            public void onSuccess(JSONObject json) {
                                Message mgs = new Message();
                                mgs.what = handler_key.GET_SCENCE_JSON_SUCCESS.ordinal();
                                mgs.obj = json;
                                handler.sendMessage(mgs);
                            }
                        }.getScenceJson(list.get(position).getMacAddress());
                    } catch (Exception e) {
                        Message mgs = new Message();
                        mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                        handler.sendMessage(mgs);
                    }
                    break;
                case GET_SCENCE_JSON_SUCCESS:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        Log.e("be json", "" + json);
                        // Each element of "items" becomes one scene, stored as a device, a widget
                        // and its commands, plus a Scene row that points at that device.
                        JSONArray jsonArray=json.getJSONArray("items");
                        Log.e("dbName","scan dbName "+ MyContent.DB_NAME);
                        if (jsonArray != null) {
                            // Scene rows are cleared with clearAndKeepLocalScene before the
                            // downloaded ones are inserted.
                            base.mSceneDao.clearAndKeepLocalScene();
                            for (int k = 0; k <jsonArray.length(); k++) {
                                String send_receive = "";
                                JSONArray widgetArray = jsonArray.getJSONObject(k).getJSONArray("widget");
                                if (widgetArray != null) {
                                    for (int l = 0; l < widgetArray.length(); l++) {
                                        Commond commond = null;
                                        JSONArray sendArray = widgetArray.getJSONObject(l).optJSONArray("send");
                                        JSONArray receiveArray = widgetArray.getJSONObject(l).optJSONArray("receive");
                                        commond = new Commond(widgetArray.getJSONObject(l), sendArray, receiveArray);
                                        commond = base.mCommondDao.update(commond);
                                        // Same id joining as in the profile path: ids of commands
                                        // with a "send" array, separated by "|".
                                        if (l < widgetArray.length() - 1) {
                                            Log.e("123", l + "more" + widgetArray.length());
                                            if (sendArray != null) {
                                                send_receive = send_receive + commond.getId() + "|";
                                            }
                                        } else {//去掉最后的“|”
                                            Log.e("123", l + "one" + widgetArray.length());
                                            if (sendArray != null)
                                                send_receive = send_receive + commond.getId();
                                        }
                                    }
                                    Widget widget = new Widget(send_receive);
                                    widget = base.mWidgetDao.update(widget);

                                    // Scene devices get -2, -22 and -222 in the positions that the
                                    // floor path fills with room, floor and central ids, and 1 as
                                    // the last argument.
                                    Device mDevice = new Device(jsonArray.getJSONObject(k),
                                            -2 ,
                                            -22 ,
                                            -222 ,
                                            widget.getId(),
                                            1);
                                    mDevice = base.mDeviceDao.update(mDevice);
                                    Scene scene=new Scene(jsonArray.getJSONObject(k).optString("name"));
                                    // The scene's room id is set to -2 and its device list to the
                                    // single new device id plus "|", for example "12|".
                                    scene.setRid(-2);
                                    scene.setDrawableId(getDrawableIdByName(scene.getName()));
                                    scene.setDevices(mDevice.getId()+"|");
                                    scene = base.mSceneDao.add(scene);
                                    Log.i("testTag","mScene ="+scene.toString());
                                }
                                else {
                                    // On a failure here the handler returns at once, so the
                                    // progress dialog is left to the failure branch and Success is
                                    // never called; scenes stored earlier in the loop stay in the
                                    // database.
                                    Message mgs = new Message();
                                    mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                                    handler.sendMessage(mgs);
                                    return;
                                }
                            }
                        } else {
                            Message mgs = new Message();
                            mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                            handler.sendMessage(mgs);
                            return;
                        }
                        // Success is reported only after every scene has been stored.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        selectListener.Success();
                        Log.e("data", "data " + json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("123", "scence download error");
                        Message mgs = new Message();
                        mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                        handler.sendMessage(mgs);
                    }
                    break;
            }
        }
    };

    /**
     * Success fires when the device is ready, either straight away or after both downloads, Failed
     * fires only from the cancel button, and ClickOk receives the tapped index before any loading
     * starts.
     */
    public interface SelectListener {
        void Success();

        void Failed();

        void ClickOk(int position);
    }

    /**
     * Assigned at the end of the constructor; the click handlers read it only when the user taps,
     * by which time it is set.
     */
    private SelectListener selectListener;

    /**
     * requestWindowFeature must come before setContentView, because Android rejects window
     * features once content has been added; setCancelable(false) stops back presses and outside
     * touches from closing the dialog.
     */
    public SelectDevicesDialog(BaseActivity context, List<GizWifiDevice> list,SelectListener selectListener) {
        super(context);
        base = context;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.select_devices);
        this.list = list;
        initView();
        setCancelable(false);
        initEvent();
        this.selectListener=selectListener;
    }

    /**
     * Cancel reports Failed and then closes the dialog; the progress dialog is created once here
     * and reused for each request.
     */
    private void initView() {
        lvDevices = (ListView) findViewById(R.id.lvDevices);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectListener.Failed();
                dismiss();
            }
        });
        adapter = new SelectDeviceListAdapter(context, list);
        lvDevices.setAdapter(adapter);

        progressDialog = new MyProgressDialog(context, R.string.please_wait);
    }

    private void initEvent() {
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The selected MAC, the global device and the database file name (lowercase MAC
                // plus ".db") are all set before the worker thread runs getConfig and before any
                // JSON is written to the DAOs.
                base.mSettingManager.setSelectMac(list.get(i).getMacAddress().toLowerCase());
                Configs.mDevice = list.get(i);
                MyContent.DB_NAME = list.get(i).getMacAddress().toLowerCase() + ".db";
                // The config load runs off the UI thread; startNet is posted back to it, because the
                // HTTP client answers on the looper of the thread that sends the request.
                ThreadUtils.getInstance().doWork(new Runnable() {
                    @Override
                    public void run() {
                        base.getConfig();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startNet(i); //получ сцен Профайл и сценарии
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Runs on the handler's thread; ClickOk and the position update happen first, so the listener
     * knows the index even when no download follows.
     */
    private void startNet(int i) {
        LogUtils.e(TAG, "onItemClick: mac = " + list.get(i).getMacAddress().toLowerCase()+ " dbName = "+MyContent.DB_NAME);
        selectListener.ClickOk(i);
        position=i;
        // A loaded central with a non-empty MAC skips both requests, and no progress dialog is
        // shown in that case.
        if (GvsConfig.mCentral != null && !StringUtils.isEmpty(GvsConfig.mCentral.getMac())) {
            selectListener.Success();
        } else {//получаем JSONData
            // Showing the progress dialog is queued on the handler instead of run inline, so it
            // appears after the current message finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
            LogUtils.e(TAG, "=========sel==========getJson===========");
            new RequestProfileService() {
                @Override
                public void onFailed() {
                    Message mgs = new Message();
                    mgs.what = handler_key.GET_JSON_FAILED.ordinal();
                    handler.sendMessage(mgs);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    Message mgs = new Message();
                    mgs.what = handler_key.GET_JSON_SUCCESS.ordinal();
                    mgs.obj = json;
                    handler.sendMessage(mgs);
                }
            }.getJson(list.get(i).getMacAddress());//start request
        }
    }

    /**
     * Maps a scene name to an icon by exact match against five fixed names, so "派对" gives
     * scene_ic_party; any other name, including the empty string that optString returns for a
     * missing "name", falls back to scene_ic_home.
     */
    private int getDrawableIdByName(String s){
        int drawableId;
        if(("回家").contentEquals(s)) drawableId=R.drawable.scene_ic_home;
        else if(("会议").contentEquals(s)) drawableId=R.drawable.scene_ic_meeting;
        else if(("派对").contentEquals(s)) drawableId=R.drawable.scene_ic_party;
        else if(("睡眠").contentEquals(s)) drawableId=R.drawable.scene_ic_sleep;
        else if(("离家").contentEquals(s)) drawableId=R.drawable.scene_ic_out;
        else
            drawableId=R.drawable.scene_ic_home;
        return drawableId;
    }
}
