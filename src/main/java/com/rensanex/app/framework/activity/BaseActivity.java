/*
 * Base class for the app's activities: it locks the screen to portrait, creates the settings and
 * command helpers and the DAO singletons, and records itself in Historys. onCreate builds three
 * SDK listener adapters, for sharing, device and SDK events. Most callbacks are passed straight to
 * overridable hook methods, but device data, device discovery and online changes are processed
 * here first. State is shared with other screens through static fields of Configs and GvsConfig.
 * The activity registers as an UPDATE_UI observer in onCreate and detaches in onDestroy. onResume
 * relies on the listeners created in onCreate, so it must run after it.
 */
package com.rensanex.app.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.gizwits.gizwifisdk.api.GizDeviceSharingInfo;
import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiGroup;
import com.gizwits.gizwifisdk.api.GizWifiSSID;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.dao.DBCentralDao;
import com.rensanex.app.framework.db.dao.DBCommondDao;
import com.rensanex.app.framework.db.dao.DBDeviceDao;
import com.rensanex.app.framework.db.dao.DBFloorDao;
import com.rensanex.app.framework.db.dao.DBLocationDao;
import com.rensanex.app.framework.db.dao.DBReceiveDao;
import com.rensanex.app.framework.db.dao.DBRoomDao;
import com.rensanex.app.framework.db.dao.DBSceneDao;
import com.rensanex.app.framework.db.dao.DBVideoDao;
import com.rensanex.app.framework.db.dao.DBWidgetDao;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.myinterface.MyGizSDKListener;
import com.rensanex.app.framework.myinterface.MyGizWifiSDKListener;
import com.rensanex.app.framework.sdk.CmdCenter;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.framework.utils.Historys;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.main.bean.RoomBean;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.TCPUpdateUIListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1.设置GizWifiSDK及设备监听<br>
 * 2.所有activity基类
 *
 */
public abstract class BaseActivity extends Activity implements MyGizSDKListener, MyGizWifiSDKListener, TCPUpdateUIListener {
    /**
     * Built in onCreate and therefore null before it. It is attached to devices found by discovery
     * and to Configs.mDevice in onResume, which routes device callbacks into this activity's
     * hooks.
     */
    protected GizWifiDeviceListener deviceListener;
    /**
     * Installed on the SDK object in every onResume, so the listener of the most recently resumed
     * activity is the one set last.
     */
    private GizWifiSDKListener sdkListener;
    protected GizDeviceSharingListener sharingListener;
    public CmdCenter mCenter;
    public SettingManager mSettingManager;

    private static final String TAG = "BaseActivity";
    /**
     * Set to true by onPause and cleared by onResume, so subclasses can tell whether the screen is
     * in the foreground.
     */
    protected boolean isPause = false;
    /**
     * Limits automatic searches when discovery finds nothing. It starts at CHECKTIME_INIT, drops
     * by one for each empty discovery result that triggers a search, and is reset when devices or
     * Configs.mDevice are present.
     */
    private int CheckTime = BaseFragmentActivity.CHECKTIME_INIT;
    /**
     * Counts didRecive calls on this instance. The base hook only uses it in a log message.
     */
    private int count = 0;

    /**
     * Its failure callback starts a new bound-device query through startSearchInter; success only
     * logs.
     */
    public SendCmdService cmdService;

