// Stand-in for the Gizwits IoT SDK's GizWifiDeviceNetStatus (how a device is reached: not at all, online, or online and subscribed).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled
}
