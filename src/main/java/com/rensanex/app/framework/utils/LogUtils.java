/*
 * Gates Android log calls behind the global logLevel. A call logs only when logLevel is at or
 * above that call's own constant, so raising logLevel never disables a call. With logLevel =
 * LEVEL_I (3), v, d and i log while w and e are dropped. LEVEL_OFF (-1) silences all five.
 */
package com.rensanex.app.framework.utils;

import android.util.Log;

public class LogUtils {
    public static final int LEVEL_OFF = -1;

    public static final int LEVEL_V = 1;
    public static final int LEVEL_D = 2;
    public static final int LEVEL_I = 3;
    public static final int LEVEL_W = 4;
    public static final int LEVEL_E = 5;
    public static final int LEVEL_ALL = 6;

    public static int logLevel = LEVEL_ALL;

    public static void v(String TAG, String msg){
        if (logLevel >= LEVEL_V)
            Log.v(TAG, msg);
    }

    public static void d(String TAG, String msg){
        if (logLevel >= LEVEL_D)
            Log.d(TAG, msg);
    }

    public static void i(String TAG, String msg){
        if (logLevel >= LEVEL_I)
            Log.i(TAG, msg);
    }

    public static void w(String TAG, String msg){
        if (logLevel >= LEVEL_W)
            Log.w(TAG, msg);
    }

    public static void e(String TAG, String msg){
        if (logLevel >= LEVEL_E)
            Log.e(TAG, msg);
    }
}
