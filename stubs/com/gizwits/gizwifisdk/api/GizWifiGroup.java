// Stand-in for the Gizwits IoT SDK's GizWifiGroup (a group of devices); the app only names the type.
package com.gizwits.gizwifisdk.api;

public class GizWifiGroup {
}
