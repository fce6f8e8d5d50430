/*
 * Lazily creates one shared instance owning one OkHttpClient, and posts form-encoded parameters
 * through it asynchronously; post returns before any response arrives.
 */
package com.rensanex.app.main.internet_part.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp 请求：参数以表单提交，结果交给回调（在 OkHttp 的线程上）。
 */
public class HttpUtils {

    private static HttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The method is synchronized, so concurrent first calls still create only one instance and one
     * client.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        // enqueue runs the call on OkHttp's dispatcher and reports the result through the
        // callback's onResponse or onFailure.
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
