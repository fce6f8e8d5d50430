// Stand-in for the Gizwits IoT SDK's GizDeviceSharingType (whose shares a query lists).
package com.gizwits.gizwifisdk.enumration;

public enum GizDeviceSharingType {
    GizDeviceSharingByMe
}
