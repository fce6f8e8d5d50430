/*
 * Reads the Wi-Fi MAC address reported by WifiManager for the current connection.
 */
package com.rensanex.app.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.rensanex.app.R;

public class PhoneUtils {

	/**
	 * Get the mac address from the WIFI
	 * */
	public static String getLocalMacAddressFromWifiInfo(Context context){

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // With no connection info, a toast is shown and null is returned, so callers must handle
        // null.
        if(info == null){
            ToastUtils.showShort(context,context.getResources().getString(R.string
					.internet_unreach),Toast.LENGTH_LONG);
            return null;
        }
        return info.getMacAddress();

    }
}
