/*
 * Base activity that connects the device SDK's callbacks, the local database DAOs and the app-wide
 * caches in GvsConfig and Configs to its subclasses. onCreate loads the shared caches from the
 * database only when they are empty, builds a device listener and an SDK listener, and attaches
 * this activity as a UI-update observer. onResume registers the SDK listener, so SDK callbacks go
 * to the activity that resumed most recently. The listeners forward to empty hook methods that
 * subclasses override, except two cases handled here: binary device data, which is parsed into
 * GvsConfig.mStatus before didRecive is called, and device discovery, which picks the selected
 * device and starts or stops the TCP fallback by broadcast. The class also provides double-press
 * exit and hides the soft keyboard when the user touches outside a focused EditText.
 */
package com.rensanex.app.framework.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiGroup;
import com.gizwits.gizwifisdk.api.GizWifiSSID;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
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
import com.rensanex.app.framework.db.dao.DBWidgetDao;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.myinterface.MyGizSDKListener;
import com.rensanex.app.framework.myinterface.MyGizWifiSDKListener;
import com.rensanex.app.framework.sdk.CmdCenter;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.framework.utils.Historys;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.main.bean.RoomBean;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.TCPUpdateUIListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * activity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements MyGizSDKListener, MyGizWifiSDKListener, TCPUpdateUIListener {
    /**
     * TAG
     */
    private final static String TAG = "BaseFragmentActivity";

    /**
     * Number of re-requests still allowed when discovery reports no devices and no device is
     * cached. It is reset to CHECKTIME_INIT whenever a non-empty list or a cached device is
     * present.
     */
    private int CheckTime = CHECKTIME_INIT;
    /**
     * Public and not final, so a changed value affects the reset value and the starting value of
     * activities created afterwards; each instance copies it when constructed.
     */
    public static int CHECKTIME_INIT = 10;

    /**
     * CmdCenter
     */
    public CmdCenter mCenter;
    public SettingManager mSettingManager;
    /**
     * Set true in onPause and false in onResume; this class never reads it, so it is only a flag
     * for subclasses.
     */
    protected boolean isPause = false;
    /**
     * Cached selected MAC, read in onCreate and read again from SettingManager on every discovery
     * callback, so a changed selection takes effect at the next discovery.
     */
    private String mac = "";
    /**
     * SDKListener
     */
    private GizWifiSDKListener sdkListener;
    /**
     * deviceListener
     */
    protected GizWifiDeviceListener deviceListener;

    /**
     * 数据请求的操作
     */
    public SendCmdService cmdService;
    /**
     * 数据库
     */
    public DBCentralDao mCentralDao;
    public DBFloorDao mFloorDao;
    public DBRoomDao mRoomDao;
    public DBDeviceDao mDeviceDao;
    public DBWidgetDao mWidgetDao;
    public DBCommondDao mCommondDao;
    public DBReceiveDao mReceiveDao;
    public DBLocationDao dbLocationDao;
    public DBSceneDao mSceneDao;

    // 延时后重置退出标记
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs when the delayed message from exit() arrives, which closes the two-second
            // window for a second press.
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes every subclass to portrait unless the subclass changes the orientation again after
        // calling super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before the mac read on the next line, and before any listener callback,
        // because both use mSettingManager.
        mSettingManager = new SettingManager(getApplicationContext());
        mac = mSettingManager.getSelectMac();
        // mCenter is obtained once here and used by startSearchInter and onResume, so neither may
        // run before onCreate.
        mCenter = CmdCenter.getInstance(getApplicationContext());
        // The DAOs are fetched before the cache loading below, which needs mCentralDao, mFloorDao
        // and mRoomDao.
        dbLocationDao = DBLocationDao.getInstance();
        mCentralDao = DBCentralDao.getInstance();
        mFloorDao = DBFloorDao.getInstance();
        mRoomDao = DBRoomDao.getInstance();
        mDeviceDao = DBDeviceDao.getInstance();
        mWidgetDao = DBWidgetDao.getInstance();
        mCommondDao = DBCommondDao.getInstance();
        mReceiveDao = DBReceiveDao.getInstance();
        mSceneDao = DBSceneDao.getInstance();

        // Paired with detachObserver in onDestroy, so this activity receives UPDATE_UI
        // notifications (through UpdateUIListener) only between create and destroy.
        GvsApplicationLike.getApplicationSubject().attachObserver(Configs.UPDATE_UI, this);


        // 初始化数据
        if (GvsConfig.mCentral == null) {
            // GvsConfig fields are static caches shared by all activities, so in practice the
            // first activity created fills them and later ones reuse what is loaded.
            GvsConfig.mCentral = mCentralDao.getMyCentral();
        }
        if (GvsConfig.mFloors == null || GvsConfig.mFloors.size() == 0) {
            // An empty list counts the same as null, so the floors are queried again on every
            // create until the database returns at least one floor.
            GvsConfig.mFloors = mFloorDao.getAllFloor();

        }

        // Rooms are built only when floors exist; with no floors the room map is left as it was.
        if ((GvsConfig.mRooms == null || GvsConfig.mRooms.size() == 0)
                && GvsConfig.mFloors != null
                && GvsConfig.mFloors.size() != 0) {
            for (Floor floor : GvsConfig.mFloors) {
                // Rooms are queried by the floor's getFid() but stored under the floor's getId(),
                // so readers of mRooms must look them up by getId().
                List<Room> rooms = mRoomDao.getByFloor(floor.getFid());
                GvsConfig.mRooms.put(floor.getId(), RoomBean.getRoomDeviceAndCast(rooms, this, true));
            }

        }
        if (Configs.mDevice == null) {
            // Falls back to the device that onDestroy stored in the application, so a newly
            // created activity can still reach the device chosen earlier.
            Configs.mDevice = GvsApplicationLike.getDevice();
        }
        // Registers this activity with Historys; exitActivity later calls Historys.exit().
        Historys.put(this);
        // Callback object passed to command requests. Success is only logged, while failure also
        // starts a new bound-device query through startSearchInter.
        cmdService = new SendCmdService() {
            @Override
            public void onSuccess(String data) {
                Log.e("send", "sendSuccess");
            }

            @Override
            public void onFailed(Throwable error, String message) {
                error.printStackTrace();
                Log.e("send", "sendFailed" + message);
                // A failed send triggers a new bound-device query, whose result returns through
                // the SDK listener's didDiscovered and may switch the connection path.
                startSearchInter();
            }
        };

        // Attached to devices in both didDiscovered overloads below; most callbacks go straight to
        // the matching hook of this activity.
        deviceListener = new GizWifiDeviceListener() {
            @Override
            public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
                BaseFragmentActivity.this.didSetSubscribe(result, device, isSubscribed);
            }

            @Override
            public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
                BaseFragmentActivity.this.didGetHardwareInfo(result, device, hardwareInfo);
            }

            @Override
            public void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {
                BaseFragmentActivity.this.didExitProductionTesting(result, device);
            }

            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, Object> dataMap, int sn) {
                // Frame layout: bytes 7..9 form the address, byte 10 selects the value type, and
                // the value starts at byte 11. Data without a frame, and frames shorter than 12 bytes,
                // are dropped before any parsing.
                byte[] bin = (byte[]) dataMap.get("binary");
                // Data that has no binary entry is ignored, so neither mStatus nor didRecive sees
                // it.
                if (bin == null) {
                    return;
                }
                String result_ = "";
                int i;
                for (i = 0; i < bin.length; i++) {
                    result_ += bin[i];
                }


                String address = "";
                String addressValue = "";
                int dataIndex = 0;
                // Checked before any byte index is read; the shortest frame needs index 11, so 12
                // bytes is the minimum.
                if (bin.length < 12) {
                    return;
                }
                address = StringUtils.byteToHexString(bin[7]) + StringUtils.byteToHexString(bin[8]) + StringUtils.byteToHexString(bin[9]);
                // Each type case checks its own minimum length before reading past index 11; if
                // that check fails, addressValue stays empty.
                switch (StringUtils.binaryFormat(bin[10])) {
                    case "01":
                        // Types 01 through 04 all read only the single byte at index 11.
                        addressValue = StringUtils.binaryCast(bin[11]);
                        break;
                    case "02":
                        addressValue = StringUtils.binaryCast(bin[11]);
                        break;
                    case "03":
                        addressValue = StringUtils.binaryCast(bin[11]);
                        break;
                    case "04":
                        addressValue = StringUtils.binaryCast(bin[11]);
                        break;
                    case "05":
                        if (bin.length < 13) {
                            break;
                        }
                        // Two-byte value, high byte first. For bytes 0x01 and 0x2C: high is "1"
                        // (no padding), low is "2c" (padded to two digits), "12c" parses as 300,
                        // and 300 goes to convertToTemperatueValue.
                        String high = Integer.toHexString(bin[11] & 0xFF);
                        String low = String.format("%02x", bin[12] & 0xFF);
                        addressValue = StringUtils.convertToTemperatueValue(Integer.parseInt(high + low, 16))
                                + "";
                        break;
                    case "06":
                        // Type 06 needs indexes 11 through 14, so frames shorter than 15 bytes
                        // give an empty value.
                        if (bin.length < 15) {
                            break;
                        }
                        addressValue = StringUtils.binaryCast(bin[11]) + StringUtils.binaryCast(bin[12]) + StringUtils.binaryCast(bin[13]) + StringUtils.binaryCast(bin[14]);
                        break;
                    case "07":
                        // Type 07 joins 14 bytes, indexes 11 through 24, so 25 bytes is the
                        // minimum length.
                        dataIndex = 11;
                        if (bin.length < 25) {
                            break;
                        }

                        for (i = 0; i < 14; i++) {
                            addressValue += StringUtils.binaryCast(bin[dataIndex]);
                            dataIndex++;
                        }
                        break;
                    case "08":
                        // Type 08 joins 24 bytes, indexes 11 through 34, so 35 bytes is the
                        // minimum length.
                        dataIndex = 11;
                        if (bin.length < 35) {
                            break;
                        }
                        for (i = 0; i < 24; i++) {
                            addressValue += StringUtils.binaryCast(bin[dataIndex]);
                            dataIndex++;
                        }
                        break;
                    // An unknown type byte leaves addressValue empty, and the empty string is
                    // still stored below.
                    default:
                        break;
                }
                // 存入本地数据
                GvsConfig.mStatus.put(address, addressValue);
                // didRecive gets only the address; subclasses read the parsed value from
                // GvsConfig.mStatus.
                didRecive(device, address);
            }

            @Override
            public void didUpdateNetStatus(GizWifiDevice device,
                                           GizWifiDeviceNetStatus netStatus) {
                BaseFragmentActivity.this.didUpdateNetStatus(device, netStatus);
            }

            @Override
            public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
                BaseFragmentActivity.this.didSetCustomInfo(result, device);
            }

            @Override
            public void didLogin(GizWifiDevice device, int result) {
                BaseFragmentActivity.this.didLogin(device, result);
            }

            @Override
            public void didDisconnected(GizWifiDevice device, int result) {
                BaseFragmentActivity.this.didDisconnected(device, result);
            }

            @Override
            public void didReceiveData(GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
                BaseFragmentActivity.this.didReceiveData(device, dataMap, result);
            }


            @Override
            public void didDeviceOnline(GizWifiDevice device, boolean isOnline) {
                // Starts a new bound-device query only when a device MAC has been selected; it
                // still forwards to the hook in every case.
                if (!"".contentEquals(mSettingManager.getSelectMac())) {
                    startSearchInter();
                }
                BaseFragmentActivity.this.didDeviceOnline(device, isOnline);
            }
        };

        // Built here but only registered with the SDK in onResume.
        GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
            @Override
            public void didUserLogout(int error, String errorMessage) {
                BaseFragmentActivity.this.didUserLogout(error, errorMessage);
            }

            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                BaseFragmentActivity.this.didUserLogin(result, uid, token);
            }

            @Override
            public void didUserLogin(int error, String errorMessage, String uid, String token) {
                BaseFragmentActivity.this.didUserLogin(error, errorMessage, uid, token);
            }

            @Override
            public void didUnbindDevice(GizWifiErrorCode result, String did) {
                BaseFragmentActivity.this.didUnbindDevice(result, did);
            }

            @Override
            public void didUnbindDevice(int error, String errorMessage, String did) {
                BaseFragmentActivity.this.didUnbindDevice(error, errorMessage, did);
            }

            @Override
            public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
                BaseFragmentActivity.this.didRequestSendPhoneSMSCode(result, errorMessage);
            }

            @Override
            public void didVerifyPhoneSMSCode(GizWifiErrorCode result) {
                BaseFragmentActivity.this.didVerifyPhoneSMSCode(result);
            }

            @Override
            public void didNotifyEvent(GizEventType eventType, Object eventSource,
                                       GizWifiErrorCode eventID, String eventMessage) {
                BaseFragmentActivity.this.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            }

            @Override
            public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
                BaseFragmentActivity.this.didSetDeviceOnboarding(result, mac, did, productKey);
            }

            @Override
            public void didSetDeviceWifi(int error, GizWifiDevice device) {
                BaseFragmentActivity.this.didSetDeviceWifi(error, device);
            }

            @Override
            public void didBindDevice(GizWifiErrorCode result, String did) {
                BaseFragmentActivity.this.didBindDevice(result, did);
            }

            @Override
            public void didBindDevice(int error, String errorMessage, String did) {
                BaseFragmentActivity.this.didBindDevice(error, errorMessage, did);
            }

            @Override
            public void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidInfoList) {
                BaseFragmentActivity.this.didGetSSIDList(result, ssidInfoList);
            }

            @Override
            public void didGetSSIDList(int error, List<GizWifiSSID> ssidInfoList) {
                BaseFragmentActivity.this.didGetSSIDList(error, ssidInfoList);
            }

            @Override
            public void didDiscovered(int error, List<GizWifiDevice> devicesList) {
                // Every discovered device gets deviceListener, so data and state callbacks from
                // any of them reach this activity's hooks.
                for (int i = 0; i < devicesList.size(); i++) {
                    devicesList.get(i).setListener(deviceListener);
                }
                BaseFragmentActivity.this.didDiscovered(error, devicesList);
            }

            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                // Read again on every callback, so a device selected in another screen is matched
                // here.
                mac = mSettingManager.getSelectMac();
                if (mac != "") {
                    if (mac == null) {
                    }
                }
                if (mac != "") {
                    for (int i = 0; i < deviceList.size(); i++) {
                        // MACs are compared case-insensitively, so "AA:BB" matches "aa:bb".
                        if (deviceList.get(i).getMacAddress().toLowerCase().equals(mac.toLowerCase())) {
                            deviceList.get(i).setListener(deviceListener);
                            // The matched device becomes the shared current device, whatever the
                            // result code is; the branches below then decide on the connection
                            // path.
                            Configs.mDevice = deviceList.get(i);
                            //局域网连接不成功  则创建tcp连接
                            if (!Configs.isConnect && Configs.mDevice.isLAN() && result.ordinal() != GizWifiErrorCode.GIZ_SDK_SUCCESS.ordinal()
                                    && StringUtils.isIP(Configs.mDevice.getIPAddress())) {
                                // Chosen only when no connection is flagged, the device is on the
                                // LAN, discovery did not succeed and the device's IP parses as an
                                // IP; the flag is cleared before the create broadcast.
                                Configs.isInterNetConnect = false;
                                //发送开始创建句柄消息
                                Intent send_startLoin = new Intent("action_creat_tcp");
                                sendBroadcast(send_startLoin);
                                //连接成功  但是如果正在使用tcp 则停止tcp
                            } else if (Configs.isConnect && result.ordinal() == GizWifiErrorCode.GIZ_SDK_SUCCESS.ordinal()) {
                                // Chosen when a connection is flagged and discovery succeeded; the
                                // flag is set, the stop broadcast is sent and the bound devices
                                // are queried again.
                                Configs.isInterNetConnect = true;
                                Intent send_startLoin = new Intent("action_stop_tcp");
                                //发送停止tcp连接广播
                                sendBroadcast(send_startLoin);

                                startSearchInter();
                                //外网连接被拒绝  则重新获取设备
                            } else if (!Configs.isConnect
                                    && !Configs.mDevice.isLAN()
                                    && result.ordinal() == GizWifiErrorCode.GIZ_SDK_CONNECTION_REFUSED
                                    .ordinal()) {
                                // Remote device, no connection and a refused result: only a new
                                // query is made, with no broadcast and no flag change.
                                startSearchInter();
                            }
                        }
                    }
                }

                // A cached Configs.mDevice counts as success even when this list is empty, so the
                // retry counter is reset and subclasses see the callback.
                if ((deviceList != null && deviceList.size() > 0) || Configs.mDevice != null) {
                    CheckTime = CHECKTIME_INIT;
                    // Shared list replaced with this result, which may be empty when only the
                    // cached device allowed this branch.
                    Configs.myDevicesList = deviceList;
                    BaseFragmentActivity.this.didDiscovered(result, deviceList);
                } else if (CheckTime > 0) {
                    // Retry when nothing was found. With CHECKTIME_INIT at 10, ten empty results
                    // in a row give ten new queries; after that, empty results are dropped without
                    // forwarding until a non-empty one resets the counter.
                    startSearchInter();
                    CheckTime--;
                }
            }

            @Override
            public void didRegisterUser(int error, String errorMessage, String uid, String token) {
                BaseFragmentActivity.this.didRegisterUser(error, errorMessage, uid, token);
            }

            @Override
            public void didChangeUserInfo(GizWifiErrorCode result) {
                BaseFragmentActivity.this.didChangeUserInfo(result);
            }

            @Override
            public void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId, String captchaURL) {
                BaseFragmentActivity.this.didGetCaptchaCode(result, errorMessage, token, captchaId, captchaURL);
                // Logged after the hook returns.
                Log.e(TAG, "sdkListener----didGetCaptchaCode =" + result);
            }

            @Override
            public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {
                BaseFragmentActivity.this.didUpdateProduct(result, productKey, productUI);
            }

            @Override
            public void didChangeUserPassword(GizWifiErrorCode result) {
                BaseFragmentActivity.this.didChangeUserPassword(result);
            }

            @Override
            public void didChangeUserPassword(int error, String errorMessage) {
                BaseFragmentActivity.this.didChangeUserPassword(error, errorMessage);
            }

            @Override
            public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
                BaseFragmentActivity.this.didGetCurrentCloudService(result, cloudServiceInfo);
            }

            @Override
            public void didDisableLAN(GizWifiErrorCode result) {
                BaseFragmentActivity.this.didDisableLAN(result);
            }

            @Override
            public void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList) {
                BaseFragmentActivity.this.didGetGroups(result, groupList);
            }

            @Override
            public void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String captchaURL) {
                BaseFragmentActivity.this.didGetCaptchaCode(result, token, captchaId, captchaURL);
            }

            @Override
            public void didChannelIDBind(GizWifiErrorCode result) {
                BaseFragmentActivity.this.didChannelIDBind(result);
            }

            @Override
            public void didChannelIDUnBind(GizWifiErrorCode result) {
                BaseFragmentActivity.this.didChannelIDUnBind(result);
            }
        };
        sdkListener = gizWifiSDKListener;
    }

    /**
     * Queries the bound devices for GvsConfig.ProductKey using the stored uid and token. The
     * result comes back through the SDK listener's didDiscovered. Nothing is sent unless Wi-Fi is
     * connected.
     */
    public void startSearchInter() {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            List<String> keys = new ArrayList<>();
            keys.add(GvsConfig.ProductKey);
            mCenter.cGetBoundDevices(mSettingManager.getUid(),
                    mSettingManager.getToken(), keys);
        }
    }

    /**
     * UI更新
     */
    @Override
    public void UpdateUIListener(GizWifiDevice device, String address) {
        // UPDATE_UI notifications end in the same didRecive hook as parsed device data, so
        // subclasses handle both with one method.
        didRecive(device, address);
    }

    /**
     * Empty defaults from here on; subclasses override only the callbacks they need.
     */
    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {

    }

    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {

    }

    @Override
    public void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {

    }

    /**
     * deviceListener parses this data itself and calls didRecive, so it never forwards to this
     * overload.
     */
    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {

    }

    @Override
    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {

    }

    @Override
    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {

    }

    @Override
    public void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidInfoList) {

    }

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
     * The SDK listener above forwards the int-coded overload of this callback, not this one.
     */
    @Override
    public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {

    }

    @Override
    public void didVerifyPhoneSMSCode(GizWifiErrorCode result) {

    }

    /**
     * The SDK listener above forwards only the int-coded didRegisterUser, so this overload is not
     * reached from it.
     */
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
     * No callback in the SDK listener above forwards to this method.
     */
    @Override
    public void didTransAnonymousUser(GizWifiErrorCode result) {

    }

    @Override
    public void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList) {

    }

    @Override
    public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {

    }

    /**
     * No callback in the SDK listener above forwards to this method.
     */
    @Override
    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {

    }

    @Override
    public void didDisableLAN(GizWifiErrorCode result) {

    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {

    }

    @Override
    public void didChannelIDUnBind(GizWifiErrorCode result) {

    }

    /**
     * Protected hooks for the int-coded callback forms and for the device callbacks that are not
     * part of the implemented interfaces.
     */
    protected void didLogin(GizWifiDevice device, int result) {

    }

    protected void didDisconnected(GizWifiDevice device, int result) {

    }

    protected void didReceiveData(GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {

    }

    protected void didDeviceOnline(GizWifiDevice device, boolean isOnline) {

    }

    protected void didBindDevice(int error, String errorMessage, String did) {

    }

    protected void didUnbindDevice(int error, String errorMessage, String did) {

    }

    protected void didSetDeviceWifi(int error, GizWifiDevice device) {

    }

    protected void didUserLogout(int error, String errorMessage) {

    }

    protected void didUserLogin(int error, String errorMessage, String uid, String token) {

    }

    protected void didRequestSendPhoneSMSCode(int error, String errorMessage) {

    }

    protected void didRegisterUser(int error, String errorMessage, String uid, String token) {

    }

    protected void didGetSSIDList(int error, List<GizWifiSSID> ssidInfoList) {

    }

    protected void didDiscovered(int error, List<GizWifiDevice> devicesList) {

    }

    protected void didChangeUserPassword(int error, String errorMessage) {

    }

    protected void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId, String captchaURL) {

    }

    /**
     * BaseFragmentActivity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the observer registration made in onCreate.
        GvsApplicationLike.getApplicationSubject().detachObserver(Configs.UPDATE_UI, this);
        if (Configs.mDevice != null){
            // Keeps the current device in the application so a later onCreate can restore it when
            // Configs.mDevice is null.
            GvsApplicationLike.setDevice(Configs.mDevice);
        }
    }

    /**
     * BaseFragmentActivity 重新显示到前台处理
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so SDK callbacks follow the foreground activity rather than
        // the last one created.
        mCenter.getGizWifiSDK().setListener(sdkListener);
        // Called with true on every resume, before the activity is marked as running.
        mCenter.getGizWifiSDK().disableLAN(true);
        isPause = false;
    }

    /**
     * BaseFragmentActivity OnPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only sets the flag; listeners stay registered while paused.
        isPause = true;
    }

    private boolean isExit = false;

    /**
     * 退出
     */
    public void exit() {
        // First press sets the flag and shows a hint, and the handler clears the flag 2000 ms
        // later. A second press within that window leaves through exitActivity.
        if (!isExit) {
            isExit = true;
            ToastUtils.showShort(getApplicationContext(), R.string.tip_exit, 1);
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            exitActivity();
        }
    }

    public void exitActivity() {
        // Opens the home screen in a new task and then calls Historys.exit().
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Historys.exit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so one tap hides the keyboard once; the event is always
        // passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，
     * 来判断是否隐藏键盘，因为当用户点击EditText时没必要
     * 隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean hide = false;
        // Returns true only when the focused view is an EditText and the touch is outside its
        // bounds; with no focus or any other view, the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict bounds. For an EditText at left 100, top 200, width 300 and height 50, right
            // is 400 and bottom is 250: a touch at (150, 220) keeps the keyboard, while (50, 220)
            // or exactly (100, 220) hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                hide = false;
            } else {
                hide = true;
            }
        }
        return hide;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     *
     * @param token
     */
    protected void hideSoftInput(IBinder token) {
        // A null token, such as a view that is no longer attached, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS asks the system not to hide a keyboard that the user opened
            // explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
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
     * Shared by the binary-data parser and UpdateUIListener; the address is the key under which
     * the value was stored in GvsConfig.mStatus.
     */
    protected void didRecive(GizWifiDevice device, String address) {

    }
}
