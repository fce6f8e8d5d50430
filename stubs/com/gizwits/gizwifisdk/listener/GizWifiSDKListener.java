// Stand-in for the Gizwits IoT SDK's GizWifiSDKListener: the cloud's answers (accounts, binding,
// bound-device lists, onboarding). Each method does nothing until overridden; the old int-coded
// variants pass the GizWifiErrorCode ordinal.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiGroup;
import com.gizwits.gizwifisdk.api.GizWifiSSID;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GizWifiSDKListener {
    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {}

    public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {}

    public void didRequestSendPhoneSMSCode(int error, String errorMessage) {}

    public void didVerifyPhoneSMSCode(GizWifiErrorCode result) {}

    public void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId, String captchaURL) {}

    public void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String captchaURL) {}

    public void didRegisterUser(int error, String errorMessage, String uid, String token) {}

    public void didUserLogin(int error, String errorMessage, String uid, String token) {}

    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {}

    public void didUserLogout(int error, String errorMessage) {}

    public void didChangeUserPassword(int error, String errorMessage) {}

    public void didChangeUserPassword(GizWifiErrorCode result) {}

    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {}

    public void didChangeUserInfo(GizWifiErrorCode result) {}

    public void didChannelIDBind(GizWifiErrorCode result) {}

    public void didChannelIDUnBind(GizWifiErrorCode result) {}

    public void didDisableLAN(GizWifiErrorCode result) {}

    public void didDiscovered(int error, List<GizWifiDevice> deviceList) {}

    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {}

    public void didBindDevice(int error, String errorMessage, String did) {}

    public void didBindDevice(GizWifiErrorCode result, String did) {}

    public void didUnbindDevice(int error, String errorMessage, String did) {}

    public void didUnbindDevice(GizWifiErrorCode result, String did) {}

    public void didSetDeviceWifi(int error, GizWifiDevice device) {}

    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {}

    public void didGetSSIDList(int error, List<GizWifiSSID> ssidInfoList) {}

    public void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidInfoList) {}

    public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {}

    public void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList) {}
}
