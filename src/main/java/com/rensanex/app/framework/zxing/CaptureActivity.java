/*
 * Scans QR codes through PreviewHelper and turns the decoded text either into a device binding or
 * into accepting a shared device, then downloads that device's profile into a local database. Text
 * containing "&" is treated as a share code and handed to GizDeviceSharing. Text with neither "&"
 * nor "_" that is not all digits is Base64-decoded into a MAC and bound through mCenter, whose
 * result arrives in didBindDevice. Accepting a share triggers a bound-device query, and
 * didDiscovered compares the reply with a snapshot of earlier devices to find the new MAC. Both
 * paths end in getJson, followed by getSence, and every step after a callback is posted to
 * mHandler as a handler_key ordinal, sharing the mac, isBinding and dialog fields.
 */
package com.rensanex.app.framework.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.media.Image;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizDeviceSharing;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.zxing.Result;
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
import com.rensanex.app.framework.utils.Base64Utils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.widget.dialog.BindingDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.config.GvsConfig;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.yt.android.zxing.camera.PreviewHelper;
import com.yt.android.zxing.view.ViewfinderView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该activity用于扫描二维码并根据返回结果绑定设备
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Values for the "type" intent extra read in onCreate; an absent extra means TYPE_SCAN_DEVICE.
     */
    public static final int TYPE_SCAN_DEVICE = 1;
    public static final int TYPE_SCAN_SHARE = 2;
    private static final String TAG = CaptureActivity.class.getSimpleName();
    private String productKey = GvsConfig.ProductKey;
    /**
     * Milliseconds a profile download may take before TIMOUT_OUT turns it into FAILED; 60000 is
     * one minute.
     */
    private int timeout = 60000;
    /**
     * Set when a bind or share acceptance starts, so repeated decodes of the same code during the
     * request are ignored; RETRY and a share code without a "=" value reset it.
     */
    private boolean isBinding = false;
    private PreviewHelper previewHelper;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private ImageView ivReturn;
    private MyProgressDialog pDialog;
    private BindingDialog bDialog;
    private List<GizWifiDevice> allDeviceList;
    /**
     * Copy of Configs.myDevicesList taken before a share is accepted; didDiscovered treats any MAC
     * missing from it as the newly shared device.
     */
    private List<GizWifiDevice> tempGizWifiDevices;
    private String asset_num;
    private String mac;
    private String product_key;
    private ViewfinderView vf;
    private String tempMac;
    private int type = CaptureActivity.TYPE_SCAN_DEVICE;
    /**
     * Cleared in onDestroy; while false, mHandler only logs incoming messages, so no dialog or
     * activity start follows a destroyed screen.
     */
    private boolean isexit = true;
    //标记是否已通过二维码接受分享
    private boolean acceptShare;

    static {
        // Loads the native iconv library when the class is first initialized; if the library is
        // missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("iconv");
    }

    /**
     * State machine for the whole flow. msg.what must be an ordinal of handler_key, because
     * values()[msg.what] maps it back and any other number throws ArrayIndexOutOfBoundsException,
     * even in the log line below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isexit) {
                Log.i(TAG, "test----handler-FAILED_GETDATA--####" + TAG + ";msg.what="
                        + handler_key.values()[msg.what]);
                return;
            }
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                // Entered from handleDecode after a MAC was decoded; the bind reply comes back in
                // didBindDevice.
                case START_BIND:
                    isBinding = true;
                    //开始绑定
                    startBind();
                    break;
                case SUCCESS:
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // Resets the central unit, floors, rooms and scene selection cached in
                    // GvsConfig, so other screens reload them for the newly selected device.
                    GvsConfig.canUpdateRemark = true;
                    GvsConfig.mCentral = null;
                    GvsConfig.mFloors = null;
                    GvsConfig.mRooms.clear();
                    GvsConfig.mRoomScene = null;
                    GvsConfig.mSelectRoom = null;

                    bDialog.setBindingText(R.string.binnig_success);
                    bDialog.show();
                    // The success dialog stays up for one second before SUCCESS_BACK_ACTIVITY
                    // opens CommunityActivity.
                    mHandler.sendEmptyMessageDelayed(handler_key.SUCCESS_BACK_ACTIVITY.ordinal(), 1000);
                    break;
                case FAILED:
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    bDialog.setBindingText(R.string.binnig_fail);
                    bDialog.show();
                    // The failure dialog shows for one second, then RETRY waits two more seconds
                    // before BACK_ACTIVITY finishes, so a failed bind closes the screen after
                    // about three seconds.
                    mHandler.sendEmptyMessageDelayed(handler_key.RETRY.ordinal(), 1000);
                    break;
                case FAILED_GETDATA:
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    bDialog.setBindingText(getResources().getString(R.string.faild_data));
                    bDialog.show();
                    mHandler.sendEmptyMessageDelayed(handler_key.RETRY.ordinal(), 1000);
                    break;
                // Fired only by the delayed message armed in getJson; it reuses the plain FAILED
                // path.
                case TIMOUT_OUT:
                    mHandler.sendEmptyMessage(handler_key.FAILED.ordinal());
                    break;
                case BACK_ACTIVITY:
                    // Drops the still-pending delayed messages so none of them fires against the
                    // finishing activity.
                    removeMsg();
                    bDialog.dismiss();
                    finish();
                    break;
                case RETRY:
                    isBinding = false;
                    bDialog.dismiss();
                    mHandler.sendEmptyMessageDelayed(handler_key.BACK_ACTIVITY.ordinal(), 2000);
                    break;
                case SUCCESS_BACK_ACTIVITY:
                    removeMsg();
                    if (pDialog != null) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                    if (bDialog != null) {
                        if (bDialog.isShowing()) {
                            bDialog.dismiss();
                        }
                    }
                    // This case is also the fallback target of the share flow, where the dialogs
                    // may not have been shown, so it dismisses each only if it exists and is
                    // showing.
                    Intent intent = new Intent(CaptureActivity.this, CommunityActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case GET_JSON_SUCCESS:
                    try {
                        // msg.obj is the JSONObject passed on by getJson and is re-parsed from its
                        // string form. The reply must carry items.ui; otherwise FAILED_GETDATA is
                        // raised before anything is written.
                        JSONObject data = new JSONObject(msg.obj.toString());
                        Log.e("be json", "" + data);
                        JSONObject item = data.optJSONObject("items");
                        JSONObject ui = item == null ? null : item.optJSONObject("ui");
                        if (ui == null) {
                            mHandler.sendEmptyMessage(handler_key.FAILED_GETDATA.ordinal());
                            break;
                        }
                        JSONArray floors = ui.optJSONArray("floor");


                        String mDevices = "";

                        // Each scanned device gets its own database named after the lowercase MAC:
                        // mac "ACCF23AB" gives "accf23ab.db". dropSqlite is called for that name
                        // before the CentralControl row from items is added.
                        MyContent.DB_NAME = mac.toLowerCase() + ".db";

                        mSettingManager.setSelectMac(mac.toLowerCase());
                        GvsApplicationLike.getCenterDao().getDao().dropSqlite(MyContent.DB_NAME);
                        CentralControl control = DBCentralDao.getInstance().add(new CentralControl(item));
                        Log.e("dbName", "scan dbName " + MyContent.DB_NAME);

                        // A profile without a floor array is rejected: dropSqlite runs again and
                        // FAILED is reported.
                        if (floors == null) {
                            GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                            Message message = new Message();
                            message.what = handler_key.FAILED.ordinal();
                            mHandler.sendMessage(message);
                            break;
                        }
                        // Only non-scene devices, widgets and commands are cleared here; scene
                        // entries are replaced later in GET_SCENCE_JSON_SUCCESS.
                        mDeviceDao.clearNotScene();
                        mWidgetDao.clearNotScene();
                        mCommondDao.clearNotScene();
                        for (int i = 0; i < floors.length(); i++) {
                            Floor floor = new Floor(floors.getJSONObject(i));
                            mFloorDao.update(floor);

                            JSONArray rooms = floors.optJSONObject(i).optJSONArray("room");

                            if (rooms == null)
                                continue;
                            for (int j = 0; j < rooms.length(); j++) {
                                // Each room is stored with its floor's fid and each device with
                                // the room's rid and the floor's fid, so both ids must parse as
                                // integers.
                                Room room = new Room(rooms.optJSONObject(j), Integer.parseInt(floor.getFid()));
                                mRoomDao.update(room, false);

                                JSONArray devices = rooms.optJSONObject(j).optJSONArray("device");

                                // Rooms without a device array and devices without a widget array
                                // are skipped; such a device gets no Device row and no entry in
                                // mDevices.
                                if (devices == null) {
                                    continue;
                                }
                                for (int k = 0; k < devices.length(); k++) {
                                    JSONArray widgets = devices.optJSONObject(k).optJSONArray("widget");
                                    String commondStr = "";
                                    if (widgets == null) {
                                        continue;
                                    }
                                    // Builds a "|"-separated list of command ids, adding only
                                    // widgets that have a "send" array; the last widget appends
                                    // its id without a separator. Example: three widgets whose
                                    // commands get ids 5, 6 and 7 give "5|6|7"; if only the last
                                    // lacks "send", the result is "5|6|".
                                    for (int l = 0; l < widgets.length(); l++) {
                                        JSONArray commonds = widgets.optJSONObject(l).optJSONArray("send");
                                        JSONArray recevies = widgets.optJSONObject(l).optJSONArray("receive");
                                        Commond commond = mCommondDao.update(new Commond(widgets.optJSONObject(l), commonds, recevies));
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

                                    Widget widget = mWidgetDao.update(new Widget(commondStr));

                                    // Passes 0 as the last argument, where the scene devices
                                    // stored below pass 1.
                                    Device device = mDeviceDao.update(new Device(devices.getJSONObject(k), Integer.parseInt(room.getRid()), Integer.parseInt(floor.getFid()), control.getId(), widget.getId(), 0));

                                    // Collects every saved device id with a trailing "|", e.g.
                                    // "3|4|"; the list is stored in the settings once all floors
                                    // are done.
                                    mDevices += device.getId() + "|";
                                }
                            }
                        }
                        // Keeps the reply's name and mac in GvsConfig, then saves the selected MAC
                        // and the device-id list to the settings.
                        GvsConfig.canUpdateName = item.optString("name");
                        GvsConfig.canUpdateMac = item.optString("mac");


                        mSettingManager.setSelectMac(mac.toLowerCase());
                        mSettingManager.setDevices(mDevices);
                        GvsConfig.clearData();

                        // Scenes are requested only after the device tables are rebuilt, and
                        // success is shown only after that second download finishes.
                        mHandler.sendEmptyMessage(handler_key.START_GET_SCENCE.ordinal());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSON error drops the database through dropSqlite and reports
                        // FAILED_GETDATA.
                        GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                        Message message = new Message();
                        message.what = handler_key.FAILED_GETDATA.ordinal();
                        mHandler.sendMessage(message);
                    }
                    break;
                case START_GET_SCENCE:
                    getSence();
                    break;
                case GET_SCENCE_JSON_SUCCESS:
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        // The scene reply must have an "items" array; without it the step fails
                        // before any stored scene is touched.
                        JSONArray item = data.optJSONArray("items");
                        if (item == null) {
                            Message message = new Message();
                            message.what = handler_key.FAILED.ordinal();
                            mHandler.sendMessage(message);
                            break;
                        }
                        // Keeps locally created scenes and removes downloaded ones before they are
                        // added again.
                        mSceneDao.clearAndKeepLocalScene();
                        for (int k = 0; k < item.length(); k++) {
                            JSONArray widgets = item.optJSONObject(k).optJSONArray("widget");
                            String commondStr = "";
                            // A scene entry without widgets stops the loop with FAILED; scenes
                            // stored before it stay in the database.
                            if (widgets == null) {
                                Message message = new Message();
                                message.what = handler_key.FAILED.ordinal();
                                mHandler.sendMessage(message);
                                return;
                            } else {
                                for (int l = 0; l < widgets.length(); l++) {
                                    JSONArray commonds = widgets.optJSONObject(l).optJSONArray("send");
                                    JSONArray recevies = widgets.optJSONObject(l).optJSONArray("receive");
                                    Commond commond = mCommondDao.update(new Commond(widgets.optJSONObject(l), commonds, recevies));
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

                                Widget widget = mWidgetDao.update(new Widget(commondStr));
                                // Each downloaded scene is stored as a Device with the fixed ids
                                // -2, -22 and -222 in the room, floor and control positions. A
                                // Scene whose device list is that device's id plus "|" points to
                                // it.
                                Device device = mDeviceDao.update(new Device(item.getJSONObject(k), -2, -22, -222, widget.getId(), 1));
                                Scene scene = new Scene(item.getJSONObject(k).optString("name"));
                                scene.setRid(-2);
                                // The icon is chosen from the scene name; see getDrawableIdByName.
                                scene.setDrawableId(getDrawableIdByName(scene.getName()));
                                scene.setDevices(device.getId() + "|");
                                Scene mScene = mSceneDao.add(scene);
                                Log.i("testTag", "mScene =" + mScene.toString());
                            }
                        }
                        // SUCCESS is sent only after every scene entry was stored.
                        mHandler.sendEmptyMessage(handler_key.SUCCESS.ordinal());
                        Log.e("data", "data " + data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("123", "scence download error");
                        Message message = new Message();
                        message.what = handler_key.FAILED_GETDATA.ordinal();
                        mHandler.sendMessage(message);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Second download for the same mac. Its reply goes to GET_SCENCE_JSON_SUCCESS; a reported
     * failure and a thrown exception both become FAILED.
     */
    private void getSence() {
        try {
            new RequestProfileService() {

                @Override
                public void onFailed() {
                    Message message = new Message();
                    message.what = handler_key.FAILED.ordinal();
                    mHandler.sendMessage(message);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    Log.i(TAG, "get mac by qoid=" + mac);
                    Message message = new Message();
                    message.what = handler_key.GET_SCENCE_JSON_SUCCESS.ordinal();
                    message.obj = data;
                    mHandler.sendMessage(message);
                }
            }.getScenceJson(mac);
        } catch (Exception e1) {
            Message message = new Message();
            message.what = handler_key.FAILED.ordinal();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Maps the five known scene names to their icons; any other name, including the empty string
     * optString returns for a missing name, falls back to the home icon. Example: "派对" gives
     * scene_ic_party, "影院" gives scene_ic_home.
     */
    private int getDrawableIdByName(String txt) {
        int dw;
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
        } else {
            dw = R.drawable.scene_ic_home;
        }
        return dw;
    }

    /**
     * Binds mac with the product key and secret from the config classes; the productKey field is
     * only logged. The outcome arrives later in didBindDevice.
     */
    private void startBind() {
        Log.e(TAG, "mac：" + mac + "---productKey:" + productKey);
        mCenter.cBindDevice(mSettingManager.getUid(), mSettingManager.getToken(), mac, GvsConfig.ProductKey, Configs.PRODUCT_SECRET_ID);
    }

    /**
     * Cancels queued timeout, retry, result and navigation messages. Called before finishing, so a
     * delayed message cannot reopen a dialog or start CommunityActivity a second time.
     */
    @Override
    protected void removeMsg() {
        mHandler.removeMessages(handler_key.FAILED.ordinal());
        mHandler.removeMessages(handler_key.FAILED_GETDATA.ordinal());
        mHandler.removeMessages(handler_key.FOUND_FINISH.ordinal());
        mHandler.removeMessages(handler_key.START_BIND.ordinal());
        mHandler.removeMessages(handler_key.BACK_ACTIVITY.ordinal());
        mHandler.removeMessages(handler_key.GET_JSON_SUCCESS.ordinal());
        mHandler.removeMessages(handler_key.RETRY.ordinal());
        mHandler.removeMessages(handler_key.SUCCESS.ordinal());
        mHandler.removeMessages(handler_key.SUCCESS_BACK_ACTIVITY.ordinal());
        mHandler.removeMessages(handler_key.TIMOUT_OUT.ordinal());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the camera scans.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.framework_activity_capture);
        type = getIntent().getIntExtra("type", TYPE_SCAN_DEVICE);
        // initView must run before the PreviewHelper setup, which needs mSurfaceView and vf.
        // initPersonal must run before any handler message, because most handler cases use pDialog
        // and bDialog without null checks.
        initView();
        initPersonal();

        previewHelper = new PreviewHelper();
        previewHelper.setScanType(1);
        previewHelper.setActivity(this);
        previewHelper.setSurfaceHolder(mSurfaceView.getHolder());
        previewHelper.setViewfinderView(vf);
        OnDecodedResultListener onDecodeListener = new OnDecodedResultListener() {
            @Override
            public void onDecodedResult(Result rawResult) {
                String str = rawResult.getText();
                Log.e(TAG, "onPostExecute: qrstr = " + str);
                // Empty decodes are ignored; anything else goes to the share/bind dispatcher
                // together with the current token.
                if (str != null && !str.equals("")) {
                    handleDecode(mSettingManager.getToken(), str);
                }
            }
        };
        previewHelper.setOnDecodedResultListener(onDecodeListener);
        previewHelper.onCreate();
    }


    /**
     * Creates both dialogs the handler relies on and wires the back arrow to onBackPressed, which
     * just finishes.
     */
    private void initPersonal() {
        bDialog = new BindingDialog(this);
        pDialog = new MyProgressDialog(this, R.string.device_is_binding);
        ivReturn = findViewById(R.id.iv_return);
        View.OnClickListener myClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };

        ivReturn.setOnClickListener(myClick);
    }


    /**
     * 初始化 SurfaceHolder 及已有设备列表。
     */
    private void initQRCode() {
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Registers this activity for surface callbacks, and the snapshot below is what
        // didDiscovered later compares against.
        mHolder.addCallback(this);

        autoFocusHandler = new Handler();

        tempGizWifiDevices = new ArrayList<GizWifiDevice>();
        tempGizWifiDevices.addAll(Configs.myDevicesList);

    }

    @Override
    public void onResume() {
        super.onResume();

        previewHelper.onResume();
        // Registers the sharing listener on every resume, so share callbacks reach this screen
        // while it is in front.
        GizDeviceSharing.setListener(sharingListener);
    }

    @Override
    protected void onPause() {
        // Pauses the camera preview before the base class pauses.
        previewHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewHelper.onDestroy();
        // From here on mHandler drops every message, including delayed ones still queued.
        isexit = false;
    }

    /**
     * Decodes str from Base64 into mac and starts binding unless a bind is already running. An
     * empty result shows an error toast and sends FAILED, which closes the screen after the retry
     * delay. isDecoding is set for the length of the call and reset in every branch.
     */
    public void handleDecode(final String str) {
        isDecoding = true;

        mac = Base64Utils.getFromBase64(str);
        if (TextUtils.isEmpty(mac)) {
            mHandler.sendEmptyMessage(handler_key.FAILED.ordinal());
            ToastUtils.showShort(this, getResources().getString(R.string.qrcode_error), Toast.LENGTH_LONG);
            isDecoding = false;
        } else {
            if (isBinding) {
                //防止重复绑定
                isDecoding = false;
            } else {
                isBinding = true;
                mHandler.sendEmptyMessage(handler_key.START_BIND.ordinal());
                isDecoding = false;
            }

        }
    }

    private void getJson() {
        Log.e(TAG, "getJson: ===");
        try {
            pDialog.show();
            // Arms the download timeout: after timeout milliseconds TIMOUT_OUT becomes FAILED,
            // unless removeMsg has cleared it first.
            mHandler.sendEmptyMessageDelayed(handler_key.TIMOUT_OUT.ordinal(), timeout);
            new RequestProfileService() {

                @Override
                public void onFailed() {
                    Message message = new Message();
                    message.what = handler_key.FAILED_GETDATA.ordinal();
                    mHandler.sendMessage(message);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    Log.i(TAG, "get mac by qoid=" + mac);
                    Message message = new Message();
                    message.what = handler_key.GET_JSON_SUCCESS.ordinal();
                    message.obj = data;
                    mHandler.sendMessage(message);
                }
            }.getJson(mac);
        } catch (Exception e1) {
            Message message = new Message();
            message.what = handler_key.FAILED.ordinal();
            mHandler.sendMessage(message);
        }
    }

    //分享扫描
    public void handleDecode(String token, String result) {
        // Dispatches decoded text. Text with "&" is a share code taken from the value after "=" in
        // its second "&" segment, e.g. "x&code=ABC" gives "ABC". Text with neither "&" nor "_"
        // goes to the Base64 bind path when no decode is running and it is not all digits. Other
        // text is ignored without feedback.
        Log.e(TAG, "handleDecode: 分享扫描--1");
        if (result.contains("&")) {
            String[] split = result.split("&");
            // A trailing "&", as in "abc&", splits into one part because split drops trailing
            // empty strings, so it is rejected.
            if (split.length < 2) {
                ToastUtils.showShort(this, getResources().getString(R.string.qrcode_error), Toast.LENGTH_LONG);
            } else {
                // While a share or bind is running, further scans are ignored; isBinding is
                // cleared here only when the segment has no "=" value.
                if (!isBinding) {
                    isBinding = true;
                    String[] split1 = split[1].split("=");
                    if (split1.length < 2) {
                        isBinding = false;
                        ToastUtils.showShort(this, getResources().getString(R.string.qrcode_error), Toast.LENGTH_LONG);
                        return;
                    }
                    String code = split1[1];
                    if (pDialog == null) {
                        pDialog = new MyProgressDialog(this);
                    }
                    pDialog.setTitle(getResources().getString(R.string.please_wait));
                    pDialog.show();
                    Log.e(TAG, "handleDecode: 分享扫描--2");
                    // Snapshot of the devices owned before the share, so didDiscovered can find
                    // the one that was added.
                    tempGizWifiDevices = new ArrayList<GizWifiDevice>();
                    tempGizWifiDevices.addAll(Configs.myDevicesList);
                    GizDeviceSharing.acceptDeviceSharingByQRCode(token, code);
                }
            }
        } else if (!result.contains("_")) {
            if (!isDecoding && isBase64(result)) {
                handleDecode(result);
            }

        }
    }

    /**
     * Returns false only for text made entirely of digits: "12345" gives false, while "QUJD" or
     * "12a" gives true.
     */
    private boolean isBase64(String result) {
        String base64Pattern = "\\d+";
        boolean matches = Pattern.matches(base64Pattern, result);
        return !matches;
    }

    /**
     * Returns the value of param up to the next "&" or the end of the string. Example: for url
     * "a=1&pk=abc&x=2" and param "pk", "pk=" is found at index 4, three characters are skipped to
     * leave "abc&x=2", and "abc" is returned.
     */
    private String getParamFomeUrl(String url, String param) {
        int startindex = url.indexOf(param + "=");
        startindex += param.length() + 1;
        url = url.substring(startindex);
        int endindex = url.indexOf("&");
        String product_key;
        if (endindex == -1) {
            product_key = url;
        } else {
            product_key = url.substring(0, endindex);
        }
        return product_key;
    }

    @Override
    public void didBindDevice(final GizWifiErrorCode result, String did) {
        Log.d("扫描结果", "error=" + result.getResult() + ";errorMessage=" + ";did=" + did);
        Log.e(TAG, "didBindDevice: error = " + result + "  , did = " + did);
        // The bind reply has arrived, so a pending timeout is cancelled before either branch runs.
        mHandler.removeMessages(handler_key.TIMOUT_OUT.ordinal());
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            //绑定成功，将此设备分享给他人
            GizDeviceSharing.sharingDevice(mSettingManager.getToken(), did, GizDeviceSharingWay.GizDeviceSharingByQRCode, null, GizUserAccountType.GizUserOther);
            //获取json
            getJson();

        } else {
            // Any non-success code shows the failure dialog and closes the screen after the retry
            // delay.
            Message message = new Message();
            message.what = handler_key.FAILED.ordinal();
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the base implementation.
        finish();
    }

    /**
     * 系统回调
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * 系统回调
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * 系统回调
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void didDiscovered(int error, List<GizWifiDevice> devicesList) {
        Log.e("CaptureActivity", "----devicesList.size =" + devicesList.size());
    }

    private void initView() {
        vf = (ViewfinderView) findViewById(R.id.finder_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
    }

    /**
     * Needs Wi-Fi and otherwise only shows a toast. It asks mCenter for the bound devices of this
     * product key and sets Flag_isBinding.
     */
    private void startSearch() {

        if (!NetworkUtils.isWifiConnected(CaptureActivity.this)) {
            ToastUtils.showShort(CaptureActivity.this, "no wifi", 0);
            return;
        }

        List<String> keys = new ArrayList<>();
        keys.add(GvsConfig.ProductKey);
        mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), keys);

        Flag_isBinding = true;
    }

    private boolean Flag_isBinding = false;
    private boolean binningSuccess = false;

    @Override
    public void didAcceptDeviceSharingByQRCode(GizWifiErrorCode result) {
        super.didAcceptDeviceSharingByQRCode(result);

        LogUtils.e(TAG, "result = " + result);
        // Lets didDiscovered act on the next device list; the query and the six-second fallback
        // below are sent whatever the result.
        acceptShare = true;

        //查询是否新增了设备，6秒超时后返回
        List<String> pks = new ArrayList<>();
        pks.add(GvsConfig.ProductKey);
        mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), pks);

        mHandler.sendEmptyMessageDelayed(handler_key.SUCCESS_BACK_ACTIVITY.ordinal(), 6 * 1000);

        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            ToastUtils.showShort(this, getResources().getString(R.string.binnig_success), Toast.LENGTH_LONG);
            // didDiscovered reads this flag to decide whether navigation is queued at once.
            binningSuccess = true;
            Log.e(TAG, "didAcceptDeviceSharing: 绑定成功");
        } else {
            ToastUtils.showShort(this, getResources().getString(R.string.binnig_fail), Toast.LENGTH_LONG);
            binningSuccess = false;
            Log.e(TAG, "didAcceptDeviceSharing: 绑定失败" );
        }
    }

    @Override
    public void didRevokeDeviceSharing(GizWifiErrorCode result, int sharingID) {
        super.didRevokeDeviceSharing(result, sharingID);
        // A revoke result is handled exactly like a QR-code acceptance, including the device query
        // and the delayed navigation.
        didAcceptDeviceSharingByQRCode(result);
    }

    @Override
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        // Ignored unless a share was accepted, so device lists that arrive at other times start no
        // download.
        if (acceptShare) {
            super.didDiscovered(result, deviceList);

            // Cancels the six-second fallback armed in didAcceptDeviceSharingByQRCode.
            mHandler.removeMessages(handler_key.SUCCESS_BACK_ACTIVITY.ordinal());

            if (tempGizWifiDevices != null) {
                // After a failed acceptance, navigation is queued at once; the comparison below
                // still runs before that message is handled.
                if (!binningSuccess) {
                    mHandler.sendEmptyMessage(handler_key.SUCCESS_BACK_ACTIVITY.ordinal());
                }
                //过滤之前已有的设备，找出新增的设备
                List<String> deviceMacList = new ArrayList<>();
                for (int i = 0; i < deviceList.size(); i++) {
                    // MACs are compared lowercased and trimmed. Example: with snapshot "AA:01" and
                    // reply "aa:01 " and "BB:02", "bb:02" is the first new MAC; it becomes mac and
                    // its profile is downloaded through getJson.
                    deviceMacList.add(deviceList.get(i).getMacAddress().toLowerCase().trim());
                }
                List<String> tempMacList = new ArrayList<>();
                for (int i = 0; i < tempGizWifiDevices.size(); i++) {

                    tempMacList.add(tempGizWifiDevices.get(i).getMacAddress().toLowerCase().trim());
                }
                for (int i = 0; i < deviceMacList.size(); i++) {
                    if (!tempMacList.contains(deviceMacList.get(i))) {
                        tempMac = deviceMacList.get(i);
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        pDialog = new MyProgressDialog(this, R.string.getting_json);
                        pDialog.show();
                        mac = tempMac;
                        tempMacList.clear();
                        deviceMacList.clear();
                        getJson();
                        return;
                    }
                }
                // No new MAC means there is nothing to download, so the screen goes straight to
                // CommunityActivity.
                mHandler.sendEmptyMessage(handler_key.SUCCESS_BACK_ACTIVITY.ordinal());
            } else {
                mHandler.sendEmptyMessage(handler_key.SUCCESS_BACK_ACTIVITY.ordinal());
            }
        }
    }

    /**
     * The background step returns nothing; onPostExecute passes a non-empty str to the share/bind
     * dispatcher and otherwise sets stoped.
     */
    private class AsyncDecode extends AsyncTask<Image, Void, Void> {
        private boolean stoped = true;
        private String str = "";

        @Override
        protected Void doInBackground(Image... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e(TAG, "onPostExecute: qrstr = " + str);
            if (str != null && !str.equals("")) {
                handleDecode(mSettingManager.getToken(), str);
            } else {
                stoped = true;
            }
        }

        public boolean isStoped() {
            return stoped;
        }
    }

    /**
     * Message codes for mHandler. Senders pass ordinal() and the handler maps back through
     * values(), so both sides depend on this declaration order.
     */
    private enum handler_key {
        START_BIND,
        SUCCESS,
        FAILED,
        FAILED_GETDATA, TIMOUT_OUT, BACK_ACTIVITY, RETRY, GET_JSON_SUCCESS, GET_SCENCE_JSON_SUCCESS, START_GET_SCENCE, SUCCESS_BACK_ACTIVITY, FOUND_FINISH
    }

    private Handler autoFocusHandler;

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Schedules the next focus one second after each focus completes, so this callback and
            // doAutoFocus repeat while a camera is set. autoFocusHandler is created in initQRCode,
            // which must run first.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };


    private boolean isDecoding = false;


    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Stops the focus loop when no camera is set.
            if (null == mCamera || null == autoFocusCallback) {
                return;
            }

            mCamera.autoFocus(autoFocusCallback);
        }
    };

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        public void onPreviewFrame(byte[] data, Camera camera) {

        }
    };
}
