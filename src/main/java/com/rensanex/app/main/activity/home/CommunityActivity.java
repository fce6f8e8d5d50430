/*
 * Runs the screen shown after login. It shows cached and live weather, a banner, and a list of
 * feature entries. From there it loads the user's bound devices and, when the home entry is
 * tapped, the selected central unit's configuration. Gizwits SDK callbacks and profile-service
 * callbacks post messages to one main-thread handler, using handler_key ordinals as msg.what. The
 * config path runs updateConfig, then parseJson, then startGetScene, then parseSceneJson, then
 * UPDATE_CONFIG_SUCESS, which runs getConfig on a worker and opens HomeActivity or CaptureActivity
 * through SEL_DEVICE. The instance flags and the static Configs and GvsConfig fields carry state
 * between these steps.
 */
package com.rensanex.app.main.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGABannerUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.github.promeg.pinyinhelper.Pinyin;
import com.gizwits.gizwifisdk.api.GizDeviceSharing;
import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingUserRole;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizUserGenderType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.auoxdi.activity.AuoxdiMusicActivity;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.adapter.CommunityRecyclerItemAdapter;
import com.rensanex.app.framework.bean.CommunityItemBean;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.MyContent;
import com.rensanex.app.framework.db.dao.DBCentralDao;
import com.rensanex.app.framework.db.entity.CentralControl;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.entity.UserBasicInfo;
import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.ProgressDialogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ThreadUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.GetWeatherService;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.webservices.RequestReceiveService;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.framework.zxing.CaptureActivity;
import com.rensanex.app.haikang.ui.util.ActivityUtils;
import com.rensanex.app.main.activity.home.setting.MessageActivity;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.utils.LanguageUtil;
import com.rensanex.app.main.widget.CommunityRecyclerDecoration;
import com.rensanex.app.main.widget.SelectDevicesDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 *
 */
