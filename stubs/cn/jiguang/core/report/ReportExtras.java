// Stand-in for the push SDK's ReportExtras: adds the device facts to a report.
package cn.jiguang.core.report;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportExtras {
    private static final ReportExtras INSTANCE = new ReportExtras();

    public static ReportExtras getInstance() {
        return INSTANCE;
    }

    public void fill(JSONObject report) throws JSONException {
        report.put("model", Build.MODEL);
        report.put("os_version", Build.VERSION.RELEASE);
    }
}
