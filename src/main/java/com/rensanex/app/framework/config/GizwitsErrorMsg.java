/*
 * Maps error codes from SDK callbacks to display text; every code except E37's literal comes from
 * a GizWifiErrorCode ordinal.
 */
package com.rensanex.app.framework.config;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * 账号相关的错误码与界面上显示的说明。错误码为 SDK 回调中的 int（GizWifiErrorCode 的序号）；
 * 表中没有的错误码对应 E_1000（未知错误）。E0 的序号不能为 0：RegisterActivity 把
 * E0.ordinal() 当作失败的错误码传给 didRegisterUser。
 */
public enum GizwitsErrorMsg {
	E_1000(-1000, "Unknown error"),
	E0(GizWifiErrorCode.GIZ_SDK_OTHERWISE.ordinal(), "Request failed, please try again"),
	/**
	 * Uses a literal code instead of an SDK ordinal.
	 */
	E37(37, "Failed to get the verification code"),
	GIZ_SDK_CONNECTION_REFUSED(GizWifiErrorCode.GIZ_SDK_CONNECTION_REFUSED.ordinal(), "Connection refused"),
	GIZ_OPENAPI_TOKEN_INVALID(GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID.ordinal(), "Login expired, please log in again"),
	GIZ_OPENAPI_USER_NOT_EXIST(GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST.ordinal(), "User does not exist"),
	GIZ_OPENAPI_USERNAME_PASSWORD_ERROR(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR.ordinal(), "Wrong user name or password"),
	GIZ_OPENAPI_CODE_INVALID(GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID.ordinal(), "Wrong verification code"),
	GIZ_OPENAPI_PHONE_UNAVALIABLE(GizWifiErrorCode.GIZ_OPENAPI_PHONE_UNAVALIABLE.ordinal(), "This phone number is already registered"),
	GIZ_OPENAPI_EMAIL_UNAVALIABLE(GizWifiErrorCode.GIZ_OPENAPI_EMAIL_UNAVALIABLE.ordinal(), "This e-mail is already registered");

	private final int num;
	private final String descript;

	GizwitsErrorMsg(int num, String descript) {
		this.num = num;
		this.descript = descript;
	}

	public int getNum() {
		return num;
	}

	public String getDescript() {
		return descript;
	}

	/**
	 * Scans the constants in declaration order and returns the first match, so getEqual(37) gives
	 * E37, while -1000 and any unlisted code both give E_1000.
	 */
	public static GizwitsErrorMsg getEqual(int num) {
		for (GizwitsErrorMsg msg : values()) {
			if (msg.num == num) {
				return msg;
			}
		}
		return E_1000;
	}
}
