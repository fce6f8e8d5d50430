package com.rensanex.app.framework.myinterface;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiGroup;
import com.gizwits.gizwifisdk.api.GizWifiSSID;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cloud, account, device, group and SSID result callbacks; each one except didNotifyEvent gets
 * GizWifiErrorCode as its first argument.
 */
public interface MyGizWifiSDKListener{
	/**
     * 获取当前云服务信息的结果回调
     * @param result 错误码
     * @param serviceInfo 服务信息
     */
    void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> serviceInfo);
    
	/**
     *用于用户注册
     */
    void didRegisterUser(GizWifiErrorCode result, String uid, String token);
    
	/**
     * 用户登录的结果回调
     * @param result 错误码
     * @param uid -String 用户UID
     * @param token -String UIDtoken
     */
    void didUserLogin(GizWifiErrorCode result, String uid, String token);
    
	/**
     * 匿名用户转换的结果回调
     * @param result 错误码
     */
    void didTransAnonymousUser(GizWifiErrorCode result);
    
	/**
     * 获取图片验证码的结果回调
     * @param result 错误码
     * @param imagePath 验证码图片
     * @param captchaId 验证码ID
     * @param captchaUrl 验证码图片下载URL
     */
    void didGetCaptchaCode(GizWifiErrorCode result, String imagePath, String captchaId, String captchaUrl);
    
    /**
     * 绑定推送ID的结果回调
     * @param result  错误码
     */
    void didChannelIDBind(GizWifiErrorCode result);
    
	/**
     * 获取用户信息的结果回调
     * @param result 错误码
     * @param userInfo 用户信息
     */
    void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo);
    
    /**
     * 请求发送手机短信验证码的结果回调
     * @param result 错误码
     * @param token -String token
     */
    void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token);
    
    /**
     * 提供给用户修改密码的功能
     * @param result 错误码
     */
    void didChangeUserPassword(GizWifiErrorCode result);
    
    /**
     * Result of binding a device; did is the device ID, as in didUnbindDevice.
     */
    void didBindDevice(GizWifiErrorCode result, String did);
    
    /**
     * Result of verifying a phone SMS code; only an error code is passed.
     */
    void didVerifyPhoneSMSCode(GizWifiErrorCode result);
    
    /**
     * Result of changing user info; only the error code is passed.
     */
    public void didChangeUserInfo(GizWifiErrorCode result);
    
    
    /**
     * 解绑设备的结果回调
     * @param result 错误码
     * @param did 设备ID
     */
    void didUnbindDevice(GizWifiErrorCode result, String did);
    
    /**
     * Result of device onboarding; mac, did and productKey identify the onboarded device.
     */
    void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey);
    
    /**
     * Result of device discovery, with the found devices as a list.
     */
    void didDiscovered(GizWifiErrorCode result,List<GizWifiDevice> deviceList);
    
	/**
	 * Here the error code comes third, as eventID, not first as result.
	 */
	public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage);
	
	/**
	 * Counterpart to didChannelIDBind, reporting the unbind result.
	 */
	public void didChannelIDUnBind(GizWifiErrorCode result);
	
	/**
     * 获取所有Group信息的结果回调
     * @param result 错误码
     * @param groupList Group列表，GizWifiGroup List
     */
    public void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList);
    
    /**
     * 获取SSID列表的结果回调
     * @param result 错误码
     * @param ssidList SSID列表，GizWifiSSID List
     */
    public void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidList);
    
    /**
     * 更新产品信息
     * @param result 错误码
     * @param productKey 产品标识
     * @param productName 产品的名称
     */
    public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productName);

    public void didDisableLAN(GizWifiErrorCode result);
}
