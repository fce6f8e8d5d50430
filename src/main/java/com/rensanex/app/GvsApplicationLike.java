/*
 * On process start, the app records the screen size, prepares the two database centres and builds
 * a location client wired to a weather listener. Static fields hold app-wide state: the chosen
 * device, the back service, and one ApplicationSubject. The subject routes TCP update events by
 * key to the listeners registered under that key. Location results go from the client into
 * WeatherLocationListener. It forwards the city only once a weather service has been set on it.
 * Push setup is split into initThirdSDK so callers choose when it runs.
 */
package com.rensanex.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.utils.DaoCenter;
import com.rensanex.app.framework.db.utils.VideoCenter;
import com.rensanex.app.framework.webservices.GetWeatherService;
import com.rensanex.app.main.internet_part.TCPUpdateUIListener;
import com.rensanex.app.main.internet_part.interfaces.IBackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用类：全局状态（屏幕尺寸、当前网关、TCP服务）、数据库、定位与第三方SDK的初始化
 */
public class GvsApplicationLike extends Application {

    /**
     * Assigned in onCreate and null before it runs.
     */
    public static GvsApplicationLike instance;
    /**
     * Set only in onCreate, in pixels, so this and SCREEN_HEIGHT keep the values of the
     * orientation the app started in.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * Null until setDevice is called; getDevice returns whatever was set last.
     */
    private static GizWifiDevice device;
    private static IBackService iBackService;
    /**
     * One subject for the whole process, so every screen attaches to and notifies the same
     * observer map.
     */
    private static final ApplicationSubject subject = new ApplicationSubject();

    public LocationClient mLocationClient;
    /**
     * Created at field initialisation, so the listener already exists when onCreate registers it
     * and callers can reach it to set the weather service.
     */
    public WeatherLocationListener myListener = new WeatherLocationListener();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        // DaoCenter must be initialised before any of its other methods are used, which is why
        // this runs in onCreate.
        DaoCenter.getInstance().initDaoCenter(this);
        VideoCenter.getInstance().initDaoCenter(this);
        mLocationClient = new LocationClient(this);
        // The listener is only registered here; no start call is made in this method.
        mLocationClient.registerLocationListener(myListener);
    }

    /** 权限获得后初始化推送 */
    public void initThirdSDK(Context context) {
        // Passes the application context, so push setup does not hold a reference to the calling
        // screen.
        JPushInterface.init(context.getApplicationContext());
    }

    /** 崩溃上报服务不在本构建中 */
    public void initBugly(Context context) {
    }

    public static ApplicationSubject getApplicationSubject() {
        return subject;
    }

    public static DaoCenter getCenterDao() {
        return DaoCenter.getInstance();
    }

    public static void setDevice(GizWifiDevice gizWifiDevice) {
        device = gizWifiDevice;
    }

    public static GizWifiDevice getDevice() {
        return device;
    }

    public static void setiBackService(IBackService service) {
        iBackService = service;
    }

    /** TCP数据更新界面的观察者 */
    public static class ApplicationSubject {
        /**
         * Maps a key to its listeners; adding the same listener twice under one key makes it get
         * notified twice.
         */
        private final Map<String, List<TCPUpdateUIListener>> observers = new HashMap<>();

        public synchronized void attachObserver(String key, TCPUpdateUIListener observer) {
            List<TCPUpdateUIListener> list = observers.get(key);
            if (list == null) {
                // The list for a key is created on the first attach and then reused.
                observers.put(key, list = new ArrayList<>());
            }
            list.add(observer);
        }

        public synchronized void detachObserver(String key, TCPUpdateUIListener observer) {
            List<TCPUpdateUIListener> list = observers.get(key);
            if (list != null) {
                // List.remove drops only the first matching entry, and the key stays in the map
                // even when its list becomes empty.
                list.remove(observer);
            }
        }

        /** onMainThread 为 true 时在主线程通知 */
        public void notifyObserver(String key, boolean onMainThread, final String address) {
            final List<TCPUpdateUIListener> list;
            synchronized (this) {
                // Copies the listeners while holding the lock, so listeners may attach or detach
                // during notification without changing the list being iterated; an unknown key
                // yields an empty list and nothing is called.
                list = observers.containsKey(key) ? new ArrayList<>(observers.get(key)) : new ArrayList<TCPUpdateUIListener>();
            }
            Runnable notify = new Runnable() {
                @Override
                public void run() {
                    for (TCPUpdateUIListener observer : list) {
                        // Every listener receives Configs.mDevice, read when the runnable
                        // executes, together with the given address.
                        observer.UpdateUIListener(Configs.mDevice, address);
                    }
                }
            };
            if (onMainThread) {
                // Posting returns at once; the listeners run later on the main thread.
                new Handler(Looper.getMainLooper()).post(notify);
            } else {
                // Runs synchronously on the caller's thread before notifyObserver returns.
                notify.run();
            }
        }
    }

    /** 定位结果交给天气服务 */
    public static class WeatherLocationListener implements BDLocationListener {
        private GetWeatherService getWeatherService;

        public void setGetWeatherService(GetWeatherService service) {
            getWeatherService = service;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Locations that arrive before a service is set are dropped.
            if (getWeatherService != null) {
                getWeatherService.getWeather(location.getCity());
            }
        }
    }
}