    /**
     * True for about two seconds after the first exit() call. A second call inside that window
     * really leaves the app.
     */
    private boolean isExit = false;
    /**
     * Any message clears the exit flag. exit() posts one with a 2000 ms delay, which closes the
     * double-press window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };
    private TCPUpdateUIListener updateUIListener;

    /**
     * Singleton DAOs fetched in onCreate and kept public so subclasses can query the local
     * database directly.
     */
    public DBLocationDao dbLocationDao;
    public DBCentralDao mCentralDao;
    public DBFloorDao mFloorDao;
    public DBRoomDao mRoomDao;
    public DBDeviceDao mDeviceDao;
    public DBWidgetDao mWidgetDao;
    public DBCommondDao mCommondDao;
    public DBReceiveDao mReceiveDao;
    public DBSceneDao mSceneDao;
    public DBVideoDao mVideoDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait orientation before any layout work, for every subclass.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mSettingManager = new SettingManager(getApplicationContext());
        mCenter = CmdCenter.getInstance(getApplicationContext());
        dbLocationDao = DBLocationDao.getInstance();
        mCentralDao = DBCentralDao.getInstance();
        mFloorDao = DBFloorDao.getInstance();
        mRoomDao = DBRoomDao.getInstance();
        mDeviceDao = DBDeviceDao.getInstance();
        mWidgetDao = DBWidgetDao.getInstance();
        mCommondDao = DBCommondDao.getInstance();
        mReceiveDao = DBReceiveDao.getInstance();
        mSceneDao = DBSceneDao.getInstance();
        mVideoDao = DBVideoDao.getInstance();
        // Records this activity in Historys. exit() later calls Historys.exit().
        Historys.put(this);
        // The send callbacks only log results; a failed send also triggers a fresh bound-device
        // query.
        cmdService = new SendCmdService() {

            @Override
            public void onSuccess(String data) {
                Log.e("send", "sendSuccess");
            }

            @Override
            public void onFailed(Throwable arg0, String arg1) {
                arg0.printStackTrace();
                Log.e("send", "sendFailed" + arg1);
                startSearchInter();
            }
        };

