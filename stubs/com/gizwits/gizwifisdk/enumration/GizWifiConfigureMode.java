// Stand-in for the Gizwits IoT SDK's GizWifiConfigureMode (how a new device is put on a Wi-Fi network).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiSoftAP, GizWifiAirLink
}
