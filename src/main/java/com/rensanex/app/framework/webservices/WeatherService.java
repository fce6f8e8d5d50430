/*
 * Declares two result callbacks; startLocation is empty, so calling it triggers neither.
 */
package com.rensanex.app.framework.webservices;

import org.json.JSONObject;

/**
 * 获取天气的服务
 */
public abstract class WeatherService {
	
	public abstract void onSuccess(JSONObject response);
	public abstract void onFailed();
	
	public void startLocation(String cityName){
		
	}
}
