// Stand-in for the push SDK internal cn.jiguang.a.a.b.b: the device facts added to a crash report.
package cn.jiguang.a.a.b;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class b {
    public static Map<String, String> a(Context context) {
        Map<String, String> extra = new HashMap<>();
        extra.put("model", Build.MODEL);
        extra.put("os_version", Build.VERSION.RELEASE);
        return extra;
    }
}