        // Each sharing callback runs the SDK default through super and then the same-named hook of
        // this activity, which subclasses override.
        sharingListener = new GizDeviceSharingListener() {
            @Override
            public void didAcceptDeviceSharingByQRCode(GizWifiErrorCode result) {
                super.didAcceptDeviceSharingByQRCode(result);
                BaseActivity.this.didAcceptDeviceSharingByQRCode(result);
            }

            @Override
            public void didSharingDevice(GizWifiErrorCode result, String deviceID, int sharingID, Bitmap QRCodeImage) {
                super.didSharingDevice(result, deviceID, sharingID, QRCodeImage);

                BaseActivity.this.didSharingDevice(result, deviceID, sharingID, QRCodeImage);

            }

            @Override
            public void didRevokeDeviceSharing(GizWifiErrorCode result, int sharingID) {
                super.didRevokeDeviceSharing(result, sharingID);
                BaseActivity.this.didRevokeDeviceSharing(result, sharingID);
            }

            @Override
            public void didGetDeviceSharingInfos(GizWifiErrorCode result, String deviceID,
                                                 List<GizDeviceSharingInfo> deviceSharingInfos) {
                super.didGetDeviceSharingInfos(result, deviceID, deviceSharingInfos);
                BaseActivity.this.didGetDeviceSharingInfos(result, deviceID, deviceSharingInfos);
            }

            @Override
            public void didModifySharingInfo(GizWifiErrorCode result, int sharingID) {
                super.didModifySharingInfo(result, sharingID);
                BaseActivity.this.didModifySharingInfo(result, sharingID);
            }

            @Override
            public void didUnbindUser(GizWifiErrorCode result, String deviceID, String guestUID) {
                super.didUnbindUser(result, deviceID, guestUID);
                BaseActivity.this.didUnbindUser(result, deviceID, guestUID);
            }
        };
        deviceListener = new GizWifiDeviceListener() {
            @Override
            public void didDeviceOnline(GizWifiDevice device, boolean isOnline) {
                // A non-empty stored MAC means a device is selected, so an online/offline change
                // refreshes the bound-device list before the hook runs.
                if (!"".contentEquals(mSettingManager.getSelectMac())) {
                    startSearchInter();
                }
                BaseActivity.this.didDeviceOnline(device, isOnline);
            }

            @Override
            public void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {
                BaseActivity.this.didExitProductionTesting(result, device);
            }

            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, Object> dataMap, int sn) {
                // Decodes the raw "binary" payload into an address key and a value string, stores
                // them in GvsConfig.mStatus and notifies didRecive. Payloads that are missing or
                // shorter than 12 bytes are ignored.
                Log.e("receive", "didReceiveData---BaseActivity; device ip =" + device.getIPAddress());
                // The cast assumes the "binary" entry, if present, is a byte array. A missing key
                // gives null, and the length check below then skips the parse.
                byte[] bin = (byte[]) dataMap.get("binary");
                String address = "";

                if (bin != null && bin.length >= 12) {
                    // The address is the concatenation of the hex strings of bytes 7, 8 and 9, so
                    // it is used as a text key rather than a number.
                    address = StringUtils.byteToHexString(bin[7])
                            + StringUtils.byteToHexString(bin[8]) + StringUtils.byteToHexString(bin[9]);

                    String addressvalue = "";
                    // Byte 10, formatted by StringUtils.binaryFormat, selects how many following
                    // bytes make up the value. Unknown selectors leave the value empty.
                    switch (StringUtils.binaryFormat(bin[10])) {
                        // Selectors 01 to 04 all take only byte 11, converted by
                        // StringUtils.binaryCast.
                        case "01":
                            addressvalue = StringUtils.binaryCast(bin[11]);
                            break;
                        case "02":
                            addressvalue = StringUtils.binaryCast(bin[11]);
                            break;
                        case "03":
                            addressvalue = StringUtils.binaryCast(bin[11]);
                            break;
                        case "04":
                            addressvalue = StringUtils.binaryCast(bin[11]);
                            break;
                        case "05":
                            // Bytes 11 and 12 are joined as hex text and parsed base 16. Assuming
                            // each byte renders as two hex digits, 0x01 and 0x2C give "012C", that
                            // is 300, which is then passed to convertToTemperatueValue. The value
                            // stays empty if the payload is shorter than 13 bytes.
                            if (bin.length >= 13) {
                                String high = StringUtils.byteToHexString(bin[11]);
                                String low = StringUtils.byteToHexString(bin[12]);
                                addressvalue = String.valueOf(StringUtils.convertToTemperatueValue(Integer.parseInt(high + low, 16)));
                            }
                            break;
                        case "06":
                            // Four value bytes, 11 to 14, require a length of at least 15.
                            if (bin.length >= 15) {
                                addressvalue = StringUtils.binaryCast(bin[11]) + StringUtils.binaryCast(bin[12])
                                        + StringUtils.binaryCast(bin[13]) + StringUtils.binaryCast(bin[14]);
                            }
                            break;
                        case "07":
                            // The loop runs from 11 up to but excluding 25, which is 14 bytes,
                            // hence the check for a length of at least 25.
                            if (bin.length >= 25) {
                                for (int i = 11, length = i + 14; i < length; i++) {
                                    addressvalue += StringUtils.binaryCast(bin[i]);
                                }
                            }
                            break;

                        case "08":
                            // The loop runs from 11 up to but excluding 35, which is 24 bytes,
                            // hence the check for a length of at least 35.
                            if (bin.length >= 35) {
                                for (int i = 11, length = i + 24; i < length; i++) {
                                    addressvalue += StringUtils.binaryCast(bin[i]);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    // Stored even when the value is still empty because a length check failed. A
                    // later payload for the same address replaces the earlier entry.
                    GvsConfig.mStatus.put(address, addressvalue);

                    LogUtils.e(TAG, "didReceiveData: --- address , " + address + " , adressvalue = ");
                    // Runs after the map update, so a didRecive override can read the new value
                    // from GvsConfig.mStatus.
                    BaseActivity.this.didRecive(device, address);

                }

            }

            @Override
            public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
                BaseActivity.this.didSetSubscribe(result, device, isSubscribed);
            }

            @Override
            public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device,
                                           ConcurrentHashMap<String, String> hardwareInfo) {
                BaseActivity.this.didGetHardwareInfo(result, device, hardwareInfo);

            }

            @Override
            public void didDisconnected(GizWifiDevice device, int result) {
                BaseActivity.this.didDisconnected(device, result);
            }

            @Override
            public void didLogin(GizWifiDevice device, int result) {
                BaseActivity.this.didLogin(device, result);
            }

            // The overload without an error code goes to the protected hook, which in the base
            // class only logs.
            @Override
            public void didReceiveData(GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
                BaseActivity.this.didReceiveData(device, dataMap, result);
            }

            @Override
            public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
                BaseActivity.this.didUpdateNetStatus(device, netStatus);
            }

