// Stand-in for the Gizwits IoT SDK's GizDeviceSharingUserRole (a user's role on a bound device: normal binder, owner, guest of a share, or first binder who has not shared yet).
package com.gizwits.gizwifisdk.enumration;

public enum GizDeviceSharingUserRole {
    GizDeviceSharingNormal, GizDeviceSharingOwner, GizDeviceSharingGuest, GizDeviceSharingSpecial
}
