/*
 * Reports network state from the active network info of the system ConnectivityManager. The public
 * checks go through activeInfo, and each treats a missing manager or no active network as not
 * connected. isNetWorkCanUse gets its Context from ActivityThread.currentApplication rather than
 * taking one as a parameter.
 */
package com.rensanex.app.framework.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeoutException;

/**
 * 网络状态，取自系统的 ConnectivityManager，不访问任何主机。
 */
public class NetworkUtils {

	/** 当前应用所在设备是否有可用的连接；进程中还没有应用时为 false */
	public static boolean isNetWorkCanUse() throws TimeoutException {
		Context context = ActivityThread.currentApplication();
		return context != null && isNetworkConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		// Only the active network is examined, so this is false whenever that network is not
		// Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; that case is reported as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
