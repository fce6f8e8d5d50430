/*
 * Device-level callbacks from the Gizwits Wi-Fi SDK for network status, subscription, received
 * data, custom info, hardware info and leaving production testing. Every method except
 * didUpdateNetStatus passes a GizWifiErrorCode result along with the GizWifiDevice it concerns.
 */
package com.rensanex.app.framework.myinterface;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public interface MyGizSDKListener {
	public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);
	
	public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device,
			boolean isSubscribed);

	public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int sn);

	public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device);

	public void didGetHardwareInfo(GizWifiErrorCode result,
			GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo);

	public void didExitProductionTesting(GizWifiErrorCode result,
			GizWifiDevice device);
}
