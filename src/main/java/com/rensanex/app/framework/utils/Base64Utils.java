/*
 * Converts strings to and from Base64 text without line breaks, using the platform default charset
 * in both directions.
 */
package com.rensanex.app.framework.utils;

import android.text.TextUtils;
import android.util.Base64;

/**
 *
 * 使用base64编码解码信息类
 *
 */
public class Base64Utils {

    public static String getBase64(String str) {
        byte[] b = str.getBytes();
        String s = new String(Base64.encode(b, Base64.NO_WRAP));
        return s;
    }


    public static String getFromBase64(String b64) {

        byte[] decode = null;
        // Malformed input throws IllegalArgumentException, which is caught here; decode then stays
        // null and the method returns "".
        try {
            decode = Base64.decode(b64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        String result = null;

        if (decode != null) {
            String r = new String(decode);

            // Both an empty decoding and failed input give "", never null.
            if (TextUtils.isEmpty(r)) {
                result = "";
            } else {
                result = new String(r);
            }
        } else {
            result = "";
        }

        return result;
    }
}
