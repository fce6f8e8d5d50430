// Stand-in for the push SDK's ReportCallback: 0 when a report was taken, -1 otherwise.
package cn.jiguang.core.report;

public interface ReportCallback {
    void onResult(int code);
}
