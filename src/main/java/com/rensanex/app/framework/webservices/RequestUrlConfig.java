/*
 * Builds each server endpoint once, at class load, by adding a path to a base read from a system
 * property. The fields are static finals, so setting the property after this class is first used
 * has no effect. Several URLs end in "?mac=", and the caller appends the value.
 */
package com.rensanex.app.framework.webservices;

/**
 * 服务器地址：全部取自系统属性 rensanex.server（形如 "http://host:port/"），默认本机。
 */
public class RequestUrlConfig {

    /**
     * Without the property, every request goes to the loopback address of the host the app runs
     * on.
     */
    public static final String BASE_GiZIP = System.getProperty("rensanex.server", "http://127.0.0.1:18765/");

    public static final String requestJsonUrl = BASE_GiZIP + "znjj/app/config?mac=";
    public static final String requestScenceUrl = BASE_GiZIP + "znjj/app/scene?mac=";
    public static final String requestReceiveUrl = BASE_GiZIP + "znjj/app/status?mac=";
    public static final String requestCountUrl = BASE_GiZIP + "znjj/app/count?mac=";
    // 调用方接着拼 "&macAddress=...&time=...&&address=..."
    public static final String requestHistoryUrl = BASE_GiZIP + "znjj/app/history?";
    public static final String requestMessageUrl = BASE_GiZIP + "znjj/app/message?mac=";
    /**
     * Ends in a slash, so callers append a path segment rather than query parameters.
     */
    public static final String SendCmdUrl = BASE_GiZIP + "app/control/";
    public static final String UPDATE_USERINFO = BASE_GiZIP + "znjj/app/userinfo";
    public static final String REGISTER_URL = BASE_GiZIP + "app/users";
    public static final String LOGIN_URL = BASE_GiZIP + "app/login";
    public static final String GETROKEN_URL = BASE_GiZIP + "app/request_token";
    public static final String GETSHAREALANIZE_URL = BASE_GiZIP + "app/sharing/alias";
}
