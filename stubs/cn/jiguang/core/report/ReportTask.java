// Stand-in for the push SDK's ReportTask: adds reports to the cache and sends it, off the caller's thread.
package cn.jiguang.core.report;

import android.content.Context;

import org.json.JSONArray;

public final class ReportTask implements Runnable {
    private final Context context;
    private final JSONArray reports;
    private final String sdkType;

    public ReportTask(Context context, JSONArray reports, String sdkType) {
        this.context = context;
        this.reports = reports;
        this.sdkType = sdkType;
    }

    @Override
    public void run() {
        ReportCache.reportCached(context, reports, sdkType);
    }
}
