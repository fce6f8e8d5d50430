/*
 * Runs the home screen: four tabs for floor pages, device counts, a scene grid and settings, plus
 * a banner that shows when the selected device has no link. onCreate fetches stored status values
 * for the selected MAC, binds MyService, registers a broadcast receiver, builds one FloorFragment
 * per floor and opens the room tab. SDK callbacks, web-service callbacks and broadcasts post
 * handler_key ordinals to the single Handler, or update Configs.isInterNetConnect and the banner
 * directly. Scene commands are sent one per Handler message, with sendIndex and sendCommondIndex
 * as the cursor. Scenes are read from the DAOs on a worker thread and laid out three to a row, and
 * each tile is tagged with its index.
 */
package com.rensanex.app.main.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseFragmentActivity;
import com.rensanex.app.framework.adapter.MyFragmentAdapter;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.ProgressDialogUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ThreadUtils;
import com.rensanex.app.framework.webservices.GetUserPicService;
import com.rensanex.app.framework.webservices.RequestCountService;
import com.rensanex.app.framework.webservices.RequestReceiveService;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.framework.widget.MViewPager;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.control.AllDeviceListActivity;
import com.rensanex.app.main.activity.home.fragment.FloorFragment;
import com.rensanex.app.main.activity.home.setting.AccountActivity;
import com.rensanex.app.main.activity.home.setting.CommonActivtiy;
import com.rensanex.app.main.activity.home.setting.DevicesActivity;
import com.rensanex.app.main.activity.home.setting.MessageActivity;
import com.rensanex.app.main.activity.home.setting.ReplaceHeadActivity;
import com.rensanex.app.main.activity.home.setting.ShareActivity;
import com.rensanex.app.main.activity.scene.AddGlobalSceneActivity;
import com.rensanex.app.main.activity.scene.GlobalScenePanelActivity;
import com.rensanex.app.main.adapter.AllDeviceListAdapter;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.main.bean.SceneBean;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.MyService;
import com.rensanex.app.main.internet_part.interfaces.IBackService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inflate-with-null-root lint warning is suppressed because setScene inflates each scene row
 * with a null root before adding it to ll_scene.
 */
