// Stand-in for the push SDK internal cn.jiguang.c.d.l: sends reports through the report cache.
package cn.jiguang.c.d;

import android.content.Context;

import cn.jiguang.core.report.ReportCache;
import cn.jiguang.core.report.ReportCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class l {
    public static void a(Context context, JSONObject report) {
        ReportCache.reportObject(context, report);
    }

    public static void a(Context context, JSONArray reports, final m answer) {
        ReportCache.reportWithCallback(context, reports, new ReportCallback() {
            @Override
            public void onResult(int code) {
                answer.a(code);
            }
        });
    }
}
