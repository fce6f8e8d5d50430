// Stand-in for the push SDK internal logger cn.jiguang.d.d: a debug, g warn.
package cn.jiguang.d;

import android.util.Log;

public final class d {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }
}
