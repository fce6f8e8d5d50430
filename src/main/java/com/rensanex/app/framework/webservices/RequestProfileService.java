/*
 * Wraps several account and device requests behind one object. getJson, getScenceJson and
 * updateUserInfo use AsyncHttpClient and report through the overridable onSuccess and onFailed,
 * which do nothing by default. rigisterByApi, loginByApi and getUserToken post through HttpUtils
 * and hand the reply to the caller's OkHttp Callback instead. The first three share the same two
 * callbacks, so an instance used for more than one of them cannot tell which request finished.
 */
package com.rensanex.app.framework.webservices;

import android.text.TextUtils;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.main.internet_part.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取json的服务类
 */
public class RequestProfileService {

    /**
     * Empty by default; a subclass or anonymous instance overrides it to receive JSON object
     * replies from the three AsyncHttpClient requests.
     */
    public void onSuccess(JSONObject response) {
    }

    /**
     * Empty by default; called for every failure shape of those three requests.
     */
    public void onFailed() {
    }

    /**
     * 获取json格式的数据
     */
    public void getJson(String mac) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(RequestUrlConfig.requestJsonUrl + mac,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        RequestProfileService.this.onFailed();
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(throwable, errorResponse);
                        RequestProfileService.this.onFailed();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        super.onFailure(e, errorResponse);
                        RequestProfileService.this.onFailed();
                    }

                    // Only a JSON object body reaches onSuccess; there is no override here for an
                    // array body.
                    @Override
                    public void onSuccess(final JSONObject response) {
                        RequestProfileService.this.onSuccess(response);
                    }
                });
    }

    /**
     * 获取json格式的数据
     */
    public void getScenceJson(String mac) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Handled the same way as getJson but against requestScenceUrl, so both requests feed the
        // same callbacks.
        client.get(RequestUrlConfig.requestScenceUrl + mac,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        RequestProfileService.this.onFailed();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONArray errorResponse) {
                        super.onFailure(e, errorResponse);
                        RequestProfileService.this.onFailed();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        super.onFailure(e, errorResponse);
                        RequestProfileService.this.onFailed();
                    }

                    @Override
                    public void onSuccess(final JSONObject response) {
                        RequestProfileService.this.onSuccess(response);
                    }
                });
    }


    public void updateUserInfo(GizUserInfo userInfo) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // TextUtils.isEmpty is true for both null and "", and in either case username falls back
        // to a fixed value.
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            params.put("username", "10000000000");
        } else {
            params.put("username", userInfo.getPhone());
        }
        // phone is sent as read, without the empty-string substitution used for the fields below.
        params.put("phone", userInfo.getPhone());
        // Each of these optional fields becomes an empty string when null, so its key is always
        // present in the form.
        params.put("nickname", userInfo.getName() == null ? "" : userInfo.getName());
        params.put("email", userInfo.getEmail() == null ? "" : userInfo.getEmail());
        params.put("birth", userInfo.getBirthday() == null ? "" : userInfo.getBirthday());
        // sex is the enum constant's name, so a constant named X is sent as "X". A null gender
        // yields an empty string.
        params.put("sex", userInfo.getUserGender() == null ? "" :
                (userInfo.getUserGender().name() == null ? "" : userInfo.getUserGender().name()));
        params.put("product_Secret", Configs.PRODUCT_SECRET_ID);
        params.put("type", "");

        client.post(RequestUrlConfig.UPDATE_USERINFO, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                RequestProfileService.this.onFailed();
            }

            @Override
            public void onFailure(Throwable throwable, JSONArray errorResponse) {
                super.onFailure(throwable, errorResponse);
                RequestProfileService.this.onFailed();
            }

            @Override
            public void onFailure(Throwable throwable, String errorResponse) {
                super.onFailure(throwable, errorResponse);
                // Only the string failure path logs the body before reporting the failure.
                Log.e(RequestProfileService.class.getSimpleName(), "onFailure :::  onSuccess: " + errorResponse);
                RequestProfileService.this.onFailed();
            }

            @Override
            public void onSuccess(JSONObject response) {
                Log.e(RequestProfileService.class.getSimpleName(), "updateuserinfo :::  onSuccess: " + response);
                RequestProfileService.this.onSuccess(response);
            }
        });
    }

    /**
     * Sends the application id, email and password as a map to REGISTER_URL. The reply goes to
     * callback, never to onSuccess or onFailed.
     */
    public void rigisterByApi(String email, String password, Callback callback){
        Map<String, String> params = new HashMap<>();
        params.put("X-Gizwits-Application-Id", Configs.APPID);
        params.put("email", email);
        params.put("password", password);
        HttpUtils.getInstance().post(RequestUrlConfig.REGISTER_URL, params, callback);
    }

    /**
     * Same map shape as rigisterByApi, posted to LOGIN_URL, with the reply going only to callback.
     */
    public void loginByApi(String email, String password, Callback callback){
        Map<String, String> params = new HashMap<>();
        params.put("X-Gizwits-Application-Id", Configs.APPID);
        params.put("email", email);
        params.put("password", password);
        HttpUtils.getInstance().post(RequestUrlConfig.LOGIN_URL, params, callback);
    }

    /**
     * Posts the application id together with the caller-computed signStr under the auth key to
     * GETROKEN_URL. HttpUtils.post decides whether these entries become headers or form fields.
     */
    public void getUserToken(String signStr,Callback callback){
        Map<String, String> params = new HashMap<>();
        params.put("X-Gizwits-Application-Id", Configs.APPID);
        params.put("X-Gizwits-Application-Auth", signStr);
        HttpUtils.getInstance().post(RequestUrlConfig.GETROKEN_URL, params, callback);
    }

}
