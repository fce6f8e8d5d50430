// Stand-in for the push SDK internal logger cn.jpush.android.c.f: a debug, c info, i error, j warn.
package cn.jpush.android.c;

import android.util.Log;

public final class f {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void a(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void j(String tag, String msg) {
        Log.w(tag, msg);
    }
}