            @Override
            public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
                BaseActivity.this.didSetCustomInfo(result, device);
            }

        };

        /**
         * 收到的数据转交didRecive处理
         */
        updateUIListener = new TCPUpdateUIListener() {
            @Override
            public void UpdateUIListener(GizWifiDevice device, String address) {
                BaseActivity.this.didRecive(device, address);
            }
        };
        // 注册接受TCP数据接口
        GvsApplicationLike.getApplicationSubject().attachObserver(Configs.UPDATE_UI, this);

        sdkListener = new GizWifiSDKListener() {
            @Override
            public void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId, String captchaURL) {
                BaseActivity.this.didGetCaptchaCode(result, errorMessage, token, captchaId, captchaURL);
            }

            @Override
            public void didBindDevice(int error, String errorMessage, String did) {
                BaseActivity.this.didBindDevice(error, errorMessage, did);
            }

            @Override
            public void didUnbindDevice(GizWifiErrorCode result, String did) {
                BaseActivity.this.didUnbindDevice(result, did);
            }

            @Override
            public void didChangeUserPassword(int error, String errorMessage) {
                BaseActivity.this.didChangeUserPassword(error, errorMessage);
            }

            @Override
            public void didChangeUserInfo(GizWifiErrorCode result) {
                BaseActivity.this.didChangeUserInfo(result);
            }

            @Override
            public void didDiscovered(int error, List<GizWifiDevice> devicesList) {
                // The legacy int-error discovery callback attaches the device listener to every
                // listed device before passing the list on.
                for (int i = 0; i < devicesList.size(); i++) {
                    devicesList.get(i).setListener(deviceListener);
                }
                BaseActivity.this.didDiscovered(error, devicesList);
            }

            @Override
            public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {
                BaseActivity.this.didUpdateProduct(result, productKey, productUI);
            }

            @Override
            public void didBindDevice(GizWifiErrorCode result, String did) {
                BaseActivity.this.didBindDevice(result, did);
            }

            @Override
            public void didGetSSIDList(int error, List<GizWifiSSID> ssidInfoList) {
                BaseActivity.this.didGetSSIDList(error, ssidInfoList);
            }

            /**
             * 搜索设备回调
             */
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                // Discovery is processed fully only once the central record is known. It is loaded
                // from the database on first need, and if none exists the raw list is passed to
                // the hook, stored in Configs.myDevicesList, and the method returns.
                if (GvsConfig.mCentral == null) {
                    GvsConfig.mCentral = mCentralDao.getMyCentral();
                    Log.e("didDiscoveredList ===",
                            "----------mCentral==null ? ---2--------------"
                                    + (GvsConfig.mCentral == null));
                    if (GvsConfig.mCentral == null) {
                        // 调用原来方法,监听未绑定监测
                        BaseActivity.this.didDiscovered(result, deviceList);
                        Log.e("didDiscoveredList ===",
                                "---------------------------");
                        Configs.myDevicesList = deviceList;
                        return;
                    }
                }

                // The stored selected MAC decides which discovered device becomes Configs.mDevice.
                // An empty string means none is selected, and the matching loop is skipped.
                String mac = mSettingManager.getSelectMac();
                Log.i("mac == ", "didDiscovered: " + mac);
                if (!"".equals(mac)) {// ----选中设备
                    for (int i = 0; i < deviceList.size(); i++) {
                        Log.e("canUpdateName", GvsConfig.canUpdateRemark + "---"
                                + GvsConfig.canUpdateName + "---" + GvsConfig.canUpdateMac);
                        // A pending rename, flagged by canUpdateRemark, is applied to the device
                        // whose MAC matches canUpdateMac, ignoring case. The flag is then cleared
                        // so the rename is sent only once.
                        if (GvsConfig.canUpdateRemark) {
                            if (GvsConfig.canUpdateMac.toLowerCase().equals(deviceList.get(i).getMacAddress().toLowerCase())) {
                                deviceList.get(i).setCustomInfo(GvsConfig.canUpdateName, null);
                                GvsConfig.canUpdateRemark = false;
                            }
                        }
                        // MACs are compared in lower case, so "AA:BB" matches "aa:bb". The match
                        // gets the device listener and becomes the shared Configs.mDevice.
                        if (deviceList.get(i).getMacAddress().toLowerCase().equals(mac.toLowerCase())) {
                            Log.i("deviceListener",
                                    "BaseActivity----deviceList.get(i).setListener(deviceListener); i=" + i + ";ip="
                                            + deviceList.get(i).getIPAddress());
                            deviceList.get(i).setListener(deviceListener);
                            Configs.mDevice = deviceList.get(i);
                            // The conditions pick one of three connection actions. A LAN device
                            // that is not connected, with a non-success result and a valid IP,
                            // asks for a TCP link through the "action_creat_tcp" broadcast.
                            if (!Configs.isConnect && Configs.mDevice.isLAN()
                                    && result.ordinal() != GizWifiErrorCode.GIZ_SDK_SUCCESS.ordinal()
                                    && StringUtils.isIP(Configs.mDevice.getIPAddress())) {
                                Configs.isInterNetConnect = false;
                                Log.i("CreatTCP", "BaseActivity----send creatTcp broadcast");
                                Intent send_startLoin = new Intent("action_creat_tcp");
                                sendBroadcast(send_startLoin);
                            } else if (Configs.isConnect
                                    && result.ordinal() == GizWifiErrorCode.GIZ_SDK_SUCCESS.ordinal()) {// 内网连接成功
                                // A connection reported together with a success result marks the
                                // network link as up, broadcasts "action_stop_tcp" and refreshes
                                // the bound devices.
                                Configs.isInterNetConnect = true;
                                Log.i("CreatTCP",
                                        "BaseActivity----send Stop Tcp broadcast;Configs.isConnect=" + Configs.isConnect);
                                Intent send_startLoin = new Intent("action_stop_tcp");
                                sendBroadcast(send_startLoin);

                                startSearchInter();
                            } else if (!Configs.isConnect && !Configs.mDevice.isLAN()
                                    && result.ordinal() == GizWifiErrorCode.GIZ_SDK_CONNECTION_REFUSED.ordinal()) {
                                // A device that is neither connected nor on the LAN, reported with
                                // CONNECTION_REFUSED, only triggers a server search.
                                Log.i("CreatTCP", "BaseActivity----start search;islan=" + Configs.mDevice.isLAN());
                                startSearchInter();
                            }
                        }
                    }
                }

                // CheckTime<=0 时不再自动搜索
                Log.i("----", "----CheckTime =" + CheckTime + " , Configs.mDevice == null"
                        + (Configs.mDevice != null ? false : true));
                // Any devices found, or an existing Configs.mDevice, reset the retry budget and
                // pass the list to the hook.
                if ((deviceList != null && deviceList.size() > 0) || Configs.mDevice != null) {
                    CheckTime = BaseFragmentActivity.CHECKTIME_INIT;

                    // 调用监听设备方法
                    BaseActivity.this.didDiscovered(result, deviceList);

                    Configs.myDevicesList = deviceList;

                    for (int i = 0; i < deviceList.size(); i++) {
                        Log.e("didDiscoveredList ===", "didDiscovered: ==========00002"
                                + deviceList.get(i).toString());
                    }

                } else if (CheckTime > 0) {// 服务器搜索
                    // Nothing found: each call queries the server and uses up one retry. With an
                    // initial budget of N, at most N empty results in a row start a search, after
                    // which searching stops until devices appear again.
                    startSearchInter();
                    CheckTime--;
                }

            }

            @Override
            public void didRegisterUser(int error, String errorMessage, String uid, String token) {
                BaseActivity.this.didRegisterUser(error, errorMessage, uid, token);
            }

            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                BaseActivity.this.didUserLogin(result, uid, token);
            }

            @Override
            public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
                BaseActivity.this.didRequestSendPhoneSMSCode(result, errorMessage);
            }

            @Override
            public void didVerifyPhoneSMSCode(GizWifiErrorCode result) {
                BaseActivity.this.didVerifyPhoneSMSCode(result);
            }

            @Override
            public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID,
                                       String eventMessage) {
                BaseActivity.this.didNotifyEvent(eventType, eventSource, eventID, eventMessage);

            }

            @Override
            public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
                BaseActivity.this.didSetDeviceOnboarding(result, mac, did, productKey);
            }

            @Override
            public void didSetDeviceWifi(int error, GizWifiDevice device) {
                BaseActivity.this.didSetDeviceWifi(error, device);
            }

            @Override
            public void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidInfoList) {
                BaseActivity.this.didGetSSIDList(result, ssidInfoList);
            }

            @Override
            public void didUnbindDevice(int error, String errorMessage, String did) {
                BaseActivity.this.didUnbindDevice(error, errorMessage, did);
            }

            @Override
            public void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String captchaURL) {
                BaseActivity.this.didGetCaptchaCode(result, token, captchaId, captchaURL);
            }

            @Override
            public void didUserLogin(int error, String errorMessage, String uid, String token) {
                BaseActivity.this.didUserLogin(error, errorMessage, uid, token);
                // Logs after the hook, using the runtime subclass name to show which screen
                // handled the login.
                LogUtils.e(TAG, "didUserLogin:" + getClass().getSimpleName() + " , LOGIN-SUCCESS");
            }

            @Override
            public void didChangeUserPassword(GizWifiErrorCode result) {
                BaseActivity.this.didChangeUserPassword(result);
            }

            @Override
            public void didUserLogout(int error, String errorMessage) {
                BaseActivity.this.didUserLogout(error, errorMessage);
            }

            @Override
            public void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList) {
                BaseActivity.this.didGetGroups(result, groupList);
            }

            @Override
            public void didGetCurrentCloudService(GizWifiErrorCode result,
                                                  ConcurrentHashMap<String, String> cloudServiceInfo) {
                BaseActivity.this.didGetCurrentCloudService(result, cloudServiceInfo);
            }

            @Override
            public void didDisableLAN(GizWifiErrorCode result) {
                BaseActivity.this.didDisableLAN(result);
            }

            @Override
            public void didChannelIDBind(GizWifiErrorCode result) {
                BaseActivity.this.didChannelIDBind(result);
            }

            @Override
            public void didChannelIDUnBind(GizWifiErrorCode result) {
                BaseActivity.this.didChannelIDUnBind(result);
            }

            @Override
            public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
                BaseActivity.this.didGetUserInfo(result, userInfo);
            }
        };
    }

    // ========================usershare========

    public void didUnbindUser(GizWifiErrorCode result, String deviceID, String guestUID) {

    }

    public void didModifySharingInfo(GizWifiErrorCode result, int sharingID) {
    }

    public void didGetDeviceSharingInfos(GizWifiErrorCode result, String deviceID,
                                         List<GizDeviceSharingInfo> deviceSharingInfos) {
    }

    public void didAcceptDeviceSharingByQRCode(GizWifiErrorCode result) {

    }

    public void didRevokeDeviceSharing(GizWifiErrorCode result, int sharingID) {
    }

    public void didSharingDevice(GizWifiErrorCode result, String deviceID, int sharingID, Bitmap QRCodeImage) {
    }

    // ========================usershare========

    /**
     * Wi-Fi已连接时获取已绑定设备
     */
    public void startSearchInter() {
        // Only searches while Wi-Fi is connected; otherwise nothing happens. It requests the
        // user's bound devices for the single product key, using the stored uid and token.
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            List<String> keys = new ArrayList<String>();
            keys.add(GvsConfig.ProductKey);
            mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), keys);
        }
    }

    @Override
    public void UpdateUIListener(GizWifiDevice device, String address) {
        Log.e(TAG, "UpdateUIListener----address =" + address);
        // Called by the application subject for UPDATE_UI after onCreate attached this activity;
        // it passes TCP data to the same didRecive hook used for SDK data.
        didRecive(device, address);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from UPDATE_UI so the subject stops calling a destroyed screen.
        GvsApplicationLike.getApplicationSubject().detachObserver(Configs.UPDATE_UI, this);
        if (Configs.mDevice != null) {
            // Hands the current shared device to the application object before the activity goes
            // away.
            GvsApplicationLike.setDevice(Configs.mDevice);
            Log.e(TAG, "onCreate," + Configs.mDevice.getDid());
        }
        // 移除消息
        removeMsg();
    }

    /**
     * Hook called at the end of onDestroy; subclasses override it to remove their pending
     * messages.
     */
    protected void removeMsg() {

    }

    /**
     * The int-error hooks receive the older SDK callback forms; the GizWifiErrorCode forms further
     * down come from the listener interfaces.
     */
    protected void didUserLogout(int error, String errorMessage) {
    }

    protected void didUserLogin(int error, String errorMessage, String uid, String token) {
    }

    protected void didUnbindDevice(int error, String errorMessage, String did) {
    }

    protected void didSetDeviceWifi(int error, GizWifiDevice device) {

    }

    protected void didRequestSendPhoneSMSCode(int error, String errorMessage) {

    }

    protected void didRegisterUser(int error, String errorMessage, String uid, String token) {

    }

    protected void didGetSSIDList(int error, List<GizWifiSSID> ssidInfoList) {

    }

    /**
     * 监听设备回调
     */
    protected void didDiscovered(int error, List<GizWifiDevice> devicesList) {

    }

    protected void didChangeUserPassword(int error, String errorMessage) {

    }

    protected void didBindDevice(int error, String errorMessage, String did) {
    }

    protected void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId,
                                              String captchaURL) {
    }

    /**
     * Receives the data callback without an error code; the base version only logs the device MAC.
     */
    protected void didReceiveData(GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {

        Log.e(TAG, "didReceiveData: --------" + device.getMacAddress());
    }

    protected void didLogin(GizWifiDevice device, int result) {

    }

    protected void didDisconnected(GizWifiDevice device, int result) {

    }

    protected void didDeviceOnline(GizWifiDevice device, boolean isOnline) {
    }

    /**
     * Common sink for decoded device data from both the SDK payload parser and the TCP observer.
     * Overrides receive the address key whose value was just placed in GvsConfig.mStatus.
     */
    protected void didRecive(GizWifiDevice device, String address) {
        count++;

        Log.e(TAG, "didRecive: " + device.getMacAddress() + " , address = " + address + "接收数据 " + count + " 条");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-installs this activity's listener on each resume, so callbacks go to the visible
        // screen, then calls the SDK's disableLAN with true.
        mCenter.getGizWifiSDK().setListener(sdkListener);
        // 关闭内网
        mCenter.getGizWifiSDK().disableLAN(true);
        // Rebinds the shared device to this activity's device listener, because another screen may
        // have set its own listener while this one was paused.
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Double-press exit. The first call shows a tip and opens a two-second window, and a second
     * call within it clears push tags, opens the home screen and calls Historys.exit().
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showShort(getApplicationContext(),
                    R.string.tip_exit, 1);
            // The delayed message resets isExit, so a second press after two seconds counts as a
            // new first press.
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // 清除推送标签
            JPushInterface.setTags(this, null, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });

            // NEW_TASK is set on the home intent so the launcher comes to the front as its own
            // task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Historys.exit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so a drag or release never hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        // Always passes the event on after the check, so hiding the keyboard never swallows the
        // tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideInput(View view, MotionEvent event) {
        // Hides the keyboard only when the focused view is an EditText and the touch lands outside
        // it. A null or non-EditText focus returns false.
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // Strict bounds: for an EditText at left 100, top 200, width 300 and height 50, a
            // touch at (150, 220) is inside and returns false. A touch at (150, 260) lies below
            // bottom 250 and returns true, and a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput(IBinder token) {
        // A null token is skipped, because there is no window to hide the keyboard from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 获取配置,中央,楼,房间
     */
    public synchronized  void getConfig() {
        // Loads the shared caches lazily. Each one is read from the database only when it is null
        // or empty, and the method is synchronized on the activity.
        if(GvsConfig.mCentral == null) {
            GvsConfig.mCentral = mCentralDao.getMyCentral();
        }
        if(GvsConfig.mFloors == null || GvsConfig.mFloors.size() == 0) {
            GvsConfig.mFloors = mFloorDao.getAllFloor();
        }

        // Rooms are loaded only when the floor list is non-empty.
        if(GvsConfig.mRooms == null || GvsConfig.mRooms.size() == 0) {
            Log.e("room--size", mRoomDao.getCount()+"");
            if(GvsConfig.mFloors != null && GvsConfig.mFloors.size() != 0) {
                for (Floor floor : GvsConfig.mFloors) {
                    List<Room> rooms = mRoomDao.getByFloor(floor.getFid());
                    // Rooms are fetched by the floor's getFid() but stored under the floor's
                    // getId(), so readers must look them up by getId().
                    GvsConfig.mRooms.put(floor.getId(), RoomBean.getRoomDeviceAndCast(rooms, this, true));
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The base version only logs; subscription results matter only to subclasses that override it.
     */
    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        Log.e(TAG, "didSetSubscribe: ///////////////////");
    }

    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device,
                                   ConcurrentHashMap<String, String> hardwareInfo) {
    }

    @Override
    public void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {
    }

    /**
     * Interface form of the data callback; the device listener above does not call it, and its own
     * handler parses the payload instead.
     */
    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                               ConcurrentHashMap<String, Object> dataMap, int sn) {
        Log.e(TAG, "didReceiveData: 2222222222" + device.getMacAddress());
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {

    }

    @Override
    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID,
                               String eventMessage) {
    }

    @Override
    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
    }

    @Override
    public void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidInfoList) {
    }

    /**
     * The sdkListener calls this after it has processed the central record, the selected device
     * and the retry counter, so overrides see the filtered result.
     */
    @Override
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    @Override
    public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String captchaURL) {
    }

    /**
     * The sdkListener built in onCreate only forwards the int-error form of this callback, so this
     * override is not reached from it.
     */
    @Override
    public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
    }

    @Override
    public void didVerifyPhoneSMSCode(GizWifiErrorCode result) {
    }

    @Override
    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    @Override
    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    @Override
    public void didChangeUserPassword(GizWifiErrorCode result) {
    }

    @Override
    public void didChangeUserInfo(GizWifiErrorCode result) {
    }

    /**
     * Not called by the sdkListener built in onCreate; it is here only to satisfy the interface.
     */
    @Override
    public void didTransAnonymousUser(GizWifiErrorCode result) {
    }

    @Override
    public void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList) {
    }

    @Override
    public void didGetCurrentCloudService(GizWifiErrorCode result,
                                                   ConcurrentHashMap<String, String> cloudServiceInfo) {
    }

    @Override
    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
    }

    /**
     * Result of the disableLAN call made in onResume arrives through this hook.
     */
    @Override
    public void didDisableLAN(GizWifiErrorCode result) {
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    @Override
    public void didChannelIDUnBind(GizWifiErrorCode result) {
    }
}
