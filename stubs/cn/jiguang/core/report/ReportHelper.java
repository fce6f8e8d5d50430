// Stand-in for the push SDK's ReportHelper: hands on to ReportCache.
package cn.jiguang.core.report;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportHelper {
    public static JSONObject loadJson(Context context, String name) {
        return ReportCache.readFromFile(context, name);
    }

    public static void saveJson(Context context, String name, JSONObject json) {
        ReportCache.writeToFile(context, name, json);
    }

    public static void report(Context context, JSONArray reports) {
        ReportCache.report(context, reports);
    }

    public static void updateCacheSize(Context context, int size) {
        ReportCache.trimCache(context, size);
    }
}
