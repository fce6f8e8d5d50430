/*
 * Requests JSON for a device address and reports the result through the abstract onSuccess and
 * onFailed, which a subclass implements. getJson appends the address to requestCountUrl. Every
 * failure overload leads to onFailed, and only a JSON object reply reaches onSuccess.
 */
package com.rensanex.app.framework.webservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取json的服务类  
 */
public abstract class RequestCountService {

	public abstract void onSuccess(JSONObject response);
	public abstract void onFailed();

	/**
	 * 获取json格式的数据
	 */
	public void getJson(String mac){
		AsyncHttpClient client = new AsyncHttpClient();
		// mac is appended unencoded directly after the base URL, so that URL must end exactly
		// where the value belongs.
		client.get(RequestUrlConfig.requestCountUrl+mac,
				new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				RequestCountService.this.onFailed();
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				RequestCountService.this.onFailed();
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				RequestCountService.this.onFailed();
			}

			@Override
			public void onSuccess(final JSONObject response) {
				RequestCountService.this.onSuccess(response);
			}
		});
	}

}
