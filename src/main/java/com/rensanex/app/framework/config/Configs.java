/*
 * Holds mutable static state shared across the app: SDK identifiers, string keys, connectivity
 * flags, the list of GizWifiDevice objects and the one currently selected device.
 */
package com.rensanex.app.framework.config;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// No setter is required here, just set the value.
public class Configs {

	public static String APPID = "YOUR_APP_ID";

	public static String APP_SECRET_ID = "YOUR_APP_SECRET";

	public static String PRODUCT_SECRET_ID = "YOUR_PRODUCT_SECRET";

	public static String mXpgWifiDeviceName;

	public static String CURRENT_PASSCODE = "current_passcode";

	public static String UPDATE_UI = "update_ui";

	public static String city;

	/**
	 * Without an initializer, canOuterInternet starts false, like isConnect, while
	 * isInterNetConnect starts true.
	 */
	public static boolean canOuterInternet;

	public static boolean isConnect = false;

	public static boolean isInterNetConnect = true;

	/**
	 * The list and the map are created once and shared by every caller, so changes through any
	 * reference are seen by all readers.
	 */
	public static List<GizWifiDevice> myDevicesList = new ArrayList<GizWifiDevice>();

	public static Map<String, String> macRemarkMap = new HashMap<String, String>();
	
	public static GizWifiDevice mDevice;
}
