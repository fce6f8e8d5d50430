// Stand-in for the push SDK's ReportSender: posts a report as JSON to the account's report URL and
// answers the HTTP status (gzip: the body compressed), or -1 with no URL or on failure.
package cn.jiguang.core.report;

import android.content.Context;

import cn.jiguang.core.account.AccountStore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class ReportSender {
    public static int send(Context context, JSONObject report, boolean gzip) {
        String url = AccountStore.getReportUrl();
        if (url == null) {
            return -1;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            if (gzip) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            try (OutputStream out = gzip ? new GZIPOutputStream(conn.getOutputStream()) : conn.getOutputStream()) {
                out.write(report.toString().getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            conn.disconnect();
            return status;
        } catch (Exception e) {
            return -1;
        }
    }
}