public class CommunityActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = "CommunityActivity";
    private BGABanner banner;

    /**
     * Gates didDiscovered and didSetSubscribe. While it is false, a device-list callback only
     * reports LOAD_DEVICES_SUCCESS and didSetSubscribe returns at once. Each handler case that
     * ends a device load (LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT, GET_DEVICE_FAILED) sets it
     * back to false.
     */
    private boolean isGettingDevice = false;


    /**
     * Keeps LOGIN_SUCCESS and GET_DEVICE_FAILED from each starting a navigation when both arrive.
     * onResume clears it, so every return to this screen allows one automatic jump.
     */
    private boolean isJumpToHome = false;


    /**
     * Backs the adapter. The home entry (type 0) is always added first, and the security entry
     * (type 1) and music entry (type 2) are added only when their saved settings are true.
     */
    private ArrayList<CommunityItemBean> communityItemlist;
    private CommunityRecyclerItemAdapter adapter;
    private LinearLayoutManager recyclerLayoutManager;
    private RecyclerView recyclerView;
    private ImageView itemSwitcherView;
    /**
     * Kept so onActivityResult can hand the same instance to adapter.remove when a feature is
     * switched off.
     */
    private CommunityItemBean itemSecury, itemMusic;
    /**
     * Request code for FunctionSelectIndexActivty; onActivityResult ignores every other code.
     */
    private static final int REQUESTFORFUCNCTION_NO = 10010;
    /**
     * Track whether each optional entry is in communityItemlist right now, so that re-enabling a
     * feature never adds a second copy.
     */
    private boolean hasSecuryItem, hasMusicItem;
    private TextView tvCity, tvTemp;
    private LinearLayout llHkws;
    /**
     * 30 * 1000 = 30,000 ms; loginDevice posts LOGIN_TIMEOUT with this delay before subscribing,
     * and didSetSubscribe removes that message on success.
     */
    private final int LOGIN_DEVICE_TIME_OUT = 30 * 1000; // 登录设备的超时时间
    /**
     * progressDialog covers device loading; progressDialogWeather is only dismissed by
     * UPDATE_WEATHER, so the two never close each other.
     */
    private MyProgressDialog progressDialog;
    private MyProgressDialog progressDialogWeather;

    private BlueDialog bDialog;

    /**
     * Makes onResume request the user profile only on the first resume of this instance; the
     * bound-device request runs on every resume.
     */
    private boolean isFirst = true;
    /**
     * Set when a home tap found no stored MAC and no devices and triggered a refetch.
     * didDiscovered then posts RECLICK_HOMEITEM at once instead of waiting for the 10 s delayed
     * copy.
     */
    private boolean reOnItemClick = false;
    /**
     * Progress dialog shown during config downloads and getConfig; callers call setContext before
     * show because the instance comes from a shared getInstance.
     */
    private ProgressDialogUtils dialogUtils;

    private boolean hasUpdatedCOnfig = false;
    /**
     * Worker started by UPDATE_CONFIG_SUCESS. A late download result cancels it with interruption,
     * and the worker checks the interrupt flag after getConfig.
     */
    private Future future;
    /**
     * Counts refetch attempts for the empty-device case in onHomeIconClick. With the test
     * checkTime < 1, only the first such tap on this instance refetches; later ones open
     * CaptureActivity.
     */
    private int checkTime;
    private long clickTime;

    /**
     * Each constant's ordinal is sent as msg.what and mapped back with values()[msg.what], so a
     * what outside 0..19 throws ArrayIndexOutOfBoundsException in handleMessage.
     */
    private enum handler_key {
        LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT, SHOW_DEVICE_LIST,
        ANALYSIS_DEVICE_LIST, UNBIND_SUCCESS, UNBIND_FAILED, LOGIN_OUT_SUCCESS,
        LOGIN_OUT_FAILED, GET_DEVICE_FAILED, UPDATE_WEATHER,
        LOAD_DEVICES_SUCCESS, LOAD_DEVICES_FAILED, SEL_DEVICE, FAILED, GET_SCENCE_JSON_SUCCESS,
        GET_JSON_SUCCESS, START_GET_SCENCE, UPDATE_CONFIG_SUCESS, RECLICK_HOMEITEM
    }

    /**
     * Built while the activity is constructed on the main thread, so it binds to the main Looper.
     * Every case below therefore runs on the UI thread, and SDK and network callbacks from other
     * threads reach the views only through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                // Reached three ways: the 10 s delayed copy posted by updateConfig or
                // startGetScene, an immediate copy on any download or parse failure, or the end of
                // parseSceneJson. Removing the pending copies keeps the timeout from arriving
                // again after this one.
                case UPDATE_CONFIG_SUCESS:
                    LogUtils.e("===","UPDATE_CONFIG_SUCESS");
                    handler.removeMessages(handler_key.UPDATE_CONFIG_SUCESS.ordinal());
                    // hasUpdatedCOnfig lets getConfig run once per resume even when both the
                    // timeout and a failure arrive. onResume, or cancelling the load, clears it.
                    if (!hasUpdatedCOnfig) {
                        hasUpdatedCOnfig = true;
                        // getConfig is run off the UI thread, and the dialog is dismissed and
                        // SEL_DEVICE posted only after it returns. The next screen is therefore
                        // chosen from the config it just loaded.
                        future = ThreadUtils.getInstance().doWork(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e(TAG, "doInBackground: ===ov1==");

                                getConfig();
                                LogUtils.e(TAG, "doInBackground: ===ov2==");
                                // A download that cancelled this load opens the screen itself.
                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.e(TAG, "onPostExecute: ===onPostExecute//");
                                        dialogUtils.dismiss("");
                                        handler.sendEmptyMessage(handler_key.SEL_DEVICE.ordinal());
                                    }
                                });
                            }
                        });
                    }
                    break;
                // A real profile result beats the timeout. If the fallback worker is still running
                // it is cancelled and the guard reopened, and the pending timeout is dropped
                // before parsing continues the chain to START_GET_SCENCE.
                case GET_JSON_SUCCESS:
                    if (future != null && !future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                        hasUpdatedCOnfig = false;
                    }
                    handler.removeMessages(handler_key.UPDATE_CONFIG_SUCESS.ordinal());
                    parseJson(msg);
                    break;
                // Posted by parseJson after the device tables are rebuilt, so scenes are
                // downloaded only after devices.
                case START_GET_SCENCE:
                    startGetScene();
                    break;
                // Same cancellation as GET_JSON_SUCCESS, then scene parsing, which ends by posting
                // UPDATE_CONFIG_SUCESS itself.
                case GET_SCENCE_JSON_SUCCESS:
                    if (future != null && !future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                        hasUpdatedCOnfig = false;
                    }
                    handler.removeMessages(handler_key.UPDATE_CONFIG_SUCESS.ordinal());
                    parseSceneJson(msg);
                    break;
                // Ends a device login. GET_DEVICE_FAILED is removed so a stale failure cannot
                // follow. An offline device sets Configs.isInterNetConnect to false, which selects
                // local-network mode, and shows a toast. Only a device whose product key equals
                // GvsConfig.ProductKey opens HomeActivity, and only once per resume.
                case LOGIN_SUCCESS:
                    removeMessages(handler_key.GET_DEVICE_FAILED.ordinal());
                    isGettingDevice = false;
                    progressDialog.dismiss();
                    String pk = Configs.mDevice.getProductKey();
                    if (Configs.mDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                        ToastUtils.showShort(CommunityActivity.this,
                                getResources().getString(R.string.deviceoffline_modeinner), Toast.LENGTH_LONG);
                        Configs.isInterNetConnect = false;
                    } else {
                        Configs.isInterNetConnect = true;
                    }
                    if (pk.equalsIgnoreCase(GvsConfig.ProductKey) && !isJumpToHome) {
                        isJumpToHome = true;
                        startActivity(new Intent(CommunityActivity.this, HomeActivity.class));
                        Log.e(TAG, "handleMessage: gohomeactivity---11111111");
                    }
                    break;
                // A failed device login sends the user to the QR scanner to bind a device.
                case LOGIN_FAIL:
                    isGettingDevice = false;
                    progressDialog.dismiss();
                    startActivity(new Intent(CommunityActivity.this, CaptureActivity.class));
                    break;
                // Fired 30 s after loginDevice started a subscription that never answered; it only
                // releases the loading state and dialog.
                case LOGIN_TIMEOUT:
                    isGettingDevice = false;
                    progressDialog.dismiss();
                    break;
                // Posted by didDiscovered after a successful device list has been stored in
                // Configs.myDevicesList.
                case ANALYSIS_DEVICE_LIST:
                    loginDevice();
                    break;
                // With Wi-Fi, it falls back to local-network mode. With no stored MAC it opens the
                // scanner; otherwise it loads the stored config on a worker and opens
                // HomeActivity. Without Wi-Fi it clears the stored MAC and asks the user to retry.
                case GET_DEVICE_FAILED:
                    isGettingDevice = false;
                    progressDialog.dismiss();

                    if (NetworkUtils.isWifiConnected(getApplicationContext())) {
                        Log.e(TAG, "handleMessage: 局域网模式启动");
                        String mac = mSettingManager.getSelectMac();
                        Configs.isInterNetConnect = false;
                        // An empty stored MAC means no central unit was ever selected, so there is
                        // no local config to open.
                        if ("".contentEquals(mac) || mac == null) {
                            if (!isJumpToHome) {
                                isJumpToHome = true;
                                IntentUtils.getInstance().startActivity(CommunityActivity.this, CaptureActivity.class);
                            }
                        } else {
                            if (!isJumpToHome) {
                                isJumpToHome = true;
                                // getConfig must finish before HomeActivity starts, so both run in
                                // order on the worker instead of on the UI thread.
                                ThreadUtils.getInstance().doWork(new Runnable() {
                                    @Override
                                    public void run() {
                                        getConfig();
                                        startActivity(new Intent(CommunityActivity.this, HomeActivity.class));
                                        Log.e(TAG, "handleMessage: gohomeactivity---2222222");
                                    }
                                });
                            }
                        }
                    } else {
                        // Clearing the MAC makes a later home tap with a non-empty device list go
                        // through dealWithShowSelect.
                        mSettingManager.setSelectMac("");
                        ToastUtils.showShort(CommunityActivity.this, getResources().getString(R.string.devicelistfail_retry),
                                Toast.LENGTH_LONG);
                    }
                    break;
                // Drops queued duplicates, then reads HeWeather5[0]: now.tmp, basic.city and
                // now.cond.txt. The values are saved before display, so initGetWeather can show
                // them on the next launch.
                case UPDATE_WEATHER:
                    handler.removeMessages(handler_key.UPDATE_WEATHER.ordinal());
                    progressDialogWeather.dismiss();
                    try {
                        JSONObject data = (JSONObject) msg.obj;
                        // A null payload changes nothing on screen; the cached text set by
                        // initGetWeather stays.
                        if (data == null) {
                            if (msg.arg1 == 1) {
                            }
                        } else {
                            JSONArray now = data.getJSONArray("HeWeather5");
                            String temp = now.getJSONObject(0).getJSONObject("now")
                                    .getString("tmp");
                            String city = now.getJSONObject(0).getJSONObject("basic")
                                    .getString("city");
                            String weather = now.getJSONObject(0).getJSONObject("now")
                                    .getJSONObject("cond").getString("txt");
                            mSettingManager.setLocation(city);
                            mSettingManager.setWeather(weather);
                            mSettingManager.setTemprature(temp);
                            if (LanguageUtil.getCurrentIsEN(CommunityActivity.this
                                    .getApplicationContext())) {
                                // In English mode an empty city or weather returns before the
                                // views are set, but the values were already saved above.
                                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(weather))
                                    return;
                                if (!TextUtils.isEmpty(GvsConfig.CEWEATHERMAP.get(weather))) {
                                    weather = GvsConfig.CEWEATHERMAP.get(weather);
                                }
                                // The city shown in English is the pinyin form from toPinyin, with
                                // each syllable capitalised; the saved value stays in its original
                                // form.
                                city = toPinyin(city);
                            }
                            tvCity.setText(city + " " + weather);

                            tvTemp.setText(temp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Cancels the 10 s LOAD_DEVICES_FAILED that onResume armed, so the dialog is not
                // dismissed a second time.
                case LOAD_DEVICES_SUCCESS:
                    progressDialog.dismiss();
                    handler.removeMessages(handler_key.LOAD_DEVICES_FAILED.ordinal());
                    break;
                case LOAD_DEVICES_FAILED:
                    progressDialog.dismiss();
                    break;
                // Chooses the next screen from the state getConfig left: HomeActivity when
                // GvsConfig.mCentral has a non-empty MAC, otherwise the scanner to bind one.
                case SEL_DEVICE:
                    if (GvsConfig.mCentral != null && !StringUtils.isEmpty(GvsConfig.mCentral.getMac())) {
                        LogUtils.e(TAG, "toHomeAc");
                        IntentUtils.getInstance().startActivity(CommunityActivity.this, HomeActivity.class);
                    } else {
                        LogUtils.e(TAG, "handleMessage: GvsConfig.mCentral == null ||");
                        IntentUtils.getInstance().startActivity(CommunityActivity.this, CaptureActivity.class);
                    }
                    break;
                case FAILED:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Posted 10 s after a refetch, or at once from didDiscovered. Clearing
                // reOnItemClick first stops didDiscovered from reposting it, and the rerun tap now
                // sees checkTime at 1.
                case RECLICK_HOMEITEM:
                    reOnItemClick = false;
                    onHomeIconClick();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Second download step. It arms the same 10 s fallback as updateConfig. Success posts
     * GET_SCENCE_JSON_SUCCESS with the data; a failure callback or a thrown exception posts
     * UPDATE_CONFIG_SUCESS at once. The hasUpdatedCOnfig guard makes getConfig run once whichever
     * arrives first.
     */
    private void startGetScene() {
        try {
            handler.sendEmptyMessageDelayed(handler_key.UPDATE_CONFIG_SUCESS.ordinal(),10000);
            new RequestProfileService() {

                @Override
                public void onSuccess(JSONObject data) {
                    Message message = Message.obtain();
                    message.what = handler_key.GET_SCENCE_JSON_SUCCESS.ordinal();
                    message.obj = data;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailed() {
                    Message message = new Message();
                    message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
                    handler.sendMessage(message);
                }
            }.getScenceJson(mSettingManager.getSelectMac());
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
            handler.sendMessage(message);
        }
    }

    /**
     * Rebuilds downloaded scenes from the items array. Non-local scenes are cleared first, and
     * each scene is turned into command rows, one widget row, one device row and one scene row.
     * Any JSONException posts UPDATE_CONFIG_SUCESS, so the config still loads from whatever the
     * database now holds.
     */
    private void parseSceneJson(Message msg) {
        try {
            JSONObject data = new JSONObject(msg.obj.toString());
            Log.e("be json", "" + data.toString());
            JSONArray item = data.getJSONArray("items");
            Log.e("dbName", "scan dbName " + MyContent.DB_NAME);
            if (item != null) {

                mSceneDao.clearAndKeepLocalScene();
                for (int k = 0; k < item.length(); k++) {    // 场景
                    JSONArray widgets = item.getJSONObject(k).getJSONArray("widget");
                    String commondStr = "";
                    if (widgets != null) {
                        for (int l = 0; l < widgets.length(); l++) {    // 设备
                            JSONArray commonds = widgets.getJSONObject(l).optJSONArray("send");
                            JSONArray recevies = widgets.getJSONObject(l).optJSONArray("receive");
                            Commond commond = new Commond(widgets.getJSONObject(l), commonds, recevies);
                            commond = mCommondDao.update(commond);
                            // Joins command ids with "|": send-carrying widgets with ids 5, 6 and
                            // 7 give "5|6|7". A widget without a send array is still saved but its
                            // id is skipped; if the last one lacks it, 5 and 6 give "5|6|".
                            if (l < widgets.length() - 1) {
                                Log.e("123", "" + l + "more" + widgets.length());
                                if (commonds != null) {
                                    commondStr += "" + commond.getId() + "|";
                                }
                            } else {
                                Log.e("123", "" + l + "one" + widgets.length());
                                if (commonds != null) {
                                    commondStr += "" + commond.getId();
                                }
                            }
                        }
                    } else {
                        Message message = new Message();
                        message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
                        handler.sendMessage(message);
                        return;
                    }
                    Widget widget = new Widget(commondStr);
                    widget = mWidgetDao.update(widget);
                    // In the argument positions where parseJson passes room id, floor id, central
                    // id and 0, scene devices get the fixed -2, -22, -222 and 1.
                    Device device = new Device(item.getJSONObject(k), -2, -22, -222, widget.getId(), 1);
                    device = mDeviceDao.update(device);
                    Scene scene = new Scene(item.getJSONObject(k).optString("name"));
                    scene.setRid(-2);
                    scene.setDrawableId(getDrawableIdByName(scene.getName()));
                    // A scene refers to devices as ids each followed by "|"; one device with id 12
                    // gives "12|".
                    scene.setDevices(device.getId() + "|");
                    Scene mScene = mSceneDao.add(scene);
                    Log.i("testTag", "mScene =" + mScene.toString());

                }
                // Sent only after every scene is stored, so getConfig reads the complete set.
                handler.sendEmptyMessage(handler_key.UPDATE_CONFIG_SUCESS.ordinal());
                Log.e("data", "data " + data);
            } else {
                Message message = new Message();
                message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("123", "scence download error");
            Message message = new Message();
            message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
            handler.sendMessage(message);
        }
    }

    /**
     * Rebuilds the selected unit's layout from items.ui.floor. It saves the CentralControl, then
     * floors, then rooms, then devices, each device with its widget and command rows. The device
     * ids are saved as a "|"-joined string before the scene step starts. A JSONException drops the
     * SQLite database and posts UPDATE_CONFIG_SUCESS, skipping the scene download.
     */
    private void parseJson(Message msg) {
        try {
            JSONObject data = new JSONObject(msg.obj.toString());
            Log.e("be json", "" + data.toString());
            JSONObject item = data.getJSONObject("items");
            JSONObject ui = item.getJSONObject("ui");
            JSONArray floors = ui.getJSONArray("floor");
            String mDevices = "";
            // Stored first because each device row needs control.getId() as its central id.
            CentralControl control = DBCentralDao.getInstance().add(new CentralControl(item));

            if (floors != null) {

                // Old non-scene rows are cleared before inserting, so devices removed on the
                // server disappear. Scene rows survive for parseSceneJson, which clears them
                // separately.
                mDeviceDao.clearNotScene();
                mWidgetDao.clearNotScene();
                mCommondDao.clearNotScene();

                for (int i = 0; i < floors.length(); i++) {
                    Floor floor = new Floor(floors.getJSONObject(i));
                    mFloorDao.update(floor);
                    JSONArray rooms = floors.getJSONObject(i).optJSONArray("room");
                    if (rooms != null) {
                        for (int j = 0; j < rooms.length(); j++) {
                            // Rooms are keyed to their floor by the floor's fid parsed as an int,
                            // and devices below reuse the same parsed fid.
                            Room room = new Room(rooms.getJSONObject(j), Integer.parseInt(floor.getFid()));
                            mRoomDao.update(room,false);

                            JSONArray devices = rooms.getJSONObject(j).optJSONArray("device");
                            if (devices != null) {
                                for (int k = 0; k < devices.length(); k++) {
                                    JSONArray widgets = devices.getJSONObject(k).getJSONArray("widget");
                                    String commondStr = "";
                                    if (widgets != null) {
                                        for (int l = 0; l < widgets.length(); l++) {
                                            JSONArray commonds = widgets.getJSONObject(l).optJSONArray("send");
                                            JSONArray recevies = widgets.getJSONObject(l).optJSONArray("receive");
                                            Commond commond = new Commond(widgets.getJSONObject(l), commonds, recevies);
                                            commond = mCommondDao.update(commond);
                                            if (l < widgets.length() - 1) {
                                                Log.e("123", "" + l + "more" + widgets.length());
                                                if (commonds != null) {
                                                    commondStr += "" + commond.getId() + "|";
                                                }
                                            } else {
                                                Log.e("123", "" + l + "one" + widgets.length());
                                                if (commonds != null) {
                                                    commondStr += "" + commond.getId();
                                                }
                                            }
                                        }
                                    } else {
                                        continue;
                                    }
                                    Widget widget = new Widget(commondStr);
                                    widget = mWidgetDao.update(widget);
                                    Device info = new Device(devices.getJSONObject(k), Integer.parseInt(room.getRid()),
                                            Integer.parseInt(floor.getFid()), control.getId(), widget.getId(), 0);
                                    Device device = mDeviceDao.update(info);
                                    // Collects every saved device id with a trailing "|"; ids 3
                                    // and 4 give "3|4|", which setDevices stores.
                                    mDevices += device.getId() + "|";
                                }
                            }
                        }
                    }
                }
                mSettingManager.setDevices(mDevices);
                handler.sendEmptyMessage(handler_key.START_GET_SCENCE.ordinal());
                Log.e("data", "data " + data);
            } else {
                GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                Message message = Message.obtain();
                message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("123", "扫描error");
            GvsApplicationLike.getCenterDao().getDao().dropSqlite();
            Message message = new Message();
            message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
            handler.sendMessage(message);
        }
    }


    /**
     * Keeps only characters Pinyin.isChinese accepts and drops all others, so digits, spaces and
     * Latin letters vanish. Each syllable keeps its first letter as returned and lowercases the
     * rest, so a syllable returned as "ABC" becomes "Abc". An empty result from the library adds
     * nothing.
     */
    private String toPinyin(String weather) {
        StringBuffer buffer = new StringBuffer();
        char[] cs = weather.toCharArray();
        for (Character c : cs) {
            if (Pinyin.isChinese(c)) {
                String s = Pinyin.toPinyin(c);
                if (!TextUtils.isEmpty(s)) {

                    buffer.append(s.substring(0, 1));
                    buffer.append(s.substring(1, s.length()).toLowerCase());
                }
            }
        }
        return buffer.toString();
    }

    /**
     * initView must run before initGetWeather, which writes to tvCity and tvTemp and uses nothing
     * else set up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_community);
        initView();
        initGetWeather();
        Log.e(TAG, "onCreate: has token = " + !TextUtils.isEmpty(mSettingManager.getToken()));
    }

    /**
     * Clearing both guards lets this visit navigate and load config once. Bound devices for
     * GvsConfig.ProductKey are requested on every resume, and the 10 s LOAD_DEVICES_FAILED closes
     * the dialog if didDiscovered never reports.
     */
    @Override
    public void onResume() {
        super.onResume();
        isJumpToHome = false;
        hasUpdatedCOnfig = false;
        if (isFirst) {
            isFirst = false;
            progressDialog.show();
            mCenter.cGetUser(mSettingManager.getToken());
        }
        GvsApplicationLike.instance.initBugly(this);
        LogUtils.e(TAG, "onResume");
        List<String> pks = new ArrayList<>();
        pks.add(GvsConfig.ProductKey);
        mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), pks);
        handler.sendEmptyMessageDelayed(handler_key.LOAD_DEVICES_FAILED.ordinal(), 10 * 1000);
    }

    /**
     * Shows the saved location, weather and temperature at once, then registers a callback and
     * starts the application's location client so that fresh weather arrives as UPDATE_WEATHER. In
     * English mode the location is turned to pinyin here by joining syllables as returned, without
     * the recasing toPinyin does.
     */
    private void initGetWeather() {
        String location = mSettingManager.getLocation();
        String weather = mSettingManager.getWeather();
        if (LanguageUtil.getCurrentIsEN(this)) {
            StringBuffer buffer = new StringBuffer();
            char[] cs = location.toCharArray();
            for (char c : cs) {
                if (Pinyin.isChinese(c)) {
                    buffer.append(Pinyin.toPinyin(c));
                }
            }
            location = buffer.toString();
            // CEWEATHERMAP maps saved weather text to English; text with no mapping, or an empty
            // mapping, is shown unchanged.
            if (!TextUtils.isEmpty(GvsConfig.CEWEATHERMAP.get(weather))) {
                weather = GvsConfig.CEWEATHERMAP.get(weather);
            }
        }

        tvCity.setText(location + " " + weather);
        tvTemp.setText(mSettingManager.getTempRature());
        // The callback is set on the application-wide listener; onFailed is empty, so a failed
        // lookup leaves the cached text on screen.
        GvsApplicationLike.instance.myListener.setGetWeatherService(
                new GetWeatherService() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = handler_key.UPDATE_WEATHER.ordinal();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
        GvsApplicationLike.instance.mLocationClient.start();
    }

    @Override
    public void onBackPressed() {
        // Routes back presses to the inherited exit() instead of the default finish.
        exit();
    }

    private void initView() {
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvTemp = (TextView) findViewById(R.id.tvTemp);
        tvCity.setOnClickListener(this);
        itemSwitcherView = (ImageView) findViewById(R.id.community_item_switerview);
        // The switcher image is rotated 90 degrees in code rather than shipped rotated.
        ViewCompat.setRotation(itemSwitcherView, 90f);
        recyclerView = (RecyclerView) findViewById(R.id.community_item_recyclerview);
        recyclerLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        communityItemlist = new ArrayList<>();
        communityItemlist.add(new CommunityItemBean(getResources().getString(R.string.community_household), R.drawable.community_ic_home, 0));
        // The assignment both records and tests the saved flag, so hasSecuryItem matches the list
        // from the start; the same holds for the music entry below.
        if (hasSecuryItem = mSettingManager.get("isSecuryInsert", false)) {
            communityItemlist.add(itemSecury = new CommunityItemBean(getResources().getString(R.string.title_hkws), R.drawable.community_ic_messages, 1));
        }
        //音乐接口
        if (hasMusicItem = mSettingManager.get("isMusicInsert", false)) {
            communityItemlist.add(itemMusic = new CommunityItemBean(getResources().getString(R.string.music), R.drawable.auoxdi_logo, 2));
        }
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // The adapter receives the same list object, so onActivityResult's adds show after
        // notifyDataSetChanged.
        adapter = new CommunityRecyclerItemAdapter(recyclerLayoutManager.getOrientation(), communityItemlist, this, onItemClick);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CommunityRecyclerDecoration(this));
        initBanner();
        progressDialog = new MyProgressDialog(this, R.string.please_wait);
        progressDialogWeather = new MyProgressDialog(this, R.string.please_wait);
        bDialog = new BlueDialog(this, R.string.logout_content);
        // Clears password, token and selected MAC, resets the static selection state, drops the
        // SQLite database, then opens LoginActivity and finishes this screen.
        bDialog.setConfirmListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSettingManager.setPassword("");
                mSettingManager.setToken("");
                mSettingManager.setSelectMac("");
                GvsConfig.mCentral = null;
                GvsConfig.mFloors = null;
                GvsConfig.mRooms.clear();
                GvsConfig.mRoomScene = null;
                GvsConfig.mSelectRoom = null;
                GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                IntentUtils.getInstance().startActivity(CommunityActivity.this,
                        LoginActivity.class);
                finish();
                bDialog.dismiss();
            }
        });
        // A shared instance; each user of it calls setContext(this) before show so the dialog
        // attaches to this activity.
        dialogUtils = ProgressDialogUtils.getInstance(this);
    }

    /**
     * Closing a dialog still showing on destroy avoids leaking its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRIcon:
                IntentUtils.getInstance().startActivity(this,
                        MessageActivity.class);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.community_item_switerview:
                // Opened for a result so the list can be rebuilt from the saved feature flags on
                // return.
                startActivityForResult(new Intent(this, FunctionSelectIndexActivty.class), REQUESTFORFUCNCTION_NO);
                break;
        }
    }

    /**
     * Builds a fresh confirm dialog each time. On confirm it clears every saved setting, not just
     * credentials, resets static state, points MyContent.DB_NAME back to "Gvs.db" before dropping
     * the database, and opens LoginActivity without finishing this screen.
     */
    private void logout() {
        bDialog = new BlueDialog(this, R.string.logout_content);
        bDialog.setConfirmListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSettingManager.clear();
                GvsConfig.mCentral = null;
                GvsConfig.mFloors = null;
                GvsConfig.mRooms.clear();
                GvsConfig.mRoomScene = null;
                GvsConfig.mSelectRoom = null;
                MyContent.DB_NAME = "Gvs.db";
                GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                IntentUtils.getInstance().startActivity(CommunityActivity.this,
                        LoginActivity.class);
                bDialog.dismiss();
            }
        });
        bDialog.show();
    }

    /**
     * 单个功能选择会回来刷新列表！
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTFORFUCNCTION_NO) {
            if (mSettingManager.get("isSecuryInsert", false)) {
                if (!hasSecuryItem) {
                    communityItemlist.add(itemSecury = new CommunityItemBean(getResources().getString(R.string.title_hkws), R.drawable.community_ic_messages, 1));
                    adapter.notifyDataSetChanged();
                    hasSecuryItem = true;
                }
            } else if (hasSecuryItem) {
                adapter.remove(itemSecury);
                hasSecuryItem = false;
            }

            if (mSettingManager.get("isMusicInsert", false)) {
                if (!hasMusicItem) {
                    communityItemlist.add(itemMusic = new CommunityItemBean(getResources().getString(R.string.music), R.drawable.auoxdi_logo, 2));
                    adapter.notifyDataSetChanged();
                    hasMusicItem = true;
                }
            } else if (hasMusicItem) {
                adapter.remove(itemMusic);
                hasMusicItem = false;
            }
        }
    }

    /**
     * Passed to the adapter in initView, which is why it must be a field initialised before the
     * class's constructor body runs.
     */
    private CommunityRecyclerItemAdapter.OnItemClick onItemClick = new CommunityRecyclerItemAdapter.OnItemClick() {

        @Override
        public void onHomeItemClick() {
            onHomeIconClick();
        }

        @Override
        public void onSecuryItemClick() {
            ActivityUtils.goToLoginAgain();
        }

        @Override
        public void onMusicClick() {
            startActivity(new Intent(CommunityActivity.this,AuoxdiMusicActivity.class));
        }
    };

    /**
     * Decides what a home tap opens. With no network, or when Configs.canOuterInternet is false,
     * it falls back to dealWithNetWorkError. With a stored MAC it checks that MAC is still among
     * the bound devices. With no MAC and some devices it shows the selection dialog. With neither
     * it refetches the list once.
     */
    private void onHomeIconClick() {
        Log.e("CommunityActivity", "onHomeIconClick: -----------------O--N  V==click--------------------");
        if (!NetworkUtils.isNetworkConnected(this) || (!Configs.canOuterInternet)) {
            dealWithNetWorkError();
        } else {
            // Remarks are filled in before any selection dialog, so devices without an SDK remark
            // can be listed by their stored central-unit name.
            initRemark();
            if (!mSettingManager.getSelectMac().equals("") || Configs.myDevicesList.size() == 0) {
                if (!mSettingManager.getSelectMac().equals("")) {
                    boolean hasMac = false;
                    for (int i = 0; i < Configs.myDevicesList.size(); i++) {
                        if (Configs.myDevicesList.get(i).getMacAddress()
                                .equalsIgnoreCase(mSettingManager.getSelectMac())) {
                            hasMac = true;
                            break;
                        }
                    }

                    // canOuterInternet is always true at this point because the first test
                    // returned otherwise, so the second condition means only an empty device list.
                    if ((!hasMac && Configs.myDevicesList.size() > 0)
                            || (Configs.canOuterInternet && Configs.myDevicesList.size() == 0)) {
                        Log.e("CommunityActivity", "=============== 被解绑---: ==============================");
                        // The stored MAC is not among the bound devices, so it is cleared and the
                        // user picks again; an empty list instead opens the scanner below.
                        if (!hasMac && Configs.myDevicesList.size() > 0) {
                            ToastUtils.showShort(CommunityActivity.this, R.string.devicedata_error, 1);
                            mSettingManager.setSelectMac("");
                            dealWithShowSelect();
                            return;
                        }
                        startActivity(new Intent(CommunityActivity.this, CaptureActivity.class));
                    } else {
                        Log.e("CommunityActivity", "=============== getConfig: ==============================");
                        // Each central unit has its own database named after its MAC, so a MAC
                        // "aabbccddeeff" selects "aabbccddeeff.db" before the download fills it.
                        MyContent.DB_NAME = mSettingManager.getSelectMac() + ".db";
                        LogUtils.e(TAG, MyContent.DB_NAME);
                        updateConfig();
                    }
                } else {
                    // Here the MAC is empty and, by the outer test, the device list is empty too.
                    if (mSettingManager.getSelectMac().equals("") && Configs.myDevicesList.size() == 0) {
                        Log.e("CommunityActivity", "==fff= getConfig: ==============================");
                        if (checkTime < 1) {
                            checkTime++;
                            isGettingDevice = false;
                            reOnItemClick = true;
                            progressDialog.show();
                            List<String> pks = new ArrayList<>();
                            pks.add(GvsConfig.ProductKey);
                            mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), pks);
                            // If didDiscovered never reports, this retries the tap after 10 s; a
                            // report cancels it and reposts at once.
                            handler.sendEmptyMessageDelayed(handler_key.RECLICK_HOMEITEM.ordinal(), 10000);
                        } else {
                            IntentUtils.getInstance().startActivity(CommunityActivity.this, CaptureActivity.class);
                        }
                    }
                }
            } else {
                dealWithShowSelect();
            }
        }
    }

    /**
     * GvsConfig.clearData runs before the dialog so a new selection starts from empty state. On
     * Success, the worker shows the progress dialog through the UI thread, runs getConfig off it,
     * and only then posts SEL_DEVICE and dismisses. Failed opens the scanner instead.
     */
    private void dealWithShowSelect() {
        Log.e("CommunityActivity", "=====//////////===== getConfig: ==============================");
        GvsConfig.clearData();
        selDialog = new SelectDevicesDialog(this, Configs.myDevicesList, new SelectDevicesDialog.SelectListener() {
            @Override
            public void Success() {
                ThreadUtils.getInstance().doWork(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selDialog.dismiss();
                                selDialog.dismiss();
                                dialogUtils.setContext(CommunityActivity.this);
                                dialogUtils.show("");
                            }
                        });
                        getConfig();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(handler_key.SEL_DEVICE.ordinal());
                                dialogUtils.dismiss("");
                            }
                        });
                    }
                });
            }

            @Override
            public void Failed() {
                selDialog.dismiss();
                IntentUtils.getInstance().startActivity(CommunityActivity.this, CaptureActivity.class);
            }

            @Override
            public void ClickOk(int position) {
                selDialog.dismiss();
            }
        });
        selDialog.show();
    }

    /**
     * Used when there is no network or no outer internet. With a stored MAC it loads the local
     * config on a worker and opens HomeActivity. A toast is shown in every case: the offline
     * warning when canOuterInternet is false, otherwise a prompt to connect.
     */
    private void dealWithNetWorkError() {

        if (!"".equals(mSettingManager.getSelectMac())) {
            LogUtils.e(TAG, "db.name = " + MyContent.DB_NAME);
            ThreadUtils.getInstance().doWork(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogUtils.setContext(CommunityActivity.this);

                            dialogUtils.show("");
                        }
                    });
                    getConfig();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogUtils.dismiss("");
                            IntentUtils.getInstance().startActivity(CommunityActivity.this, HomeActivity.class);
                        }
                    });
                }
            });
        }
        if (!Configs.canOuterInternet) {
            ToastUtils.showShort(getApplicationContext(), R.string.offline_warn_text, Toast.LENGTH_LONG);
        } else {
            ToastUtils.showShort(this, getResources().getString(R.string.plese_connectinternet), Toast.LENGTH_LONG);
        }
    }

    /**
     * First download step. The progress dialog and a 10 s UPDATE_CONFIG_SUCESS fallback are armed
     * before the request, so a silent service still leads to getConfig. Success posts
     * GET_JSON_SUCCESS with the data and failure posts the fallback at once.
     */
    private void updateConfig() {
        dialogUtils.setContext(this);
        dialogUtils.show("");
        handler.sendEmptyMessageDelayed(handler_key.UPDATE_CONFIG_SUCESS.ordinal(),10000);

        new RequestProfileService() {

            @Override
            public void onSuccess(JSONObject data) {
                Message message = Message.obtain();
                message.what = handler_key.GET_JSON_SUCCESS.ordinal();
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed() {
                Message message = Message.obtain();
                message.what = handler_key.UPDATE_CONFIG_SUCESS.ordinal();
                handler.sendMessage(message);
            }
        }.getJson(mSettingManager.getSelectMac());
    }

    /**
     * Makes sure Configs.macRemarkMap covers every bound device's lowercase MAC. If any is
     * missing, the map is cleared and rebuilt. Each device with an empty SDK remark gets the name
     * of the CentralControl stored in its own MAC-named database. Example: keys {a, b} with
     * devices a, b, c triggers a rebuild. An empty device list never triggers one.
     */
    private void initRemark() {
        List<String> temList = new ArrayList<>();
        for (int i = 0; i < Configs.myDevicesList.size(); i++) {
            temList.add(Configs.myDevicesList.get(i).getMacAddress().toLowerCase());
        }
        if (!Configs.macRemarkMap.keySet().containsAll(temList)) {
            Configs.macRemarkMap.clear();
            for (int i = 0; i < Configs.myDevicesList.size(); i++) {
                GizWifiDevice wifiDevice = Configs.myDevicesList.get(i);
                if (TextUtils.isEmpty(wifiDevice.getRemark()) && !Configs.macRemarkMap.keySet().contains(wifiDevice.getMacAddress())) {
                    // temList.get(i) lines up with myDevicesList.get(i) because both were filled
                    // in the same order.
                    CentralControl myCentral = mCentralDao.getMyCentral(temList.get(i).toLowerCase() + ".db");
                    if (myCentral != null) {
                        String remark = myCentral.getName();
                        if (!TextUtils.isEmpty(remark)) {
                            Configs.macRemarkMap.put(wifiDevice.getMacAddress().toLowerCase(), remark);
                        }
                    }
                }
            }
        }
        temList.clear();
    }

    /**
     * The banner always holds the same three local images.
     */
    private void initBanner() {
        banner = (BGABanner) findViewById(R.id.banner_guide_content);
        List<View> views = new ArrayList<>();
        views.add(BGABannerUtil.getItemImageView(this, R.drawable.community_banner));
        views.add(BGABannerUtil.getItemImageView(this, R.drawable.banner_city_one));
        views.add(BGABannerUtil.getItemImageView(this, R.drawable.banner_city_two));
        banner.setData(views);
    }

    /**
     * With a subscribed device, it fetches its status values into GvsConfig.mStatus, keyed by
     * address. A missing items array, a failure or a bad entry all still end in LOGIN_SUCCESS. An
     * unsubscribed device arms the 30 s LOGIN_TIMEOUT and subscribes, and didSetSubscribe
     * continues from there. A null Configs.mDevice does nothing.
     */
    private void loginDevice() {
        LogUtils.e(TAG, "loginDevice onSuccess");
        if (Configs.mDevice != null) {
            if (Configs.mDevice.isSubscribed()) {
                LogUtils.e(TAG, "loginDevice isSubscribed");
                // 登录成功
                new RequestReceiveService() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        JSONArray receive = data.optJSONArray("items");
                        if (receive == null) {
                            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                        } else {
                            for (int i = 0; i < receive.length(); i++) {
                                try {
                                    // One malformed entry is only logged; the loop goes on and
                                    // keeps the other entries.
                                    GvsConfig.mStatus.put(receive.getJSONObject(i).getString("address"), receive.getJSONObject(i).getString("value"));
                                } catch (JSONException json) {
                                    json.printStackTrace();
                                }
                            }
                            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                        }
                    }

                    @Override
                    public void onFailed() {
                        Log.e(TAG, "datafailed json");
                        handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                    }
                }.getJson(Configs.mDevice.getMacAddress());
            } else {
                // 设置超时
                handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(),
                        LOGIN_DEVICE_TIME_OUT);
                Configs.mDevice.setSubscribe(Configs.PRODUCT_SECRET_ID, true);
                LogUtils.e(TAG, "subscribedset");
            }
        }
    }

    /**
     * Gizwits device-list callback. It logs each device with its role. NORMAL-role devices are
     * unbound and removed from devicesList, and the stored MAC is cleared if it matches.
     * SPECIAL-role devices are shared by QR code. The remaining MACs become push tags. The outcome
     * is then posted to the handler.
     */
    @Override
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> devicesList) {
        LogUtils.e(TAG, "didDiscovered" + String.format("size is %d , isGettingDevice is %s", devicesList.size(),
                isGettingDevice) + "----" + result);

        Iterator<GizWifiDevice> iterator = devicesList.iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            GizWifiDevice wifiDevice = iterator.next();
            String role = "";
            if ((wifiDevice.getSharingRole().ordinal() == GizDeviceSharingUserRole.GizDeviceSharingNormal.ordinal())) {
                role = "NORMAL";
            } else if ((wifiDevice.getSharingRole().ordinal() == GizDeviceSharingUserRole.GizDeviceSharingSpecial.ordinal())) {
                role = "SPECIAL";
            } else if (wifiDevice.getSharingRole().ordinal() == GizDeviceSharingUserRole.GizDeviceSharingOwner.ordinal()) {
                role = "OWNER";
            } else if (wifiDevice.getSharingRole().ordinal() == GizDeviceSharingUserRole.GizDeviceSharingGuest.ordinal()) {
                role = "GUEST";
            }
            // A new formatter is made for each device; the timestamp uses the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            buffer.append(format.format(new Date(System.currentTimeMillis()))).append("  ").
                    append(mSettingManager.getUserName()).append("  ").append("发现设备 -- Mac 为：  ").
                    append(wifiDevice.getMacAddress()).append(" did 为： ").
                    append(wifiDevice.getDid()).append(" , 通过方法 ： ").
                    append(TAG).append(" : didDiscovered() ,").append("用户角色 ： ").
                    append(role).append("\n").append("\n");
            if ((wifiDevice.getSharingRole().ordinal() == GizDeviceSharingUserRole.GizDeviceSharingNormal.ordinal())) {
                // 这里是分享的设备 去删除设备
                mCenter.cUnbindDevice(mSettingManager.getUid(),
                        mSettingManager.getToken(), wifiDevice.getDid(), getClass().getSimpleName() + " :  didDiscovered ");
                // The stored MAC is compared trimmed and in any case, as the scanner saves it as scanned.
                if (wifiDevice.getMacAddress().toLowerCase().trim().equalsIgnoreCase(mSettingManager.getSelectMac())) {
                    mSettingManager.setSelectMac("");
                }
                // Removing through the iterator is what keeps the for-each loop and the push tags
                // below from ever including unbound devices.
                iterator.remove();
            } else if ((wifiDevice.getSharingRole().ordinal() == GizDeviceSharingUserRole.GizDeviceSharingSpecial.ordinal())) {
                // 这里说明当前用户是特殊用户
                // 这里是管理员分享
                GizDeviceSharing.sharingDevice(mSettingManager.getToken(),
                        wifiDevice.getDid(), GizDeviceSharingWay.GizDeviceSharingByQRCode,
                        null, GizUserAccountType.GizUserOther);
            }

        }
        // 保存设备信息到sd卡
        saveGetWayLog(buffer.toString());
        // 收集设备mac
        Set<String> macs = new HashSet<String>();
        // Built after the removals, so only kept devices become tags; an empty list passes an
        // empty tag set.
        for (GizWifiDevice d : devicesList) {
            Log.e(TAG, "didDiscovered ===  " + d.toString());
            macs.add(d.getMacAddress());
        }
        // 设置标签以推送
        JPushInterface.init(getApplication());
        JPushInterface.setTags(this, macs, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e(TAG, "result " + i + " -- message " + s);
            }
        });
        // Outside a device load, this only reports success, reruns a pending home tap at once, and
        // makes sure the current device is subscribed. The list is not stored in this branch.
        if (!isGettingDevice) {
            if (reOnItemClick) {
                handler.removeMessages(handler_key.RECLICK_HOMEITEM.ordinal());
                handler.sendEmptyMessage(handler_key.RECLICK_HOMEITEM.ordinal());
            }
            handler.sendEmptyMessage(handler_key.LOAD_DEVICES_SUCCESS.ordinal());
            if (Configs.mDevice != null && !Configs.mDevice.isSubscribed()) {
                Configs.mDevice.setSubscribe(Configs.PRODUCT_SECRET_ID, true);
            }
            Log.e(TAG, "didDiscovered: -----------------------1111111111111111111111111111-------------------2");
            return;
        }

        // During a load, a successful list is stored for onHomeIconClick and starts loginDevice.
        // Any other error code subscribes the current device if needed and falls back to
        // GET_DEVICE_FAILED.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            Configs.myDevicesList = devicesList;
            Log.e(TAG, "didDiscovered: -----------------------2222222222222222222222222222-------------------2");
            handler.sendEmptyMessage(handler_key.ANALYSIS_DEVICE_LIST.ordinal());
        } else {
            Log.e(TAG, "didDiscovered: -----------------------3333333333333333333333333333-------------------2");
            if (Configs.mDevice != null && !Configs.mDevice.isSubscribed()) {
                Configs.mDevice.setSubscribe(Configs.PRODUCT_SECRET_ID, true);
            }
            handler.sendEmptyMessage(handler_key.GET_DEVICE_FAILED.ordinal());
        }
    }

    /**
     * Appends the discovery log to myImg/getwayGetLog.txt under external storage on a new thread,
     * so disk I/O stays off the UI thread. The folder and file are created on first use.
     * FileWriter opens in append mode, and each write adds a blank line after the text. An
     * IOException only prints its stack trace.
     */
    private void saveGetWayLog(final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveLog();
            }

            private synchronized void saveLog() {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "myImg");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File file1 = new File(file.getAbsolutePath() + File.separator + "getwayGetLog.txt");
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                BufferedWriter bufferedWriter = null;
                try {
                    bufferedWriter = new BufferedWriter(new FileWriter(file1, true));
                    bufferedWriter.write(info);
                    bufferedWriter.write("\n");
                    bufferedWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Only matters during a device load. A successful subscription cancels LOGIN_TIMEOUT, stores
     * the device, and fetches its status values before LOGIN_SUCCESS. A failed subscription also
     * posts LOGIN_SUCCESS, so the loading state always ends.
     */
    @Override
    public void didSetSubscribe(GizWifiErrorCode result,
                                GizWifiDevice device, boolean isSubscribed) {
        Log.e(TAG, "didUpdateNetStatusdidUpdateNetStatus" + device.getDid());
        if (!isGettingDevice) {
            return;
        }
        if (isSubscribed) {
            Log.e(TAG, "subscribedset success");
            handler.removeMessages(handler_key.LOGIN_TIMEOUT
                    .ordinal());
            Configs.mDevice = device;
            // 获取状态值
            new RequestReceiveService() {
                @Override
                public void onSuccess(JSONObject data) {
                    Log.e(TAG, "datasuccess json --- " + data);
                    JSONArray receive = data.optJSONArray("items");
                    if (receive == null) {
                        handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                    } else {
                        for (int i = 0; i < receive.length(); i++) {
                            try {
                                GvsConfig.mStatus.put(receive.getJSONObject(i).getString("address"), receive.getJSONObject(i).getString("value"));
                            } catch (JSONException json) {
                                json.printStackTrace();
                            }
                        }
                        handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                    }
                }

                @Override
                public void onFailed() {
                    Log.e(TAG, "failed json");
                    handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                }
            }.getJson(device.getMacAddress());
        } else {
            Log.e(TAG, "set failed");
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        }
    }

    /**
     * Copies the SDK profile into a UserBasicInfo and saves the display name. Gender is compared
     * by ordinal: female maps to R.string.women, male to R.string.man, anything else to
     * R.string.unkown. A null userInfo changes nothing.
     */
    @Override
    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
        super.didGetUserInfo(result, userInfo);
        if (userInfo != null) {
            UserBasicInfo userBasicInfo = new UserBasicInfo();
            userBasicInfo.setUsername(userInfo.getUsername());
            userBasicInfo.setBirthday(userInfo.getBirthday());
            userBasicInfo.setEmail(userInfo.getEmail());
            userBasicInfo.setSexy(userInfo.getUserGender().ordinal() == GizUserGenderType.GizUserGenderFemale.ordinal() ? getResources().getString(R.string.women) : (userInfo.getUserGender().ordinal() == GizUserGenderType.GizUserGenderMale.ordinal()) ? getResources().getString(R.string.man) : getResources().getString(R.string.unkown));
            userBasicInfo.setUserphone(userInfo.getPhone());
            mSettingManager.setName(userInfo.getName());
        }
    }

    /**
     * Assigned before show in dealWithShowSelect, so its callbacks can dismiss it through this
     * field.
     */
    private SelectDevicesDialog selDialog;

    /**
     * Five fixed scene names each have their own icon; any other name, including an empty one,
     * falls back to scene_ic_home. contentEquals throws on a null name.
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
     * The device-load dialog is closed when leaving the screen, so it is not left showing behind
     * the next activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
