// Stand-in for the Gizwits IoT SDK's GizWifiDeviceListener: what one device reports (its state
// frames, subscription, reachability, custom info). Each method does nothing until overridden.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public abstract class GizWifiDeviceListener {
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {}

    public void didLogin(GizWifiDevice device, int result) {}

    public void didDisconnected(GizWifiDevice device, int result) {}

    public void didDeviceOnline(GizWifiDevice device, boolean isOnline) {}

    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {}

    public void didReceiveData(GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {}

    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {}

    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {}

    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {}

    public void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {}
}