@SuppressLint("InflateParams")
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * The receiver and its IntentFilter use the same literal string rather than this constant, so
     * a change here has to be copied to both places.
     */
    public static final String ACTION_LINKTODEVICE_SUCCESS = "action_link_to_device_in_success";
    Bitmap bitmap = null;
    /**
     * Rebuilt by loadScene. Its last entry is the "add" placeholder, so scenes.size() - 1 is the
     * index of the add tile in initData, onClick and the tile layout.
     */
    List<SceneBean> scenes = new ArrayList<>();
    ArrayList<Fragment> fragmentsList;
    MViewPager viewPager;
    TextView tvRoom, tvDevice, tvScene, tvSet, tvName, tvRoomTopTitle;
    private Module selectM;
    private MyFragmentAdapter pagerAdapter;
    /**
     * Filled once by getAllDevice on the first visit to the device tab and then reused.
     * LOGIN_SUCCESS checks it for emptiness before handing it to the adapter.
     */
    Map<DeviceType, List<Device>> allDevice = new HashMap<>();
    /**
     * sendIndex selects the device and sendCommondIndex the command within that device, for the
     * scene send loop in the SENDCMD case. onClick resets both to 0 before each send.
     */
    int parentHoldTag = 1, sendIndex = 0,sendCommondIndex=0;
    private ListView lvAllDevices;
    private RelativeLayout rlTop, rlTop2, rlDeviceOff;
    TextView tvTopName, tvOffline;
    private ScrollView svScene, svSetting;
    /**
     * The index of the last tapped scene tile; -1 means none, and removeUse does nothing in that
     * case. onCreate seeds it from the stored "selectScene" setting, while onClick stores the
     * scene id under that key.
     */
    int selectScene;
    private ProgressDialogUtils dialogUtils;
    AllDeviceListAdapter allDeviceAdapter;
    /**
     * When true: ivRIcon2 shows ic_edit, edit marks are shown, the add tile is hidden, scenes of
     * room -2 are included, the first five tiles get fixed icons, and tapping a tile sends its
     * commands. When false: the add tile is shown and tapping a tile opens
     * GlobalScenePanelActivity.
     */
    boolean isEdit = true;
    private LinearLayout ll_scene;

    /**
     * Each constant's ordinal is used as Message.what, and handleMessage maps it back through
     * values(). Reordering the constants therefore changes the codes of messages already queued.
     * Constants without a case, such as SEARCH_FAIL, reach the switch and do nothing.
     */
    private enum handler_key {
        SENDCMD, SENDCMDPROGRESS, UPDATEPIC, REQUESTCOUNT, REQUESTCOUNTSUCCESS, REQUESTCOUNTFAILED,
        ANALYSIS_DEVICE_LIST, LOGIN_SUCCESS, LOGIN_TIMEOUT, LOGIN_FAIL, UNBIND_SUCCESS, UNBIND_FAILED,
        GET_DEVICE_FAILED, LOAD_DEVICES_SUCCESS, LOAD_DEVICES_FAILED, UPDATE_STATE, GET_JSON_SUCCESS,FAILED_GETDATA,SUCCESS_GETDATA,DEVICE_ONLINE,UPDATE_JSON_FAILD,SEARCH_FAIL,RECONNECT_SERVICE;
    }

    /**
     * No Looper is passed, so the Handler binds to the thread that builds the activity, the main
     * thread. Every case below may therefore touch views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value outside 0..values().length-1 would throw ArrayIndexOutOfBoundsException
            // here, so this Handler must only receive handler_key ordinals.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                // Sends one command per message, then a follow-up SENDCMD advances the cursor.
                // Example: two devices, the first with 2 commands and the second with none. The
                // first two messages send commands 0 and 1. The third finds index 2 >= 2 and moves
                // to device 1. The fourth finds 0 commands and moves to device 2. The fifth finds
                // 2 >= 2 devices and posts SENDCMDPROGRESS.
                case SENDCMD:
                    Log.i(TAG, "SENDCMD----" + " handler");
                    @SuppressWarnings("unchecked")
                    List<DeviceBean> deviceBeanList = (List<DeviceBean>) msg.obj;
                    if (deviceBeanList != null) {
                        // The end of the list is detected here instead of in the callbacks, so an
                        // empty device list finishes at once and closes the dialog.
                        if (sendIndex >= deviceBeanList.size()) {
                            handler.sendEmptyMessage(handler_key.SENDCMDPROGRESS.ordinal());
                            break;
                        }
                        List<Commond> cmds = deviceBeanList.get(sendIndex).getCommond();
                        // A device whose commands are exhausted moves the cursor to the next
                        // device and re-posts, rather than recursing, so long scenes do not grow
                        // the stack.
                        if (sendCommondIndex >= cmds.size()) {
                            sendIndex++;
                            sendCommondIndex = 0;
                            Message m = new Message();
                            m.obj = deviceBeanList;
                            m.what = handler_key.SENDCMD.ordinal();
                            handler.sendMessage(m);
                            break;
                        }
                        Commond cmd = cmds.get(sendCommondIndex);
                        Log.e(TAG, "handleMessage/////: " + cmd.getId() + " , " + cmd.getAddress() + " , " + cmd.getValue_type() + " , " + cmd.getValue());
                        // The payload is the address, then the value type formatted with the
                        // pattern "00", then the encoded value. A command whose value does not
                        // parse, such as an empty type "5" value, is skipped; other types append
                        // nothing when the value is empty.
                        String value = cmd.getAddress() + StringUtils.formatNumber(cmd.getValue_type(), "00");
                        try {
                            if (cmd.getValue_type().equals("5")) {
                                value += StringUtils.convertToKnxFormat(Integer.parseInt(cmd.getValue()));
                            } else if (!StringUtils.isEmpty(cmd.getValue())) {
                                value += StringUtils.formatHexNumber(Integer.parseInt(cmd.getValue()));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A value that does not parse is skipped: the cursor moves past it and
                            // the loop continues without writing anything to the device.
                            sendCommondIndex++;
                            Message m = new Message();
                            m.obj = deviceBeanList;
                            m.what = handler_key.SENDCMD.ordinal();
                            handler.sendMessage(m);
                            break;
                        }
                        // The cursor advances before the asynchronous write, so whichever callback
                        // posts the next SENDCMD picks up the following command.
                        sendCommondIndex++;
                        Log.e("send cmd", "value --- " + value);
                        // The fixed hex prefix is followed by the payload built above and written
                        // to Configs.mDevice with the user token. Both callbacks post the next
                        // step, so commands go out one at a time whether a write succeeds or
                        // fails.
                        mCenter.cWriteBinary(HomeActivity.this, Configs.mDevice, "EEEE0009010101" + value, mSettingManager.getToken(), new SendCmdService() {

                            @Override
                            public void onSuccess(String data) {
                                Log.v("send", "sendSuccess");
                                Message m = new Message();
                                m.obj = deviceBeanList;
                                m.what = handler_key.SENDCMD.ordinal();
                                handler.sendMessage(m);
                            }

                            @Override
                            public void onFailed(Throwable throwable, String message) {
                                Log.v("send", "sendFailed" + message);
                                // A failed write also re-queries the bound devices, so
                                // didDiscovered can refresh the link flags and banner while the
                                // loop carries on.
                                startSearch();
                                Message m = new Message();
                                m.obj = deviceBeanList;
                                m.what = handler_key.SENDCMD.ordinal();
                                handler.sendMessage(m);
                            }
                        });
                        // Without the cloud link flag, the next step is posted right away instead
                        // of waiting for the write callback.
                        if (!Configs.isInterNetConnect) {
                            Message m = new Message();
                            m.obj = deviceBeanList;
                            m.what = handler_key.SENDCMD.ordinal();
                            handler.sendMessage(m);
                        }

                    }
                    break;
                // Closes the dialogUtils dialog that onClick opened before the first SENDCMD.
                case SENDCMDPROGRESS:
                    dialogUtils.dismiss("");
                    break;
                case UPDATEPIC:
                    Log.e(TAG, "handleMessage: ==============获取头像成功" + (bitmap == null));
                    if (bitmap != null) {
                        ivHead.setImageBitmap(bitmap);
                    }
                    break;
                // Posted by startUpdateDevice and, 2 s after a send, by the adapter's
                // onSendFinish. With no current device it only stops the adapter's progress.
                // Otherwise the result for the device MAC comes back as REQUESTCOUNTSUCCESS or
                // REQUESTCOUNTFAILED.
                case REQUESTCOUNT:
                    if (Configs.mDevice == null) {
                        allDeviceAdapter.dismissProgress();
                    } else {
                        Log.i(TAG, "REQUESTCOUNT----" + " dialog show");
                        // The service callbacks post back to this Handler, so the adapter and
                        // dialogs are updated on the main thread.
                        new RequestCountService() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                Message msgs = new Message();
                                msgs.obj = json;
                                msgs.what = handler_key.REQUESTCOUNTSUCCESS.ordinal();
                                handler.sendMessage(msgs);
                            }

                            @Override
                            public void onFailed() {
                                handler.sendEmptyMessage(handler_key.REQUESTCOUNTFAILED.ordinal());
                            }
                        }.getJson(Configs.mDevice.getMacAddress());
                    }

                    break;
                // Applies the returned JSON to the cached device lists, then closes both the
                // activity dialog and the adapter's progress.
                case REQUESTCOUNTSUCCESS:
                    Log.i(TAG, "REQUESTCOUNTSUCCESS----" + " handler");
                    dismissProgressDialog();
                    Log.e(TAG, "handleMessage: REQUESTCOUNTSUCCESS===" + ((JSONObject) msg.obj).toString());
                    allDeviceAdapter.updateDevice(allDevice, (JSONObject) msg.obj);
                    allDeviceAdapter.dismissProgress();
                    break;
                case REQUESTCOUNTFAILED:
                    allDeviceAdapter.dismissProgress();
                    break;
                case LOGIN_SUCCESS:
                    Log.i(TAG, "LOGIN_SUCCESS----" + " handler");
                    // getJson posts LOGIN_SUCCESS with sendEmptyMessage, so obj is null on that
                    // path and an empty JSONObject is used in its place.
                    JSONObject loginJson = msg.obj != null ? (JSONObject) msg.obj : new JSONObject();
                    // The device lists are read when the device tab first opens; until then there
                    // is nothing to count.
                    if (!allDevice.isEmpty()) {
                        allDeviceAdapter.updateDevice(allDevice, loginJson);
                        Log.e(TAG, "handleMessage: LOGIN_SUCCESS===" + loginJson.toString());
                        allDeviceAdapter.notifyDataSetChanged();
                    }
                    break;
                // Posted by loginDevice when Configs.mDevice is null. The offline text is set, but
                // the banner stays hidden on the settings tab (module 3).
                case LOGIN_FAIL:
                    Log.i(TAG, "LOGIN_FAIL----" + " handler");
                    tvOffline.setText(R.string.device_ofline);
                    tvOffline.setVisibility(View.VISIBLE);
                    // Module 3 is the settings tab; the banner is kept off there everywhere in
                    // this class.
                    if (currtrntModule != 3) {
                        rlDeviceOff.setVisibility(View.VISIBLE);
                    }
                    break;
                // Both data results test progressDialog for null and showing, because
                // dismissProgressDialog may already have cleared it.
                case FAILED_GETDATA:
                    Log.d(TAG, "----FAILED_GETDATA");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // getJson has already written the values into GvsConfig.mStatus, so refreshing the
                // list lets rows show them.
                case SUCCESS_GETDATA:
                    Log.d(TAG, "----SUCCESS_GETDATA");
                    allDeviceAdapter.notifyDataSetChanged();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case UPDATE_JSON_FAILD:
                    progressDialog.dismiss();
                    break;
                // Posted 2 s after the receiver unbinds on "action_unbinservice_and_rebinning".
                // onDestroy checks for it before unbinding.
                case RECONNECT_SERVICE:
                    Intent intent = new Intent(HomeActivity.this, MyService.class);
                    bindService(intent, connect, BIND_AUTO_CREATE);
                    break;

            }
        }
    };
    /**
     * Captured from the first fixed scene icon and then used as the bounds for every scene icon
     * drawn in setScene. Both stay 0 until a fixed icon has been measured.
     */
    private int defaultIconWidth;
    private int defaultIconHeight;
    /**
     * 当前所处模块，0：房间；1：设备；2：场景；3：设置
     */
    private int currtrntModule;
    /**
     * One tile per entry of scenes, in index order, rebuilt by setScene. It is null until the
     * first layout finishes, which onResume checks.
     */
    List<RelativeLayout> sceneList;
    /**
     * Separate from dialogUtils. It is created by showProgressDialog and cleared to null by
     * dismissProgressDialog.
     */
    MyProgressDialog progressDialog;
    private ImageView takePhotoIv, ivSetPc, ivRIcon2;
    private CircleImageView ivHead;
    /**
     * Settings key holding the URI string of the settings background. It is written in
     * onActivityResult and read back in initData.
     */
    private static final String SETTING_BACK_PICURI = "setting_back_picuri";
    /**
     * Forces setScene on the next onResume. It starts true for the first resume, is set before
     * leaving for the scene screens, and is cleared after one reload.
     */
    private boolean shouldReGetScene = true;
    /**
     * Static and mirrored into GvsApplicationLike, so other code can reach the bound service. Both
     * copies are null while the service is disconnected.
     */
    public static IBackService iBackService;
    private ServiceConnection connect = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder as the IBackService interface.
            iBackService = IBackService.Stub.asInterface(service);
            GvsApplicationLike.setiBackService(iBackService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            iBackService = null;
            GvsApplicationLike.setiBackService(iBackService);
        }

    };
    private boolean flag_bind = false;
    private boolean hasUpdateConfig = false;

    /**
     * Order matters: setContentView must come before anything that looks up views. initView must
     * come before initFragment, which needs viewPager, and before setTab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_home);
        // loginDevice only posts Handler messages and starts requests. Those messages are handled
        // after onCreate returns, by which time initView has assigned tvOffline and rlDeviceOff.
        loginDevice();
        initServer();
        initView();
        initEvent();
        initFragment();
        setTab(HomeActivity.Module.room);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the probe times out, the TimeoutException is logged and Configs.canOuterInternet
        // keeps its previous value.
        try {
            Configs.canOuterInternet = NetworkUtils.isNetWorkCanUse();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "onResume: ");
        searchIfOnline();
        // Scenes are rebuilt when a reload was requested or when no tiles exist yet, for example
        // after a first layout that produced none.
        if (shouldReGetScene || sceneList == null || sceneList.size() == 0) {
            setScene();
            if (shouldReGetScene) {
                shouldReGetScene = false;
            }
        }
        // Reattaches this activity's deviceListener to the current device each time the screen
        // comes to the front.
        if (deviceListener != null && Configs.mDevice != null) {
            Log.i(TAG, "Configs.mDevice.setListener(deviceListener);----");
            Configs.mDevice.setListener(deviceListener);
        }
        // Loads only on the first resume, because of isFirst; the name is refreshed on every
        // resume.
        getUserPic();
        tvName.setText(mSettingManager.getName());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * BIND_AUTO_CREATE starts MyService if it is not running. The receiver registered here is
     * unregistered in onDestroy.
     */
    private void initServer() {
        Intent intent = new Intent(this, MyService.class);
        bindService(intent, connect, BIND_AUTO_CREATE);
        initReciverBroadcast();
    }

    /**
     * The 10 s SEARCH_FAIL message works as a timeout: a successful didDiscovered removes it.
     * Nothing is started unless the cloud link flag is already set.
     */
    private void searchIfOnline() {
        if (Configs.isInterNetConnect) {
            handler.sendEmptyMessageDelayed(handler_key.SEARCH_FAIL.ordinal(), 10000);
            startSearch();
        }
    }

    /**
     * Asks for the devices bound to the stored uid and token, filtered to GvsConfig.ProductKey.
     * The answer arrives in didDiscovered. Without a network connection nothing is sent.
     */
    private void startSearch() {
        if (NetworkUtils.isNetworkConnected(this)) {
            List<String> keys = new ArrayList<>();
            keys.add(GvsConfig.ProductKey);
            mCenter.cGetBoundDevices(mSettingManager.getUid(), mSettingManager.getToken(), keys);
            flag_bind = true;
        }
    }

    /**
     * Only a success code is handled. The current device decides the link flag only when its
     * lower-cased MAC equals the selected MAC. An online device sends "action_stop_tcp"; an
     * offline one sends "action_creat_tcp".
     */
    @Override
    protected void didDiscovered(int error, List<GizWifiDevice> devicesList) {
        if (error == GizWifiErrorCode.GIZ_SDK_SUCCESS.ordinal()) {
            handler.removeMessages(handler_key.SEARCH_FAIL.ordinal());
            if (Configs.mDevice != null && Configs.mDevice.getMacAddress().toLowerCase().equals(mSettingManager.getSelectMac())) {
                if (Configs.mDevice.isOnline()) {
                    Configs.isInterNetConnect = true;
                    Intent send_startLoin = new Intent("action_stop_tcp");
                    sendBroadcast(send_startLoin);

                } else {
                    Configs.isInterNetConnect = false;
                    Intent send_startLoin = new Intent("action_creat_tcp");
                    sendBroadcast(send_startLoin);
                }
            }
            LogUtils.e(TAG, "didDiscovered: --------hahahaahahh--------" + Configs.isInterNetConnect + " , error  = " + error);

            // The banner follows the link flag even when the MAC did not match, using the flag's
            // existing value.
            if (Configs.isInterNetConnect) {
                rlDeviceOff.setVisibility(View.GONE);
            } else {
                if (currtrntModule != 3) {
                    LogUtils.e(TAG, "hahahaahahh_FAIL");
                    rlDeviceOff.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stops MyService and drops the receiver before unbinding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, MyService.class));
        unregisterReceiver(BroadCastRecver);
        // If a rebind is still pending, the receiver has already unbound this connection and it
        // was never bound again. Unbinding a second time would throw IllegalArgumentException, so
        // unbindService is skipped. Removing the message keeps the Handler from binding after
        // destroy.
        boolean rebindPending = handler.hasMessages(handler_key.RECONNECT_SERVICE.ordinal());
        handler.removeMessages(handler_key.RECONNECT_SERVICE.ordinal());
        if (!rebindPending) {
            unbindService(connect);
        }
    }

    /**
     * Reapplies the edit state to tiles that already exist, then restores the stored settings
     * background. The column is tag % 3. Example: 5 entries with the add tile at tag 4 (column 1)
     * hide vLine2 and vLineSpace in edit state. At tag 3 (column 0) the whole row would be hidden.
     */
    private void initData() {
        if (isEdit) {
            for (RelativeLayout rlScene : sceneList) {
                // The edit mark ids differ per column, because each inflated row holds three fixed
                // slots.
                switch ((int) rlScene.getTag() % 3) {
                    case 0:
                        rlScene.findViewById(R.id.ivEdit1).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        rlScene.findViewById(R.id.ivEdit2).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rlScene.findViewById(R.id.ivEdit3).setVisibility(View.VISIBLE);
                        break;
                }
                // In column 2, case 2 falls through to default, which only breaks, so the result
                // is the same as if it had a break.
                if ((int) rlScene.getTag() == scenes.size() - 1) {
                    rlScene.setVisibility(View.INVISIBLE);
                    LinearLayout vHold = (LinearLayout) rlScene.getTag(R.id.hold_tag);
                    int select = (int) rlScene.getTag() % 3;
                    switch (select) {
                        case 0:
                            vHold.setVisibility(View.GONE);
                            break;
                        case 1:
                            vHold.findViewById(R.id.vLine2).setVisibility(View.INVISIBLE);
                            vHold.findViewById(R.id.vLineSpace).setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            vHold.findViewById(R.id.vLine3).setVisibility(View.INVISIBLE);
                        default:
                            break;
                    }
                }

            }
        } else {
            for (RelativeLayout rlScene : sceneList) {
                switch ((int) rlScene.getTag() % 3) {
                    case 0:
                        rlScene.findViewById(R.id.ivEdit1).setVisibility(View.GONE);
                        break;
                    case 1:
                        rlScene.findViewById(R.id.ivEdit2).setVisibility(View.GONE);
                        break;
                    case 2:
                        rlScene.findViewById(R.id.ivEdit3).setVisibility(View.GONE);
                        break;
                }
                if ((int) rlScene.getTag() == scenes.size() - 1) {
                    rlScene.setVisibility(View.VISIBLE);
                    LinearLayout vHold = (LinearLayout) rlScene.getTag(R.id.hold_tag);
                    int select = (int) rlScene.getTag() % 3;
                    switch (select) {
                        case 0:
                            vHold.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            vHold.findViewById(R.id.vLine2).setVisibility(View.VISIBLE);
                            vHold.findViewById(R.id.vLineSpace).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            vHold.findViewById(R.id.vLine3).setVisibility(View.VISIBLE);
                        default:
                            break;
                    }
                }
            }
        }

        // Reads the stored URI, with null as default; nothing is set when it is empty.
        String s = mSettingManager.get(SETTING_BACK_PICURI, null);
        if (!TextUtils.isEmpty(s)) {
            Uri uri = Uri.parse(s);
            ivSetPc.setImageURI(uri);
        }
    }

    private void initView() {

        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        rlTop2 = (RelativeLayout) findViewById(R.id.rlTop2);
        rlDeviceOff = (RelativeLayout) findViewById(R.id.rlDeviceOffLine);
        rlDeviceOff.setVisibility(View.GONE);

        tvRoomTopTitle = (TextView) findViewById(R.id.tvRoomTopTitle);
        tvRoom = (TextView) findViewById(R.id.tvRoom);
        tvDevice = (TextView) findViewById(R.id.tvDevice);
        tvScene = (TextView) findViewById(R.id.tvScene);
        tvSet = (TextView) findViewById(R.id.tvSet);
        tvName = (TextView) findViewById(R.id.tvName);
        ivHead = (CircleImageView) findViewById(R.id.ivHead);
        ll_scene = (LinearLayout) findViewById(R.id.ll_scene);
        svScene = (ScrollView) findViewById(R.id.svScene);
        svSetting = (ScrollView) findViewById(R.id.svSetting);
        lvAllDevices = (ListView) findViewById(R.id.lvAllDevices);
        tvTopName = (TextView) findViewById(R.id.textView);
        tvOffline = (TextView) findViewById(R.id.rlDeviceOffLine_txt);

        takePhotoIv = (ImageView) findViewById(R.id.setting_takephoto_iv);
        takePhotoIv.setOnClickListener(this);

        ivSetPc = (ImageView) findViewById(R.id.ivSetPc);
        ivRIcon2 = (ImageView) findViewById(R.id.ivRIcon2);
        // The icon shows the state the next tap will not switch to: ic_edit while isEdit is true,
        // ic_confirm otherwise.
        if (isEdit) {
            ivRIcon2.setImageResource(R.drawable.ic_edit);
        } else {
            ivRIcon2.setImageResource(R.drawable.ic_confirm);
        }

        viewPager = (MViewPager) findViewById(R.id.viewpager);
        // -1 is the "no scene selected" default that removeUse checks.
        selectScene = mSettingManager.get("selectScene", -1);
        // After the adapter finishes sending controls, REQUESTCOUNT is posted 2 s later so the
        // counts are fetched again.
        allDeviceAdapter = new AllDeviceListAdapter(HomeActivity.this) {
            @Override
            public void onSendFinish() {
                Log.i(TAG, "----AllDeviceListAdapter  onSendFinish");
                handler.sendEmptyMessageDelayed(handler_key.REQUESTCOUNT.ordinal(), 2000);
            }
        };
        lvAllDevices.setAdapter(allDeviceAdapter);

        // The progress helper is obtained through getInstance and rebound to this activity. setTab
        // and setScene call setContext again before showing it.
        dialogUtils = ProgressDialogUtils.getInstance(this);
        dialogUtils.setContext(this);
        dialogUtils.setMessage(R.string.please_wait);
    }

    private void initEvent() {
        boolean disItemCclick = true;
        if (!disItemCclick) {

            lvAllDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Log.i(TAG, "----lvAllDevices  setOnItemClickListener");

                    switch (allDeviceAdapter.list.get(position)) {
                        case "灯光":
                            GvsConfig.mSelectAllDevices = DeviceBean.castToDeviceBean(allDeviceAdapter.light, HomeActivity.this);
                            IntentUtils.getInstance().startActivity(HomeActivity.this, AllDeviceListActivity.class, "title",
                                    HomeActivity.this.getResources().getString(R.string.light));
                            break;
                        case "空调":
                            GvsConfig.mSelectAllDevices = DeviceBean.castToDeviceBean(allDeviceAdapter.airconditions, HomeActivity.this);
                            IntentUtils.getInstance().startActivity(HomeActivity.this, AllDeviceListActivity.class, "title", HomeActivity.this.getResources().getString(R.string.air_title));
                            break;
                        case "窗帘":
                            GvsConfig.mSelectAllDevices = DeviceBean.castToDeviceBean(allDeviceAdapter.curtain, HomeActivity.this);
                            IntentUtils.getInstance().startActivity(HomeActivity.this, AllDeviceListActivity.class, "title",
                                    HomeActivity.this.getResources().getString(R.string.curtain_title));
                            break;
                        case "地暖":
                            GvsConfig.mSelectAllDevices = DeviceBean.castToDeviceBean(allDeviceAdapter.warm, HomeActivity.this);
                            IntentUtils.getInstance().startActivity(HomeActivity.this, AllDeviceListActivity.class, "title",
                                    HomeActivity.this.getResources().getString(R.string.heater_title));
                            break;
                        case "背景音乐":
                            GvsConfig.mSelectAllDevices = DeviceBean.castToDeviceBean(allDeviceAdapter.music, HomeActivity.this);
                            IntentUtils.getInstance().startActivity(HomeActivity.this, AllDeviceListActivity.class, "title",
                                    HomeActivity.this.getResources().getString(R.string.music_title));
                            break;
                    }

                }
            });
        }
    }

    /**
     * msg is built up front for the scene cases. Other cases leave it unused.
     */
    @Override
    public void onClick(View v) {
        Message msg = new Message();
        // Each click restarts scene sending at the first command of the first device.
        sendIndex = 0;
        sendCommondIndex = 0;
        switch (v.getId()) {
            case R.id.ivBack:
            case R.id.ivBackOff:
                onBackPressed();
                break;
            case R.id.tvShare:
                IntentUtils.getInstance().startActivity(this, ShareActivity.class);
                break;
            case R.id.tvCommon:
                IntentUtils.getInstance().startActivity(this, CommonActivtiy.class);
                break;
            case R.id.ivRIcon:
                IntentUtils.getInstance().startActivity(HomeActivity.this, MessageActivity.class);
                break;
            // Flips isEdit, swaps the icon and starts setScene. setScene works on a worker and
            // then the UI thread, so the loop below acts on the tiles from the previous layout.
            // setScene's own call to initData applies the same state to the new tiles.
            case R.id.ivRIcon2:
                shouldReGetScene = true;
                Log.i(TAG, "----onClick" + "  ivRIcon2；isEdit=" + isEdit);
                if (!isEdit) {
                    isEdit = true;
                    ((ImageView) v).setImageResource(R.drawable.ic_edit);
                    setScene();
                    for (RelativeLayout rlScene : sceneList) {
                        switch ((int) rlScene.getTag() % 3) {
                            case 0:
                                rlScene.findViewById(R.id.ivEdit1).setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                rlScene.findViewById(R.id.ivEdit2).setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                rlScene.findViewById(R.id.ivEdit3).setVisibility(View.VISIBLE);
                                break;
                        }
                        if ((int) rlScene.getTag() == scenes.size() - 1) {
                            rlScene.setVisibility(View.INVISIBLE);
                            LinearLayout vHold = (LinearLayout) rlScene.getTag(R.id.hold_tag);
                            int select = (int) rlScene.getTag() % 3;
                            switch (select) {
                                case 0:
                                    vHold.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    vHold.findViewById(R.id.vLine2).setVisibility(View.INVISIBLE);
                                    vHold.findViewById(R.id.vLineSpace).setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    vHold.findViewById(R.id.vLine3).setVisibility(View.INVISIBLE);
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    ((ImageView) v).setImageResource(R.drawable.ic_confirm);
                    isEdit = false;
                    setScene();
                    for (RelativeLayout rlScene : sceneList) {
                        switch ((int) rlScene.getTag() % 3) {
                            case 0:

                                rlScene.findViewById(R.id.ivEdit1).setVisibility(View.GONE);
                                break;
                            case 1:
                                rlScene.findViewById(R.id.ivEdit2).setVisibility(View.GONE);
                                break;
                            case 2:
                                rlScene.findViewById(R.id.ivEdit3).setVisibility(View.GONE);
                                break;
                        }
                        if ((int) rlScene.getTag() == scenes.size() - 1) {
                            rlScene.setVisibility(View.VISIBLE);
                            LinearLayout vHold = (LinearLayout) rlScene.getTag(R.id.hold_tag);
                            int select = (int) rlScene.getTag() % 3;
                            switch (select) {
                                case 0:
                                    vHold.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    vHold.findViewById(R.id.vLine2).setVisibility(View.VISIBLE);
                                    vHold.findViewById(R.id.vLineSpace).setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    vHold.findViewById(R.id.vLine3).setVisibility(View.VISIBLE);
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            case R.id.setting_takephoto_iv:
                toChangeBack();
                break;
            case R.id.tvSelectDevice:
                Log.i(TAG, "----onClick" + "  tvSelectDevice");
                IntentUtils.getInstance().startActivity(HomeActivity.this, DevicesActivity.class);
                break;
            case R.id.tvAccout:
                IntentUtils.getInstance().startActivity(HomeActivity.this, AccountActivity.class);
                break;
            // currtrntModule is assigned before setTab because setTab reads it to decide the
            // banner.
            case R.id.llRoom:
                currtrntModule = 0;
                setTab(Module.room);
                break;
            case R.id.llDevice:
                currtrntModule = 1;
                Log.e(TAG, "onClick: llDevice===============");
                setTab(Module.device);
                break;
            case R.id.llScene:
                currtrntModule = 2;
                setTab(Module.scene);
                break;
            case R.id.llSet:
                currtrntModule = 3;
                setTab(Module.set);
                break;
            // Every row inflates the same layout, so the column-0 tile of every row shares this
            // id; the tile tag gives the scene index. Example: tag 3 is row 2, column 0. The add
            // tile opens AddGlobalSceneActivity. Other tiles either open the panel or, in edit
            // state, send their commands.
            case R.id.rlScene1:
                Log.i(TAG, "----onClick" + "  rlScene1;isEdit =" + isEdit);
                if (Configs.mDevice == null) {

                }
                // 添加场景
                if ((int) v.getTag() == scenes.size() - 1) {
                    shouldReGetScene = true;
                    IntentUtils.getInstance().startActivity(this, AddGlobalSceneActivity.class);
                    break;
                }
                // Clears every tile's background and "in use" label before the new selection is
                // recorded.
                removeUse();
                selectScene = (int) v.getTag();
                SceneBean scene = scenes.get(selectScene);
                // The scene id, not the tile index, is stored under "selectScene".
                mSettingManager.set("selectScene", scene.getScene().getId());

                Log.e(TAG, "onClick: " + scene.getDevices().size());

                // A scene loaded with no devices reloads them before they are used below.
                if (scene.getDevices() == null || scene.getDevices().size() == 0) {
                    scene.reload(this);
                }

                // Outside edit state the tile opens GlobalScenePanelActivity through the static
                // sceneBean, and a scene reload is requested for the return.
                if (!isEdit) {
                    shouldReGetScene = true;
                    GlobalScenePanelActivity.sceneBean = scene;
                    IntentUtils.getInstance().startActivity(HomeActivity.this, GlobalScenePanelActivity.class);
                    break;
                }

                v.findViewById(R.id.tvScene1);
                dialogUtils.show("");
                // The device list becomes the SENDCMD payload, and the Handler walks it from the
                // cursor reset at the top of onClick.
                msg.obj = scene.getDevices();
                msg.what = handler_key.SENDCMD.ordinal();
                handler.sendMessage(msg);
                break;
            case R.id.rlScene2:
                Log.i(TAG, "----onClick" + "  rlScene2");
                // The column-1 and column-2 tiles are handled only while Configs.mDevice is set;
                // otherwise a tap does nothing.
                if (Configs.mDevice != null) {
                    // 添加场景
                    if ((int) v.getTag() == scenes.size() - 1) {
                        shouldReGetScene = true;
                        IntentUtils.getInstance().startActivity(this, AddGlobalSceneActivity.class);
                        break;
                    }
                    removeUse();
                    selectScene = (int) v.getTag();
                    SceneBean scene2 = scenes.get(selectScene);
                    mSettingManager.set("selectScene", scene2.getScene().getId());
                    if (scene2.getDevices() == null || scene2.getDevices().size() == 0) {
                        scene2.reload(this);
                    }
                    if (!isEdit) {
                        shouldReGetScene = true;
                        GlobalScenePanelActivity.sceneBean = scene2;
                        IntentUtils.getInstance().startActivity(HomeActivity.this, GlobalScenePanelActivity.class);
                        break;
                    }

                    v.findViewById(R.id.tvScene2);
                    Log.e("deviceSize", "rlScene2" + "----" + scene2.getDevices().size());
                    dialogUtils.show("");
                    msg.obj = scene2.getDevices();
                    msg.what = handler_key.SENDCMD.ordinal();
                    handler.sendMessage(msg);

                }
                break;
            case R.id.rlScene3:
                Log.i(TAG, "----onClick" + "  rlScene3");
                if (Configs.mDevice != null) {
                    // 添加场景
                    if ((int) v.getTag() == scenes.size() - 1) {
                        shouldReGetScene = true;
                        IntentUtils.getInstance().startActivity(this, AddGlobalSceneActivity.class);
                        break;
                    }
                    removeUse();
                    selectScene = (int) v.getTag();
                    SceneBean scene3 = scenes.get(selectScene);
                    mSettingManager.set("selectScene", scene3.getScene().getId());
                    // Here a reload happens only when the device list is null; an empty list is
                    // sent as is and finishes at once in SENDCMD.
                    if (scene3.getDevices() == null) {
                        scene3.reload(this);
                    }
                    if (!isEdit) {
                        shouldReGetScene = true;
                        GlobalScenePanelActivity.sceneBean = scene3;
                        IntentUtils.getInstance().startActivity(HomeActivity.this, GlobalScenePanelActivity.class);
                        break;
                    }
                    v.findViewById(R.id.tvScene3);
                    v.findViewById(R.id.tvScene2);
                    Log.e("deviceSize", "rlScene3" + " ----" + scene3.getDevices().size());
                    dialogUtils.show("");
                    msg.obj = scene3.getDevices();
                    msg.what = handler_key.SENDCMD.ordinal();
                    handler.sendMessage(msg);

                }
                break;

            default:
                break;
        }
    }

    /**
     * 切换设置页背景
     */
    public void toChangeBack() {
        // Opens ReplaceHeadActivity in settings background mode. The chosen URI comes back to
        // onActivityResult under REQUEST_CODE_CHANGESETTINGBACK.
        Intent intent = new Intent(HomeActivity.this, ReplaceHeadActivity.class);
        intent.putExtra(ReplaceHeadActivity.TYPE_KEY_NAME, ReplaceHeadActivity.TYPE_CHANGE_SETTINBACK);
        startActivityForResult(intent, REQUEST_CODE_CHANGESETTINGBACK);
    }

    // 拍照
    private void openTakePhoto() {
        // The camera is launched only while external storage is mounted; the result returns under
        // REQUESTCODE_TAKEPHOTO.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUESTCODE_TAKEPHOTO);
        }
    }

    private final int LOGIN_DEVICE_TIME_OUT = 1000 * 60;
    /**
     * onActivityResult tells results apart by these two codes and
     * FloorFragment.REQUEST_CODE_CHANGEROOMBACK, checked in that order, so they have to stay
     * distinct.
     */
    private int REQUESTCODE_TAKEPHOTO = 1;
    private int REQUEST_CODE_CHANGESETTINGBACK = 2;
    /**
     * Guards getUserPic so the avatar is fetched once per activity instance.
     */
    private boolean isFirst = true;

    // 登录设备
    private void loginDevice() {
        // Without a current device the banner is raised through LOGIN_FAIL and a search is
        // started. Status values are still fetched below whenever a MAC is stored.
        if (Configs.mDevice == null) {
            Log.e("data", "Configs.mDevice --- " + "null");
            handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
            startSearch();
        }
        // An empty selected MAC skips the status fetch.
        String mac = mSettingManager.getSelectMac();
        Log.i(TAG, "----current mac =" + mac);
        if (!"".contentEquals(mac)) {
            getJson(mac);
        }
    }

    private void getJson(final String mac) {
        // Reads the "items" array of address/value pairs into GvsConfig.mStatus. Example:
        // [{"address":"A","value":"1"}] maps A to "1". An item missing either key is logged and
        // skipped. No array posts LOGIN_SUCCESS; an array, even an empty one, posts
        // SUCCESS_GETDATA.
        new RequestReceiveService() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.e("data", "success json --- " + json);
                JSONArray receive = json.optJSONArray("items");
                if (receive == null) {
                    handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
                } else {
                    for (int i = 0; i < receive.length(); i++) {
                        try {
                            // put replaces an earlier value for the same address, so the last item
                            // with that address wins.
                            GvsConfig.mStatus.put(receive.getJSONObject(i).getString("address"), receive.getJSONObject(i).getString("value"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(handler_key.SUCCESS_GETDATA.ordinal());
                }
            }

            @Override
            public void onFailed() {
                Log.e("data", "failed json");
                handler.sendEmptyMessage(handler_key.FAILED_GETDATA.ordinal());
            }
        }.getJson(mac);
    }

    /**
     * Handles four kinds of action. A network change re-runs searchIfOnline when connected. A link
     * success hides the banner. A rebind request unbinds now and rebinds after 2 s. A
     * device-offline action shows the banner unless a link flag is set or the settings tab is
     * open. "action_stop_tcp" is registered but matches no branch.
     */
    private BroadcastReceiver BroadCastRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String act = intent.getAction();
                Log.i(TAG, TAG + "----intent.getAction()=" + act);
                // Both the connectivity and the Wi-Fi state actions lead to the same check, so one
                // change can start two searches.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(act) || WifiManager.NETWORK_STATE_CHANGED_ACTION.contentEquals(act)) {
                    if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        Log.i(TAG, TAG + "----connected wifi change");
                        searchIfOnline();
                    }
                } else if ("action_link_to_device_in_success".contentEquals(act)) {
                    Log.e(TAG, "onReceive: --------1124");
                    rlDeviceOff.setVisibility(View.GONE);
                } else if ("action_unbinservice_and_rebinning".equals(act)) {
                    unbindService(HomeActivity.this.connect);
                    handler.sendEmptyMessageDelayed(handler_key.RECONNECT_SERVICE.ordinal(), 2000);
                } else if ("action_device_offline".equals(act)) {
                    if (!Configs.isInterNetConnect && !Configs.isConnect) {
                        if (!Configs.isInterNetConnect)
                            if (currtrntModule != 3) {
                                LogUtils.e(TAG, "ACTION_DEVICE_OFFLINE");
                                rlDeviceOff.setVisibility(View.VISIBLE);
                            }
                    }
                }
            }
        }
    };

    private void initReciverBroadcast() {
        // The custom actions are plain strings that have to match the senders exactly.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_link_to_device_in_success");
        intentFilter.addAction("action_stop_tcp");
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("action_unbinservice_and_rebinning");
        intentFilter.addAction("action_device_offline");
        // Other apps may not drive the link; the system's network broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(BroadCastRecver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(BroadCastRecver, intentFilter);
        }
    }

    /**
     * Any existing dialog is closed first, so the field holds at most the one dialog shown last.
     * The dismiss listener is attached only when given.
     */
    private void showProgressDialog(Context context, String cancelMessage, DialogInterface.OnDismissListener listener) {
        dismissProgressDialog();
        progressDialog = new MyProgressDialog(context, cancelMessage);
        if (listener != null) {
            progressDialog.setOnDismissListener(listener);
        }
        progressDialog.show();
    }

    /**
     * 关掉进度条的方法
     */
    private void dismissProgressDialog() {
        // The field is cleared even when the dialog was not showing, so later null checks treat it
        // as gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 向服务器获取用户头像,只获取一次
     */
    private void getUserPic() {
        // GetUserPicService loads the avatar into ivHead directly.
        if (isFirst) {
            isFirst = false;
            Log.e(TAG, "run: startGetPic---");
            GetUserPicService.getInstance().getUserPic(mSettingManager.getUserName(), HomeActivity.this, ivHead);
        }
    }

    /**
     * 底部栏操作,并控制相应页面显示
     *
     * @param m
     *            模块
     */
    @SuppressWarnings("deprecation")
    private void setTab(Module m) {
        // All four tabs are reset to gray with unselected icons, then the case below highlights
        // the chosen one.
        tvRoom.setTextColor(getResources().getColor(R.color.text_gray));
        tvDevice.setTextColor(getResources().getColor(R.color.text_gray));
        tvScene.setTextColor(getResources().getColor(R.color.text_gray));
        tvSet.setTextColor(getResources().getColor(R.color.text_gray));

        // setCompoundDrawables draws using each drawable's bounds as they are, so every icon gets
        // bounds from its minimum size first.
        Drawable room2Drawable = getResources().getDrawable(R.drawable.bottom_ic_room2);
        room2Drawable.setBounds(0, 0, room2Drawable.getMinimumWidth(), room2Drawable.getMinimumHeight());
        Drawable device2Drawable = getResources().getDrawable(R.drawable.bottom_ic_device2);
        device2Drawable.setBounds(0, 0, device2Drawable.getMinimumWidth(), device2Drawable.getMinimumHeight());
        Drawable scene2Drawable = getResources().getDrawable(R.drawable.bottom_ic_scene2);
        scene2Drawable.setBounds(0, 0, scene2Drawable.getMinimumWidth(), scene2Drawable.getMinimumHeight());
        Drawable set2Drawable = getResources().getDrawable(R.drawable.bottom_ic_set2);
        set2Drawable.setBounds(0, 0, set2Drawable.getMinimumWidth(), set2Drawable.getMinimumHeight());
        Drawable roomDrawable = getResources().getDrawable(R.drawable.bottom_ic_room);
        roomDrawable.setBounds(0, 0, roomDrawable.getMinimumWidth(), roomDrawable.getMinimumHeight());
        Drawable deviceDrawable = getResources().getDrawable(R.drawable.bottom_ic_device);
        deviceDrawable.setBounds(0, 0, deviceDrawable.getMinimumWidth(), deviceDrawable.getMinimumHeight());
        Drawable sceneDrawable = getResources().getDrawable(R.drawable.bottom_ic_scene);
        sceneDrawable.setBounds(0, 0, sceneDrawable.getMinimumWidth(), sceneDrawable.getMinimumHeight());
        Drawable setDrawable = getResources().getDrawable(R.drawable.bottom_ic_set);
        setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());

        tvRoom.setCompoundDrawables(null, roomDrawable, null, null);
        tvDevice.setCompoundDrawables(null, deviceDrawable, null, null);
        tvScene.setCompoundDrawables(null, sceneDrawable, null, null);
        tvSet.setCompoundDrawables(null, setDrawable, null, null);
        // For the device tab the pager and scroll views are left as they are here; only the device
        // list is hidden until startUpdateDevice shows it.
        if (m != Module.device) {
            viewPager.setVisibility(View.GONE);
            svScene.setVisibility(View.GONE);
            svSetting.setVisibility(View.GONE);
        }
        lvAllDevices.setVisibility(View.GONE);
        // isOnLine is true when there is no device or the device reports GizDeviceOffline. The
        // banner is shown when it is false, and hidden when it is true. Each case below then sets
        // the banner again from the link flags.
        boolean isOnLine = (Configs.mDevice == null || Configs.mDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) ? true : false;
        LogUtils.e(TAG, "setTab:" + "isOnLine " + " " + isOnLine);
        if (!isOnLine) {
            if (currtrntModule != 3)
                rlDeviceOff.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "onReceive: --------1215");
            rlDeviceOff.setVisibility(View.GONE);
        }

        switch (m) {
            case room:

                // Connected with neither link flag set: offline text, banner outside settings, and
                // a new search. Connected with a link: banner hidden and dialog closed. No
                // network: offline text and banner.
                if (NetworkUtils.isNetworkConnected(this)) {
                    Log.e(TAG, "setTab: Configs.isInterNetConnect ? " + Configs.isInterNetConnect + " , Configs.isConnect ? " + Configs.isConnect);

                    if (!Configs.isInterNetConnect && !Configs.isConnect) {
                        tvOffline.setText(R.string.device_ofline);
                        if (currtrntModule != 3)
                            rlDeviceOff.setVisibility(View.VISIBLE);
                        startSearch();
                    } else {
                        rlDeviceOff.setVisibility(View.GONE);
                        dismissProgressDialog();
                    }

                } else {
                    tvOffline.setText(R.string.device_ofline);
                    if (currtrntModule != 3)
                        rlDeviceOff.setVisibility(View.VISIBLE);

                }

                rlTop.setVisibility(View.VISIBLE);
                rlTop2.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                tvRoom.setTextColor(getResources().getColor(R.color.gvs_common_red));
                tvRoom.setCompoundDrawables(null, room2Drawable, null, null);
                break;
            case device:
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (!Configs.isInterNetConnect && !Configs.isConnect) {
                        tvOffline.setText(R.string.device_ofline);
                        if (currtrntModule != 3)
                            rlDeviceOff.setVisibility(View.VISIBLE);
                        startSearch();
                    } else {
                        dismissProgressDialog();
                        rlDeviceOff.setVisibility(View.GONE);
                    }

                    // The device tab shows the shared dialog while connected; the UI step of
                    // startUpdateDevice dismisses it.
                    dialogUtils.setContext(this);
                    dialogUtils.show("");

                } else {
                    tvOffline.setText(R.string.device_ofline);
                    if (currtrntModule != 3)
                        rlDeviceOff.setVisibility(View.VISIBLE);

                }
                // The tab highlight for the device tab is applied only after the device lists load
                // on the worker.
                startUpdateDevice(device2Drawable);
                break;
            case scene:
                // The scene tab follows the same rules but shows the scene_disnable text instead
                // of device_ofline.
                if (NetworkUtils.isNetworkConnected(this)) {

                    if (!Configs.isInterNetConnect && !Configs.isConnect) {
                        tvOffline.setText((getResources().getString(R.string.scene_disnable)));
                        if (currtrntModule != 3)
                            rlDeviceOff.setVisibility(View.VISIBLE);
                        startSearch();
                    } else {
                        dismissProgressDialog();
                        rlDeviceOff.setVisibility(View.GONE);
                    }

                } else {
                    tvOffline.setText((getResources().getString(R.string.scene_disnable)));
                    if (currtrntModule != 3)
                        rlDeviceOff.setVisibility(View.VISIBLE);
                }
                rlTop.setVisibility(View.GONE);
                rlTop2.setVisibility(View.VISIBLE);
                ivRIcon2.setVisibility(View.VISIBLE);
                svScene.setVisibility(View.VISIBLE);
                tvTopName.setText(getResources().getString(R.string.bottom_scene));
                tvScene.setTextColor(getResources().getColor(R.color.gvs_common_red));
                tvScene.setCompoundDrawables(null, scene2Drawable, null, null);
                break;
            // The settings tab hides the banner without checking the link.
            case set:
                Log.e(TAG, "onReceive: --------1275");
                rlDeviceOff.setVisibility(View.GONE);
                rlTop.setVisibility(View.GONE);
                rlTop2.setVisibility(View.VISIBLE);
                ivRIcon2.setVisibility(View.GONE);
                svSetting.setVisibility(View.VISIBLE);

                tvTopName.setText(getResources().getString(R.string.bottom_setting));
                tvSet.setTextColor(getResources().getColor(R.color.gvs_common_red));
                tvSet.setCompoundDrawables(null, set2Drawable, null, null);
                break;
        }
        // Records the selected module.
        selectM = m;
    }

    private void startUpdateDevice(final Drawable device2Drawable) {
        // getAllDevice reads the database on the worker; the view work is posted back with
        // runOnUiThread.
        ThreadUtils.getInstance().doWork(new Runnable() {
            @Override
            public void run() {
                getAllDevice();
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        // An empty JSON fills the list before counts exist; the REQUESTCOUNT
                        // posted next fetches them for the device MAC.
                        allDeviceAdapter.updateDevice(allDevice, new JSONObject());
                        tvDevice.setTextColor(getResources().getColor(R.color.gvs_common_red));
                        tvDevice.setCompoundDrawables(null, device2Drawable, null, null);
                        lvAllDevices.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(handler_key.REQUESTCOUNT.ordinal());
                        dialogUtils.dismiss("");
                    }
                });
            }
        });
    }

    private void removeUse() {
        // With no selection yet (-1) nothing is cleared.
        if (selectScene != -1) {
            int num = sceneList.size();
            for (int i = 0; i < num; i++) {
                RelativeLayout rlScene = sceneList.get(i);
                rlScene.setBackground(null);

                // The "in use" label id depends on the tile's column, found as tag % 3.
                switch ((int) rlScene.getTag() % 3) {
                    case 0:
                        rlScene.findViewById(R.id.tvUse1).setVisibility(View.GONE);
                        break;
                    case 1:
                        rlScene.findViewById(R.id.tvUse2).setVisibility(View.GONE);
                        break;
                    case 2:
                        rlScene.findViewById(R.id.tvUse3).setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    private void initFragment() {
        fragmentsList = new ArrayList<>();
        // The floor list is cached in GvsConfig and read from mFloorDao only when the cache is
        // null.
        if (GvsConfig.mFloors == null) {
            GvsConfig.mFloors = mFloorDao.getAllFloor();
        }
        if (GvsConfig.mFloors == null) {
            Log.i(TAG, "----null----GvsConfig.mFloors == null");
        }
        int index = 0;
        // One FloorFragment per floor, given its position so it knows its page.
        for (Floor p : GvsConfig.mFloors) {
            FloorFragment homeRoomFragment = new FloorFragment();
            homeRoomFragment.setContent(HomeActivity.this, p, index);
            fragmentsList.add(homeRoomFragment);
            index++;
        }
        Log.e("list", " size---- " + fragmentsList.size());
        viewPager.setAdapter(pagerAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentsList));
        // The page listener updates the top title to the selected floor's name, with bounds checks
        // on the floor list.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (GvsConfig.mFloors.size() > 0) {
                    if (GvsConfig.mFloors.size() > position) {
                        // 更新导航条显示内容
                        Log.i(TAG, "onPageSelected" + "----GvsConfig.mFloors.get(position).getName()" + GvsConfig.mFloors.get(position).getName());
                        tvRoomTopTitle.setText(GvsConfig.mFloors.get(position).getName());
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setCurrentItem(0);
        // 设置显示的标题
        if (GvsConfig.mFloors.size() > 0) {
            tvRoomTopTitle.setText(GvsConfig.mFloors.get(0).getName());
        }

    }

    /**
     * Scenes of room -2, read only in edit state and placed ahead of the room -1 scenes.
     */
    private List<Scene> comSceneList = new ArrayList<>();

    /**
     * Runs on the worker thread from setScene. The parameter shadows the field, so it uses the
     * isEdit value passed at call time. The new list is assigned to scenes only after it is
     * complete.
     */
    private void loadScene(boolean isEdit) {
        List<SceneBean> loaded = new ArrayList<>();
        // Room -1 holds the scenes this screen lists in both states.
        List<Scene> ss = mSceneDao.getByRoom(-1);
        Log.e(TAG, "loadScene: before   ss.size = " + ss.size());

        if (isEdit) {
            comSceneList = new ArrayList<>();
            comSceneList.addAll(mSceneDao.getByRoom(-2));
            ss.addAll(0, comSceneList);
        }

        for (Scene scene : ss) {
            // Device ids are stored as one string joined by "|". Example: "3|7" gives ids "3" and
            // "7", which are resolved through mDeviceDao.
            String[] split = scene.getDevices().split("\\|");
            List<Device> deviceList = null;
            if (split != null) {
                deviceList = mDeviceDao.getById(split);
            }
            loaded.add(new SceneBean(scene, DeviceBean.castToDeviceBean(deviceList, HomeActivity.this)));
        }
        Log.e(TAG, "loadScene: comSceneList.size = " + comSceneList.size() + " , ss.size = " + ss.size());
        // The add placeholder is appended last, which is what makes scenes.size() - 1 the add
        // tile's index.
        loaded.add(new SceneBean(getResources().getString(R.string.add), R.drawable.scene_ic_add)); // 添加场景
        scenes = loaded;
    }

    private void setScene() {

        // Three steps: clear the grid and show the dialog on the UI thread, load the scenes on the
        // worker, then build the tiles on the UI thread.
        ThreadUtils.getInstance().doWork(new Runnable() {

            @Override
            public void run() {
                HomeActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialogUtils.setContext(HomeActivity.this);
                        dialogUtils.show("");
                        ll_scene.removeAllViews();
                    }
                });
                loadScene(isEdit);
                HomeActivity.this.runOnUiThread(new Runnable() {

                    @SuppressLint("InflateParams")
                    @Override
                    public void run() {
                        // The tile list is replaced as a whole, so initData and onClick see the
                        // new tiles from here on.
                        sceneList = new ArrayList<>();
                        LinearLayout vHold = null;
                        RelativeLayout vScene = null;
                        TextView tvScene = null;
                        Log.e(TAG, "setScene: scenes.size() = " + scenes.size());

                        for (int i = 0; i < scenes.size(); i++) {
                            // Three tiles per row: index % 3 == 0 inflates a new row, and columns
                            // 1 and 2 reveal their slot and divider in that row. Example: 7
                            // entries give rows starting at indices 0, 3 and 6.
                            switch (i % 3) {
                                case 0:
                                    vHold = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.scene_tab_hold, null);
                                    ll_scene.addView(vHold);
                                    vScene = (RelativeLayout) vHold.findViewById(R.id.rlScene1);
                                    tvScene = (TextView) vScene.findViewById(R.id.tvScene1);
                                    if (HomeActivity.this.isEdit) {
                                        vHold.findViewById(R.id.ivEdit1).setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 1:
                                    vScene = (RelativeLayout) vHold.findViewById(R.id.rlScene2);
                                    tvScene = (TextView) vScene.findViewById(R.id.tvScene2);
                                    vScene.setVisibility(View.VISIBLE);
                                    vHold.findViewById(R.id.vLine2).setVisibility(View.VISIBLE);
                                    vHold.findViewById(R.id.vLineSpace).setVisibility(View.VISIBLE);
                                    if (HomeActivity.this.isEdit) {
                                        vHold.findViewById(R.id.ivEdit2).setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 2:
                                    vScene = (RelativeLayout) vHold.findViewById(R.id.rlScene3);
                                    tvScene = (TextView) vScene.findViewById(R.id.tvScene3);
                                    vScene.setVisibility(View.VISIBLE);
                                    vHold.findViewById(R.id.vLine3).setVisibility(View.VISIBLE);
                                    if (HomeActivity.this.isEdit) {
                                        vHold.findViewById(R.id.ivEdit3).setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                            if (i == sceneList.size() - 1) {
                                if (HomeActivity.this.isEdit)
                                    vScene.setVisibility(View.GONE);
                                else
                                    vScene.setVisibility(View.VISIBLE);
                            }
                            // In edit state the first five tiles (indices 0 to 4) take the fixed
                            // icons below instead of their stored drawable, provided their stored
                            // drawableId is not -1.
                            if (HomeActivity.this.isEdit) {// 场景编辑状态，前五个场景使用固定图标
                                HomeActivity.this.iconResFive = new int[]{R.drawable.scene_ic_home,
                                        R.drawable.scene_ic_party, R.drawable.scene_ic_meeting,
                                        R.drawable.scene_ic_sleep, R.drawable.scene_ic_out};
                            } else {
                                HomeActivity.this.iconResFive = null;
                            }
                            // The index tag and the row view under hold_tag are what onClick,
                            // removeUse and initData read back later.
                            vScene.setTag(i);
                            vScene.setTag(R.id.hold_tag, vHold);
                            sceneList.add(vScene);
                            tvScene.setText(scenes.get(i).getScene().getName());
                            if (scenes.get(i).getScene().getDrawableId() != -1) {
                                Drawable drawable = getResources().getDrawable(scenes.get(i).getScene().getDrawableId());
                                // The size of the first fixed icon becomes the bounds used for all
                                // later scene icons.
                                if (i < 5 && iconResFive != null) {
                                    drawable = HomeActivity.this.getResources().getDrawable(HomeActivity.this.iconResFive[i]);
                                    if (defaultIconWidth == 0 || defaultIconHeight == 0) {
                                        HomeActivity.this.defaultIconWidth = drawable.getMinimumWidth();
                                        HomeActivity.this.defaultIconHeight = drawable.getMinimumHeight();
                                    }
                                }
                                drawable.setBounds(0, 0, defaultIconWidth, defaultIconHeight);
                                tvScene.setCompoundDrawables(null, drawable, null, null);
                            }

                        }
                        HomeActivity.this.dialogUtils.dismiss("");
                        // The edit state is applied to the new tiles, and the stored settings
                        // background is reapplied.
                        initData();

                    }
                });
            }
        });

    }

    private void getAllDevice() {
        // The map is filled once with twelve device types; later calls leave it as it is, so the
        // device tab shows the lists from the first load.
        if (allDevice.isEmpty()) {
            allDevice.put(DeviceType.台灯, mDeviceDao.getByType(DeviceType.台灯, false, true));
            allDevice.put(DeviceType.吊灯, mDeviceDao.getByType(DeviceType.吊灯, false, true));
            allDevice.put(DeviceType.色灯, mDeviceDao.getByType(DeviceType.色灯, false, true));
            allDevice.put(DeviceType.卷叶窗, mDeviceDao.getByType(DeviceType.卷叶窗, false, true));
            allDevice.put(DeviceType.窗帘, mDeviceDao.getByType(DeviceType.窗帘, false, true));
            allDevice.put(DeviceType.百叶窗, mDeviceDao.getByType(DeviceType.百叶窗, false, true));
            allDevice.put(DeviceType.空调, mDeviceDao.getByType(DeviceType.空调, false, true));
            allDevice.put(DeviceType.新风, mDeviceDao.getByType(DeviceType.新风, false, true));
            allDevice.put(DeviceType.地暖, mDeviceDao.getByType(DeviceType.地暖, false, true));
            allDevice.put(DeviceType.音乐控制, mDeviceDao.getByType(DeviceType.音乐控制, false, true));
            allDevice.put(DeviceType.热泵, mDeviceDao.getByType(DeviceType.热泵, false, true));
            allDevice.put(DeviceType.风机盘管, mDeviceDao.getByType(DeviceType.风机盘管, false, true));
            Log.e(TAG, "getAllDevice: DeviceType.台灯  = " + mDeviceDao.getByType(DeviceType.台灯, false, true).size());
            Log.e(TAG, "getAllDevice: DeviceType.吊灯  = " + mDeviceDao.getByType(DeviceType.吊灯, false, true).size());
            Log.e(TAG, "getAllDevice: DeviceType.色灯  = " + mDeviceDao.getByType(DeviceType.色灯, false, true).size());
        }
    }

    private int[] iconResFive;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // After the normal save, the entry under the support library's fragment key is removed
        // from the persistable bundle, when one is given.
        super.onSaveInstanceState(outState, outPersistentState);
        if (outPersistentState == null) {
            return;
        } else {
            final String FRAGMENTS_TAG = "android:support:fragments";
            outPersistentState.remove(FRAGMENTS_TAG);
        }
    }

    /**
     * 首页底部栏包含的模块
     */
    enum Module {
        /**
         * The order matches the currtrntModule numbers that onClick assigns alongside each value:
         * room 0, device 1, scene 2, set 3.
         */
        room, device, scene, set
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            // A full image URI is passed on directly. Otherwise the returned bitmap is inserted
            // into MediaStore, and its new URI is handed to ReplaceHeadActivity.
            if (requestCode == REQUESTCODE_TAKEPHOTO) { // 通过照相设置头像

                // 将拍摄的照片显示出来
                Intent intent = new Intent(this, ReplaceHeadActivity.class);
                Uri uri = data.getData();

                Log.e(TAG, "onActivityResult: uri == null ? " + (uri == null));
                if (uri != null) {
                    intent.putExtra("takephoto_uri", uri);
                } else if (data.getExtras() != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Uri u = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    intent.putExtra("takephoto_uri", u);
                }
                startActivity(intent);

            } else if (requestCode == REQUEST_CODE_CHANGESETTINGBACK) { // 更换设置背景
                // A non-empty URI is stored under SETTING_BACK_PICURI and loaded into ivSetPc;
                // initData reads the same key.
                String uriString = data.getStringExtra("pic_uri");

                Log.e(TAG, "onActivityResult: uri == null ? " + (uriString == null));
                if (!TextUtils.isEmpty(uriString)) {
                    mSettingManager.set(SETTING_BACK_PICURI, uriString);
                    Glide.with(this).load(Uri.parse(uriString)).asBitmap().into(ivSetPc);
                }

            } else if (requestCode == FloorFragment.REQUEST_CODE_CHANGEROOMBACK) { // 更换房间背景
                // The new background is set on GvsConfig.mSelectRoom and saved through mRoomDao.
                String uriString = data.getStringExtra("pic_uri");

                Log.e(TAG, "onActivityResult: uri == null ? " + (uriString == null));
                if (!TextUtils.isEmpty(uriString)) {
                    GvsConfig.mSelectRoom.getRoom().setDrawable(uriString);
                    // The result is passed to the fragment at position 0 of the pager.
                    pagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);// 更换房间背景
                    mRoomDao.update(GvsConfig.mSelectRoom.getRoom(), true);
                }
            }

        }
    }

    @Override
    protected void didReceiveData(GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
        super.didReceiveData(device, dataMap, result);
        // Only data from the selected device, matched by exact MAC equality, changes the link
        // state.
        if (device.getMacAddress().equals(mSettingManager.getSelectMac())) {
            LogUtils.e(TAG, "接收数据，设备在线? " + device.isOnline());
            // Device online status drives both the banner and which TCP action is broadcast,
            // mirroring what didDiscovered does for the current device.
            if (device.isOnline()) {
                rlDeviceOff.setVisibility(View.GONE);
                Intent send_startLoin = new Intent("action_stop_tcp");
                sendBroadcast(send_startLoin);
                Configs.isInterNetConnect = true;
            } else {
                if (currtrntModule != 3)
                    rlDeviceOff.setVisibility(View.VISIBLE);
                Intent send_startLoin = new Intent("action_creat_tcp");
                sendBroadcast(send_startLoin);
                Configs.isInterNetConnect = false;
            }
        }
    }

}
