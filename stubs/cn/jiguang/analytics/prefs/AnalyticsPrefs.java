// Stand-in for the push SDK's AnalyticsPrefs: the page tracker's values, kept in shared preferences.
package cn.jiguang.analytics.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class AnalyticsPrefs {
    private static final AnalyticsPrefs INSTANCE = new AnalyticsPrefs();

    public static AnalyticsPrefs getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
    }

    public long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
