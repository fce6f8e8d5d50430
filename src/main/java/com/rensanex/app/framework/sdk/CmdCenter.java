/*
 * Wraps the Gizwits WiFi SDK singleton and several HTTP endpoints behind one app-wide object
 * obtained through getInstance, which runs init to set up the settings store, the SDK handle and a
 * shared HTTP client. Account, onboarding, binding and device-control methods forward to the SDK,
 * whose results arrive through the SDK's own listeners rather than return values. The GDMS and
 * site methods build request parameters from the uid and token stored in SettingManager and hand
 * results to the caller's AsyncHttpResponseHandler. cWriteBinary chooses between a cloud command
 * service and a local TCP broadcast, falling back to startSearchInter, which depends on
 * getInstance having run first.
 */
package com.rensanex.app.framework.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.ClsUtils;
import com.rensanex.app.framework.utils.MD5Utils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.webservices.RequestUrlConfig;
import com.rensanex.app.framework.webservices.SendCmdService;
import com.rensanex.app.main.config.GvsConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdCenter {
	
	// 硬件端SDK接口
	private static GizWifiSDK xpgWifiGCC;
	
	// 单例
	private static CmdCenter mCenter;
	/**
	 * Holds the uid, token and user name. Only init sets it, so an instance made with the public
	 * no-argument constructor has it null.
	 */
	private SettingManager mSettingManager;
	private static final String TAG = "CmdCenter";
	/**
	 * Shared client used by cGDMSGetUserInfo, cGDMSChangeUserInfo and cAggregatedData. The other
	 * requests build their own client, so headers they add never reach this one.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	private final String GDMSAddress = RequestUrlConfig.BASE_GiZIP + "app_api/v1/app";
	private final String SiteAddress = RequestUrlConfig.BASE_GiZIP + "app";
	/**
	 * Runs no init, so every field stays null; getInstance is the path that sets up a working
	 * instance.
	 */
	public CmdCenter() {
		
	}
	
	private CmdCenter(Context context) {
		if (mCenter == null) {
			
			init(context);
		}
		
	}

	/**
	 * Creates the single instance on the first call. Later calls ignore context and return the
	 * same object.
	 */
	public static CmdCenter getInstance(Context context) {
		if (mCenter == null) {
			mCenter = new CmdCenter(context);
		}

		return mCenter;
	}
	
	/**
	 * 初始化
	 * @param context 上下文
	 */
	private void init(Context context) {
		mSettingManager = new SettingManager(context);
		xpgWifiGCC = GizWifiSDK.sharedInstance();
		mAsyncHttpClient = new AsyncHttpClient();
		// 60000 ms gives the shared client a 60-second timeout.
		mAsyncHttpClient.setTimeout(60000);
	}
	
	public GizWifiSDK getGizWifiSDK() {
		return xpgWifiGCC;
	}
	
	/**
	 * 手机注册
	 * @param phone 手机号
	 * @param code 验证码
	 * @param password 密码
	 */
	public void cRegisterPhoneUser(String phone, String code, String password) {
		xpgWifiGCC.registerUserByPhoneAndCode(phone, password, code);
	}
	
	/**
	 * 邮箱注册
	 * @param mailAddr 邮箱地址
	 * @param password 密码
	 */
	public void cRegisterMailUser(String mailAddr, String password) {
		xpgWifiGCC.registerUserByEmail(mailAddr, password);
	}
	
	/**
	 * 匿名用户登录
	 */
	public void cLoginAnonymousUser() {
		xpgWifiGCC.userLoginAnonymous();
	}
	
	/**
	 * 用户退出登录
	 */
	public void cLogout() {
		// Uses the uid saved in settings, so it logs out whichever user was last stored there.
		xpgWifiGCC.userLogout(mSettingManager.getUid());
	}
	
	/**
	 * 用户登录
	 * @param name 登录名
	 * @param psw 密码
	 */
	public void cLogin(String name, String psw) {
		xpgWifiGCC.userLoginWithUserName(name, psw);
	}
	
	/**
	 * 用验证码修改密码
	 * @param phone 手机号
	 * @param code 验证码
	 * @param newPassword 新密码
	 */
	public void cChangeUserPasswordWithCode(String phone, String code, String newPassword) {
		xpgWifiGCC.changeUserPasswordByCode(phone, code, newPassword);
	}
	
	/**
	 * 用老密码修改密码
	 * @param token 用户登录后的令牌
	 * @param oldPsw 老密码
	 * @param newPsw 新密码
	 */
	public void cChangeUserPassword(String token, String oldPsw, String newPsw) {
		xpgWifiGCC.changeUserPassword(token, oldPsw, newPsw);
	}
	
	/**
	 * 通过邮箱修改密码
	 * @param email 邮箱地址
	 */
	public void cChangePassworfByEmail(String email) {
		xpgWifiGCC.changeUserPasswordByEmail(email);
	}
	
	/**
	 * 请求发送验证码
	 * @param phone 手机号
	 */
	public void cRequestSendVerifyCode(String phone) {
		xpgWifiGCC.requestSendPhoneSMSCode(Configs.APP_SECRET_ID, phone);
	}
	
	/**
	 * 配置airlink模式配置机智云设备
	 * @param wifi wifi名
	 * @param password wifi密码
	 */
	public void cSetAirLink(String wifi, String password) {
		// Offers both module types to the SDK for AirLink with a 60-second onboarding window. Any
		// exception thrown by the call is swallowed, so it is silent here.
		try {
			List<GizWifiGAgentType> list = new ArrayList<GizWifiGAgentType>();
			list.add(GizWifiGAgentType.GizGAgentMXCHIP);
			list.add(GizWifiGAgentType.GizGAgentHF);
			xpgWifiGCC.setDeviceOnboarding(wifi, password, GizWifiConfigureMode.GizWifiAirLink, "", 60, list);	
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * 配置softap模式配置机智云设备
	 * @param wifi wifi名
	 * @param password wifi密码
	 */
	public void cSetSoftAp(String wifi, String password) {
		try {
			Log.i("TAG", wifi);
			// SoftAP mode passes the hotspot SSID prefix XPG-GAgent- and no module type list.
			xpgWifiGCC.setDeviceOnboarding(wifi, password, GizWifiConfigureMode.GizWifiSoftAP, "XPG-GAgent-", 60, null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取应用绑定的设备列表，将会调用用户指定的回调方法
	 * @param uid 用户ID
	 * @param token token
	 */
	public void cGetBoundDevices(String uid, String token, List<String> productKey) {
		// Refreshes the SDK's device list before asking for the user's bound devices filtered by
		// productKey. Both results arrive asynchronously through the SDK listener.
		xpgWifiGCC.getDeviceList();
		xpgWifiGCC.getBoundDevices(uid, token, productKey);
	}
	/**
	 * 根据mac远程绑定设备
	 * @param uid 用户ID
	 * @param token token
	 * @param mac 设备的mac地址
	 * @param pk 未使用，始终使用GvsConfig.ProductKey
	 * @param productSecret 设备的product secret
	 */
	public void cBindDevice(String uid, String token, String mac,  String pk , String productSecret) {
		xpgWifiGCC.bindRemoteDevice(uid, token, mac, GvsConfig.ProductKey,productSecret);
	}

	public void cBindDevice(String uid, String token, String mac,  Context context,ONBIndlIstener onbIndlIstener) {
	}

	/**
	 * Callback pair used by BindCallback. onFailure's second argument carries the raw response
	 * body or an empty string, not a did, while onSuccess carries the bound did.
	 */
	public interface ONBIndlIstener{
		void onFailure(Throwable theThrowable,String did);
		void onSuccess(GizWifiErrorCode gizWifiErrorCode,String did);
	}



	/**
	 * 根据did和passcode绑定设备
	 * @param uid 用户ID
	 * @param token token
	 * @param did 设备的did
	 * @param passcode 设备的passcode
	 */
	public void cBindDevice(String uid, String token, String did, String passCode) {
		// A null remark binds without setting one; cUpdateRemark reuses this SDK call with a
		// remark.
		xpgWifiGCC.bindDevice(uid, token, did, passCode, null);
	}
	
	/**
	 * 修改用户信息
	 * @param token token
	 * @param username 昵称
	 * @param gizUserInfo 用户信息对象
	 */
	public void cUpdateUser(String token, String username, GizUserInfo gizUserInfo) {
		// Only the nickname and the info object vary; the empty string and the GizUserNormal
		// account type are the same for every call.
		xpgWifiGCC.changeUserInfo(token, username, "", GizUserAccountType.GizUserNormal, gizUserInfo);
	}
	
	/**
	 * 获取用户信息
	 * @param token token
	 */
	public void cGetUser(String token) {
		xpgWifiGCC.getUserInfo(token);
	}
	
	/**
	 * 修改设备备注
	 * @param xpgWifiDevice 设备对象实例
	 * @param remark 备注
	 * @param alias 昵称
	 */
	public void cUpdateDeviceRemark(GizWifiDevice xpgWifiDevice, String remark, String alias) {
		xpgWifiDevice.setCustomInfo(remark, alias);
	}
	
	/**
	 * 组装激活信息参数（仅记录日志，不发送请求）
	 */
	public void cGDMSActivedReport(){
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("uid", mSettingManager.getUid());
        Log.e("cGDMSActivedReport", mParams.toString());
	}
	
	/**
	 * 向GDMS服务器解除绑定
	 * @param did 设备ID 
	 */
	public void cGDMSUnBindDevice(String did, AsyncHttpResponseHandler mHandler){
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		// RequestParams.toString appends the parameters to the URL as a query string, so uid,
		// token, did and appid all travel in the URL of the DELETE.
		String mURL = this.GDMSAddress + "/consumer_device_relations/unbind";
		RequestParams mParams = new RequestParams();
		
		mParams.put("uid", mSettingManager.getUid());
		mParams.put("token", mSettingManager.getToken());
		mParams.put("did", did);
		mParams.put("appid", Configs.APPID);
		mAsyncHttpClient.delete(mURL + "?" + mParams.toString(), mHandler);
	}
	
	/**
	 * 向GDMS服务器绑定
	 * @param did 设备ID
	 * @param passcode 设备密码
	 * @param asset_num 出厂序列号
	 */
	public void cGDMSBindDevice(String did, String passcode, String mac, String asset_num, AsyncHttpResponseHandler mHandler){
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		// As in cGDMSUnBindDevice, all seven parameters go into the query string of the POST
		// rather than its body.
		String mURL = this.GDMSAddress + "/consumer_device_relations/bind";
		RequestParams mParams = new RequestParams();
		
		mParams.put("uid", mSettingManager.getUid());
		mParams.put("token", mSettingManager.getToken());
		mParams.put("did", did);
		mParams.put("passcode", passcode);
		mParams.put("asset_num", asset_num);
		mParams.put("appid", Configs.APPID);
		mParams.put("mac", mac);
		
		mAsyncHttpClient.post(mURL + "?" + mParams.toString(), mHandler);
	}
	
	/**
	 * 向GDMS服务器获取用户信息
	 */
	public void cGDMSGetUserInfo(AsyncHttpResponseHandler mHandler){
		String mURL = this.GDMSAddress + "/consumers";
		// Only the uid is sent, and the shared client carries the request, so its 60-second
		// timeout applies.
		mURL += "?uid=" + mSettingManager.getUid();
		mAsyncHttpClient.get(mURL, mHandler);
	}
	
	/**
	 * 创建用户
	 * @param userName
	 * @param password
	 * @param code
	 * @param mHandler
	 */
	public void cGDMSCreateUser(String userName, String password,  String code,  AsyncHttpResponseHandler mHandler){
		// The Api-Token header is vendor&gdms& followed by the current device date as yyyy-MM-dd,
		// Base64-encoded with flag 0. Its value therefore changes with each calendar day of the
		// device clock.
		String token = "vendor&gdms&";
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
		token += myFmt.format(new Date());
		String token1 = new String(Base64.encode(token.getBytes(), 0));
		// A fresh client keeps the Api-Token header off the shared client.
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();	
		mAsyncHttpClient.addHeader("Api-Token", token1);
		String mURL = this.GDMSAddress + "/consumers";
		RequestParams mParams = new RequestParams();
		
		// The phone number is sent both as phone and as username.
		mParams.put("phone", userName);
		mParams.put("password", password);
		mParams.put("code", code);
		mParams.put("appid", Configs.APPID);
		mParams.put("username", userName);
		mParams.put("brand", "示例品牌");
		mAsyncHttpClient.post(mURL + "?" + mParams.toString(),mHandler);
	}
	
	/**
	 * 修改用户信息
	 * @param params
	 * @param mHandler
	 */
	public void cGDMSChangeUserInfo(RequestParams params, AsyncHttpResponseHandler mHandler){
		String mURL = this.GDMSAddress + "/consumers";
		// Writes uid, token and appid into the caller's params object, so that object still
		// carries them after the call. Unlike the GDMS calls above, these parameters go in the PUT
		// body.
		params.put("uid", mSettingManager.getUid());
		params.put("token", mSettingManager.getToken());
		params.put("appid", Configs.APPID);
		mAsyncHttpClient.put(mURL, params, mHandler);
	}
	
	/**
	 * 能量汇总数据
	 * @param params
	 * @param mHandler
	 */
	public void cAggregatedData(RequestParams params, final AsyncHttpResponseHandler mHandler){
		String mURL = this.GDMSAddress + "/consumers";
		// Uses the same endpoint and method as cGDMSChangeUserInfo, but adds only the uid, with no
		// token or appid.
		params.put("uid", mSettingManager.getUid());
		mAsyncHttpClient.put(mURL, params, mHandler);
	}
	
	/**
	 * 获取设备前一天的能效排名
	 * @param requestKey
	 * @param theAsyncHttpResponseHandler
	 * @param did
	 * @param product_key
	 */

	public void cQueryDeviceRank(String requestKey,AsyncHttpResponseHandler theAsyncHttpResponseHandler,String did,String product_key) {

		try {
			AsyncHttpClient theAsyncHttpClient=new AsyncHttpClient();
			theAsyncHttpClient.addHeader("X-Gizwits-Application-Id", Configs.APPID);
			theAsyncHttpClient.addHeader("X-Gizwits-User-token", mSettingManager.getToken());
			theAsyncHttpClient.addHeader("Content-Type", "application/json");
			Date theDate=new Date();
			// Date normalises an out-of-range day. On the 1st of March, setDate(0) gives the last
			// day of February, so the rank date is always the previous local day.
			theDate.setDate(theDate.getDate()-1);
			final SimpleDateFormat theSdf=new SimpleDateFormat("yyyy-MM-dd");
			String url=SiteAddress+"/vendor/devdata/";
			url+=did;
			url+="/rank?";
			RequestParams theParams = new RequestParams();
			theParams.put("product_key", product_key);
			theParams.put("key", requestKey);
			theParams.put("date", theSdf.format(theDate));
			Log.e("cGetHeaterPowerSaveURl", url);
			theAsyncHttpClient.get(url, theParams, theAsyncHttpResponseHandler);
		} catch (Exception e) {
			// A failure while building the request is only printed, and in that case the handler
			// gets no callback.
			e.printStackTrace();
		}

	}

	/**
	 * 获取某个时间段内的能效汇总
	 * @param requestKey 传输Key
	 * @param product_key
	 * @param mHandler
	 * @param did
	 * @param start
	 * @param end
	 * @param unit2
	 */
	public void cGetOnlySum(String requestKey,String product_key,AsyncHttpResponseHandler mHandler,String did, Date start, Date end, String unit2) {
		AsyncHttpClient theAsyncHttpClient=new AsyncHttpClient();
		theAsyncHttpClient.addHeader("X-Gizwits-Application-Id", Configs.APPID);
		theAsyncHttpClient.addHeader("X-Gizwits-User-token", mSettingManager.getToken());
		theAsyncHttpClient.addHeader("Content-Type", "application/text");
		// Only the date part of start and end is sent, so the time of day is dropped. A range from
		// 10:00 to 09:00 of the same day becomes that day to that day.
		SimpleDateFormat theSimpleDataFormat=new SimpleDateFormat("yyyy-MM-dd");
		String url=SiteAddress+"/vendor/devdata/";
		url+=did;
		url+="/agg_data?";
		RequestParams theParams = new RequestParams();
		theParams.put("start", theSimpleDataFormat.format(start));
		theParams.put("end", theSimpleDataFormat.format(end));
		theParams.put("key", requestKey);
		theParams.put("product_key", product_key);
		theParams.put("unit", unit2);
		// The logged URL has no query; the client adds theParams to it when sending.
		Log.e("cGetOnlySum", url);
		Log.e("appid", Configs.APPID);
		theAsyncHttpClient.get(url, theParams, mHandler);
	}
	
	/**
	 * 指定特定设备发送控制指令，以JSON格式命令发送
	 * @param xpgWifiDevice 设备对象实例
	 * @param key 键
	 * @param value 值
	 */
	public void cWrite(GizWifiDevice xpgWifiDevice, String key, Object value) {
		try {
			// Builds {"cmd":1,"entity0":{key:value}}. For example, key power with value true gives
			// {"cmd":1,"entity0":{"power":true}}, which is sent to the device as text.
			JSONObject sendjson = new JSONObject();
			JSONObject param = new JSONObject();
			sendjson.put("cmd", 1);
			param.put(key, value);
			sendjson.put("entity0", param);
			Log.i("sendjson", sendjson.toString());
			xpgWifiDevice.write(sendjson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 指定特定设备发送控制指令，需传编码好的二进制格式流
	 * @param xpgWifiDevice 设备对象实例
	 * @param sendvalue 要发送的值
	 */
	public void cWriteBinary(Context ctx, GizWifiDevice xpgWifiDevice, String sendvalue,String token,SendCmdService send) {
		Log.e("---", "---- : Configs.isInterNetConnect="+Configs.isInterNetConnect);
		Log.e("---", "---- : sent value "+sendvalue);
		// Configs.isInterNetConnect picks the route. It sends either through SendCmdService in the
		// cloud, with the hex string converted to ints, or over local TCP.
		if (Configs.isInterNetConnect) {
			int[] data = ClsUtils.hexStringToInt(sendvalue);
			
			send.sendCmd(ctx,token,xpgWifiDevice.getDid(),data);

		}	else {
			// The local path needs WiFi. Without it the user sees a toast and the command is
			// dropped.
			if (!NetworkUtils.isWifiConnected(ctx)) {
				ToastUtils.showShort(ctx, "please connect wifi", 0);
				return;
			}
			// With no local device connection, a bound-device search starts and this command is
			// dropped, not queued.
			if (!Configs.isConnect) {
				CmdCenter.startSearchInter(ctx);
				return;
			}
			// The raw hex string, not the int array, is broadcast under action_send_tcp for the
			// receiver that holds the TCP link.
			Intent intent = new Intent("action_send_tcp");
			intent.putExtra("key_send_msg_tcp", sendvalue);
			ctx.sendBroadcast(intent);

		}
	}
	
	/**
	 * Reads mCenter, so getInstance must have been called earlier. Takes uid and token from a
	 * fresh SettingManager and does nothing when WiFi is off.
	 */
	public static void startSearchInter(Context ctx) {
		if (NetworkUtils.isWifiConnected(ctx)) {
			List<String> keys = new ArrayList<String>();
			keys.add(GvsConfig.ProductKey);
			SettingManager mSettingManager = new SettingManager(ctx);
			mCenter.cGetBoundDevices(mSettingManager.getUid(),
					mSettingManager.getToken(), keys);
		}
	}
	
	/**
	 * 指定特定设备发送控制指令，需传ConcurrentHashMap格式命令
	 * @param xpgWifiDevice 设备对象实例
	 * @param map ConcurrentHashMap格式数据
	 */
	public void cWrite(GizWifiDevice xpgWifiDevice, ConcurrentHashMap<String, Object> map) {
		// 0 is passed as the sn argument of the SDK's write.
		xpgWifiDevice.write(map, 0);
	}
	
	/**
	 * 主动查询设备状态
	 * @param xpgWifiDevice 设备对象实例
	 */
	public void cGetStatus(GizWifiDevice xpgWifiDevice) {
		xpgWifiDevice.getDeviceStatus();
	}
	
	/**
	 * 断开到设备的连接
	 * @param xpgWifiDevice
	 */
	public void cDisconnect(GizWifiDevice xpgWifiDevice) {
		xpgWifiDevice.disconnect();
	}
	
	
	/**
	 * 从本地解除绑定
	 * @param uid 用户id
	 * @param token token
	 * @param did 设备的did
	 */
	public void cUnbindDevice(String uid, String token, String did) {
		xpgWifiGCC.unbindDevice(uid, token, did);
	}
	
	/**
	 * 从本地解除绑定（记录一些解绑额外数据）
	 * @param uid 用户id
	 * @param token token
	 * @param did 设备的did
	 * @param method 解绑的方式
	 */
	public void cUnbindDevice(String uid, String token, final String did, final String method) {
		
		// Starts the SDK unbind first and does not wait for it. That call returns nothing here, so
		// the log line below is written whatever the unbind's outcome.
		cUnbindDevice(uid, token, did);
		
		// The file I/O runs on its own thread, off the caller's thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The result of mkdirs is not checked. If the folder cannot be made, the problem
				// surfaces as an IOException when the file is created or opened below.
				File out = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "myImg");
				if (!out.exists()) out.mkdirs();
				
				File file = new File(out.getAbsolutePath() + File.separator + "getwayRemoveLog.txt");
				BufferedWriter writer = null;
				
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
					
					// true opens the file in append mode, so each unbind adds to the existing log.
					writer = new BufferedWriter(new FileWriter(file, true));
					
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					StringBuffer buf = new StringBuffer();
					// One entry holds the timestamp, user name, removal text, did and method, then
					// two line breaks, which leave a blank line between entries.
					buf.append(format.format(new Date(System.currentTimeMillis()))).append("  ").append(mSettingManager.getUserName()).append("  ")
						.append("删除网关  ").append(did).append(" , 通过方法 ： ").append(method).append("\n");
					
					writer.write(buf.toString());
					writer.write("\n");
					writer.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the file even when a write failed.
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * 修改设备的Remark
	 * @param uid
	 * @param token
	 * @param did
	 * @param passCode
	 */
	public void cUpdateRemark(String uid, String token, String did, String passCode, String remark) {
		// Sending bindDevice again with a remark is how the remark gets changed.
		xpgWifiGCC.bindDevice(uid, token, did, passCode, remark);
	}
	
	/**
	 * Looks up a device by mac and product_key on the site devices endpoint, with the parameters
	 * in the query string and the application id header; results go to mHandler.
	 */
	public void cGetDidAndPasscode(String product_key, String mac,AsyncHttpResponseHandler mHandler) {
		AsyncHttpClient theAsyncHttpClient=new AsyncHttpClient();
		theAsyncHttpClient.addHeader("X-Gizwits-Application-Id", Configs.APPID);
		theAsyncHttpClient.addHeader("Content-Type", "application/json");
		String url=SiteAddress+"/devices";
		RequestParams theParams = new RequestParams();
		theParams.put("mac", mac);
		theParams.put("product_key", product_key);

		theAsyncHttpClient.get(url + "?" + theParams.toString(), mHandler);
	}
	
	
	
	
	
	/**
	 * Refreshes the stored token asynchronously. On failure lastToken is written back, so a failed
	 * refresh leaves the previous token in place.
	 */
	public void updateUserToken(final String lastToken) {
		// 以 APPID + APP_SECRET_ID 的32位小写MD5请求新的token
		String signature = MD5Utils.getInstance().getMD5Str(Configs.APPID + Configs.APP_SECRET_ID, MD5Utils.RESULT_TYPE.TYPE_32_LOW);
		new RequestProfileService().getUserToken(signature, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mSettingManager.setToken(lastToken);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The status code is not checked and any body is parsed. A body without a token
				// key throws JSONException, which restores lastToken.
				String str=response.body().string();
				JSONObject theJSONObject= null;
				try {
					theJSONObject = new JSONObject(str);
					String token=theJSONObject.getString("token");
					// An empty token changes nothing, and the last-request time is recorded only
					// together with a new token.
					if(!TextUtils.isEmpty(token)){
						mSettingManager.setToken(token);
						mSettingManager.setLastRequestTokenTime(String.valueOf(System.currentTimeMillis()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mSettingManager.setToken(lastToken);
				}
			}
		});

	}
}
