// Stand-in for the Gizwits IoT SDK's GizDeviceSharingWay (how a device is shared).
package com.gizwits.gizwifisdk.enumration;

public enum GizDeviceSharingWay {
    GizDeviceSharingByQRCode
}
