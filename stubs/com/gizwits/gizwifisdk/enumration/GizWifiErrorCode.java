// Stand-in for the Gizwits IoT SDK's GizWifiErrorCode: the result of every SDK call. The app reads
// the int callbacks' error as an ordinal, so getResult() is the ordinal and success comes first.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_SDK_OTHERWISE,
    GIZ_SDK_CONNECTION_REFUSED,
    GIZ_OPENAPI_TOKEN_INVALID,
    GIZ_OPENAPI_USER_NOT_EXIST,
    GIZ_OPENAPI_USERNAME_PASSWORD_ERROR,
    GIZ_OPENAPI_CODE_INVALID,
    GIZ_OPENAPI_PHONE_UNAVALIABLE,
    GIZ_OPENAPI_EMAIL_UNAVALIABLE,
    GIZ_OPENAPI_DEVICE_NOT_FOUND,
    GIZ_OPENAPI_PASSCODE_INVALID,
    GIZ_OPENAPI_DEVICE_NOT_BOUND,
    GIZ_OPENAPI_SHARING_NOT_ALLOWED;

    public int getResult() {
        return ordinal();
    }
}
