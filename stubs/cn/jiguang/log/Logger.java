// Stand-in for the push SDK's logger cn.jiguang.log.Logger: writes to the Android log.
package cn.jiguang.log;

import android.util.Log;

public final class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** A warning about a misuse by the app. */
    public static void warnUser(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
