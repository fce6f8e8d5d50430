/*
 * Posts a raw control command for one device. sendCmd sets the JSON content type, application id
 * and user token headers, copies cmdContent into a JSON array and appends a one-byte checksum. It
 * then posts {"raw": [...]} to SendCmdUrl plus the device id. The reply text goes to onSuccess,
 * and the error with any body goes to onFailed.
 */
package com.rensanex.app.framework.webservices;

import android.content.Context;
import android.util.Log;

import com.rensanex.app.framework.config.Configs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送控制命令的服务
 */
public abstract class SendCmdService {

	public abstract void onSuccess(String reponse);
	public abstract void onFailed(Throwable error,String content);

	private final String TAG = "SendCmdService";

	/**
	 * @param token ：token ,did ：设备的唯一标识 ，cmdContent:发送的指令内容
	 */
	public void sendCmd(Context context, String token, String did, int[] cmdContent){
		Log.e("SendCmdService", "sendCmd: ============================");
		//创建异步通道
		AsyncHttpClient client = new AsyncHttpClient();
		//验证token
		client.addHeader("Content-Type", "application/json");
		client.addHeader("X-Gizwits-Application-Id", Configs.APPID);
		client.addHeader("X-Gizwits-User-token", token);
		StringEntity entity = null;

		JSONObject jsonParams = new JSONObject();

		try {
			JSONArray raw = new JSONArray();
			int sum = 0;
			int i = 0;
			// 从第三个字节起累加，低8位作为校验和追加到末尾
			for (int b : cmdContent) {
				raw.put(b);
				// Indexes 0 and 1 are copied but not summed. For example, {170, 85, 3, 4, 250}
				// sums 3+4+250 = 257, and 257 & 0xff = 1, so the posted array is
				// [170,85,3,4,250,1].
				if( i > 1 ){
					sum += b;
				}
				i++;
			}
			int checkSum = ( sum ) & 0xff;
			raw.put(checkSum);
			jsonParams.put("raw", raw);
			Log.d("raw", "raw : " + jsonParams);
			entity = new StringEntity(jsonParams.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} 
		client.post(context, RequestUrlConfig.SendCmdUrl+did, entity,"", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				SendCmdService.this.onFailed(error, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				SendCmdService.this.onSuccess(content);
			}
		});
      }

}
