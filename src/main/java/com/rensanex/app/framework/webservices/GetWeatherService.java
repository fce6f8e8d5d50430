/*
 * Fetches weather for a city over HTTP and reports the outcome through two abstract callbacks that
 * a subclass supplies. getWeather builds the query with the city name URL-encoded. The anonymous
 * handler maps each of the library's three failure shapes to onFailed and a JSON object body to
 * onSuccess.
 */
package com.rensanex.app.framework.webservices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import android.net.Uri;

/**
 * 获取天气的服务
 */
public abstract class GetWeatherService {
	
	public abstract void onSuccess(JSONObject response);
	public abstract void onFailed();
	
	/**
	 * 获取天气，主要拿到城市的名字
	 * @param city 城市名字
	 */
	public void getWeather(String city){
		AsyncHttpClient client = new AsyncHttpClient();
		// Uri.encode keeps spaces and non-ASCII city names from breaking the query; for example, a
		// space becomes %20.
		client.get(RequestUrlConfig.BASE_GiZIP + "v5/weather?city=" + Uri.encode(city) + "&key=WEATHER_API_KEY_PLACEHOLDER",
				new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				GetWeatherService.this.onFailed();
			}

			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				GetWeatherService.this.onFailed();
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				GetWeatherService.this.onFailed();
			}

			// Only an object body is passed on; there is no override for an array body, so such a
			// reply reaches neither callback.
			@Override
			public void onSuccess(final JSONObject response) {
				GetWeatherService.this.onSuccess(response);
			}
		});
	}

}
