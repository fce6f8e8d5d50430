/*
 * Uploads an avatar file as a multipart form together with the user name and product secret. The
 * server's reply text goes to onSuccess, or the error and body go to onFailed.
 */
package com.rensanex.app.framework.webservices;

import android.content.Context;
import android.widget.Toast;

import com.rensanex.app.framework.config.Configs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 头像上传的服务
 */
public abstract class UpLoadImgService {

	public abstract void onSuccess(String reponse);
	public abstract void onFailed(Throwable error,String content);

	/**
	 * @param Phone 用户名手机号码
	 * @param file 要上传的文件
	 */
	public void sendFile(Context context, final String Phone, File file) throws Exception {
		// A missing file shows a long toast naming it and returns without calling either callback,
		// so a caller waiting on them gets no signal.
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在," + file.getName(), Toast.LENGTH_LONG).show();
			return;
			
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// RequestParams.put with a File can throw FileNotFoundException, which is why sendFile
		// declares throws Exception.
		params.put("file", file);
		params.put("username", Phone);
		params.put("product_Secret", Configs.PRODUCT_SECRET_ID);
		
		client.post(RequestUrlConfig.BASE_GiZIP + "znjj/app/uploadimg",
						params, new AsyncHttpResponseHandler() {

					
					@Override
					public void onFailure(Throwable error, String content) {
						UpLoadImgService.this.onFailed(error, content);
					}



					@Override
					public void onSuccess(int statusCode, String content) {
						UpLoadImgService.this.onSuccess(content);
					}
				});

	}
	
}
