// Stand-in for the Gizwits IoT SDK's GizWifiSSID (a Wi-Fi network seen by a device); the app only names the type.
package com.gizwits.gizwifisdk.api;

public class GizWifiSSID {
}
