// Stand-in for the Gizwits IoT SDK's GizDeviceSharingListener: answers of the device sharing calls.
// Each method does nothing until overridden.
package com.gizwits.gizwifisdk.listener;

import android.graphics.Bitmap;

import com.gizwits.gizwifisdk.api.GizDeviceSharingInfo;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public abstract class GizDeviceSharingListener {
    public void didSharingDevice(GizWifiErrorCode result, String deviceID, int sharingID, Bitmap QRCodeImage) {}

    public void didAcceptDeviceSharingByQRCode(GizWifiErrorCode result) {}

    public void didRevokeDeviceSharing(GizWifiErrorCode result, int sharingID) {}

    public void didGetDeviceSharingInfos(GizWifiErrorCode result, String deviceID, List<GizDeviceSharingInfo> deviceSharingInfos) {}

    public void didModifySharingInfo(GizWifiErrorCode result, int sharingID) {}

    public void didUnbindUser(GizWifiErrorCode result, String deviceID, String guestUID) {}
}
