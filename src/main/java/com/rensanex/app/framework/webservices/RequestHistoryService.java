/*
 * Requests JSON history for a device, a time and an address, and reports through the abstract
 * onSuccess and onFailed that a subclass implements. The three values are added as query
 * parameters to requestHistoryUrl. Each failure overload leads to onFailed, and only a JSON object
 * reply reaches onSuccess.
 */
package com.rensanex.app.framework.webservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取json的服务类  
 */
public abstract class RequestHistoryService {

	public abstract void onSuccess(JSONObject response);
	public abstract void onFailed();

	/**
	 * 获取json格式的数据
	 */
	public void getJson(String mac,String time,String address){
		AsyncHttpClient client = new AsyncHttpClient();
		// The three values are joined without encoding, so a time or address containing a space, &
		// or = would change the query.
		client.get(RequestUrlConfig.requestHistoryUrl+"&macAddress="+mac+"&time="+time+"&&address="+address,
				new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				RequestHistoryService.this.onFailed();
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				RequestHistoryService.this.onFailed();
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				RequestHistoryService.this.onFailed();
			}

			@Override
			public void onSuccess(final JSONObject response) {
				RequestHistoryService.this.onSuccess(response);
			}
		});
	}

}
