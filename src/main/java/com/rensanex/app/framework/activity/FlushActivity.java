/*
 * Runs the splash screen: it first makes sure the listed runtime permissions are granted, then
 * starts the GizWifiSDK, checks outer network access and, after a fixed delay, routes the user on.
 * The path runs through checkPermission or the permission callback, then toMainActivity and
 * gotoCommunityActivity, and ends at the delayed handler message that calls checkToken. checkToken
 * sends the user to login when no token time is saved or the token is over six days old, and to
 * the community screen when offline. Otherwise it logs in again with the saved name and password,
 * and didUserLogin then opens the community screen. Refusing any permission sends the user to the
 * home screen and exits.
 */
package com.rensanex.app.framework.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.Historys;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.webservices.RequestUrlConfig;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.config.GvsConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

public class FlushActivity extends BaseActivity {

    private ImageView ivLog;
    private long startTime;
    /**
     * The what code of the delayed message from gotoCommunityActivity; it arrives after the delay
     * whatever the network check returned.
     */
    private final int KEY_PING_SUCCESS = 2;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEY_PING_SUCCESS:
                    Log.e(FlushActivity.class.getSimpleName(), "handleMessage: " + (System.currentTimeMillis() - startTime));
                    // gotoCommunityActivity sets canOuterInternet before this runs; when it is
                    // false, the shared connection flag is cleared too.
                    if (!Configs.canOuterInternet) {
                        Configs.isInterNetConnect = false;
                    }
                    checkToken();
                    break;
                default:

                    break;

            }
        }
    };

    private boolean isTokenExceed = false;//登录的Token是否已经过期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_activity_flush);
        init();
    }


    private boolean isFirstIn = true;


    private void init() {
        checkPermission();

    }

    private void toMainActivity() {
        initSDK();//初始化机智云
        Log.e("FlushActivity", String.format("appId is %s", Configs.APPID));

        isFirstIn = mSettingManager.isFirstIn();
        gotoCommunityActivity();

    }

    /**
     * 延时检查登录状态，同时检测外网是否可用
     */
    private void gotoCommunityActivity() {
        // Posted first and handled on this same main thread, so the handler cannot run until the
        // network check below returns; the wait is at least 4000 ms, and longer if the check takes
        // longer than that.
        handler.sendEmptyMessageDelayed(KEY_PING_SUCCESS, 4000);

        try {
            startTime = System.currentTimeMillis();
            // If the check throws TimeoutException, the flag keeps its earlier value and the
            // delayed message still fires.
            com.rensanex.app.framework.config.Configs.canOuterInternet = NetworkUtils.isNetWorkCanUse();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }


    private final int PERMISSION_REQUEST_CODE = 1;
    String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA", Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.READ_PHONE_STATE"};

    private void checkPermission() {
        if (hasPermissions()) {
            Log.e("permission", "有权限");
            GvsApplicationLike.instance.initThirdSDK(FlushActivity.this);
            toMainActivity();
        } else {
            // 在这里进行权限的申请，申请后会自动执行onRequestPermissionsResult方法
            ActivityCompat.requestPermissions(this, perms, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 判断是否已经有了权限
     *
     * @return true说明有权限
     */
    private boolean hasPermissions() {
        boolean bool = true;
        // Stops at the first permission not granted.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(FlushActivity.this, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                bool = false;
                break;
            }
        }
        return bool;
    }

    /**
     * 申请权限后的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  权限名称
     * @param grantResults 申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }


    /**
     * 请求权限后回调的方法
     *
     * @param requestCode  请求码
     * @param grantResults 申请结果
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean bool = true;
            // Every entry must be granted; an empty array leaves bool true and takes the granted
            // path.
            for (int grant : grantResults)
                if (grant != PackageManager.PERMISSION_GRANTED)
                    bool = false;

            if (bool) {
                Log.e("permission", "全部允许");
                GvsApplicationLike.instance.initThirdSDK(FlushActivity.this);
                toMainActivity();
            } else {
                Log.e("permission", "不允许？");
                // Shows the home screen in a new task, then calls Historys.exit.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Historys.exit();
            }
        }


    }

    private void checkToken() {
        Date createTokenTime = mSettingManager.getTokenCreateTime();
        if (createTokenTime == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            long createTime = createTokenTime.getTime();
            long nowTime = System.currentTimeMillis();
            // The limit is 60*60*24*6*1000 = 518,400,000 ms, six days, which fits in an int; a
            // token made seven days ago gives a larger difference and forces login.
            if (nowTime - createTime > 60 * 60 * 24 * 6 * 1000) {
                isTokenExceed = true;
            }
            if (isTokenExceed) {
                startActivity(new Intent(this, LoginActivity.class));

            } else {
                if (Configs.canOuterInternet) {
                    // No screen is started on this path; didUserLogin is what opens the community
                    // screen.
                    mCenter.cLogin(mSettingManager.getUserName(), mSettingManager.getPassword());
                } else {
                    startActivity(new Intent(this, CommunityActivity.class));
                }
            }
        }
    }


    private void initSDK() {
        ConcurrentHashMap<String, String> appInfo = new ConcurrentHashMap<String, String>();
        appInfo.put("appId", Configs.APPID);
        appInfo.put("appSecret", Configs.APP_SECRET_ID);
        List<ConcurrentHashMap<String, String>> productInfo = new ArrayList<ConcurrentHashMap<String, String>>();
        ConcurrentHashMap<String, String> productInfoMap = new ConcurrentHashMap<String, String>();
        productInfoMap.put("productKey", GvsConfig.ProductKey);
        productInfoMap.put("productSecret", Configs.PRODUCT_SECRET_ID);
        productInfo.add(productInfoMap);
        ConcurrentHashMap<String, String> cloudServiceInfo = new ConcurrentHashMap<String, String>();

        String cloudServiceUrl = RequestUrlConfig.BASE_GiZIP.substring(7, RequestUrlConfig.BASE_GiZIP.length() - 1);

        cloudServiceInfo.put("openAPIInfo", cloudServiceUrl);

        GizWifiSDK.sharedInstance().startWithAppInfo(this, appInfo, productInfo, cloudServiceInfo, true);
        /**
         * 设置SDK的Log等级
         */
        GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintNone);
    }

    @Override
    protected void didUserLogin(final int error, String errorMessage, final String uid, final String token) {
        super.didUserLogin(error, errorMessage, uid, token);

        // The token and its time are saved only when both uid and token are non-empty; the
        // community screen opens either way, even when error is set.
        if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(token)) {
            mSettingManager.setToken(token);
            mSettingManager.setTokenCreateTime(new Date(System.currentTimeMillis()));


        }
        startActivity(new Intent(FlushActivity.this, CommunityActivity.class));

    }

    @Override
    protected void onDestroy() {
        // Drops the pending message so checkToken cannot start screens after this activity is
        // gone.
        handler.removeMessages(KEY_PING_SUCCESS);
        super.onDestroy();
    }

}
