/*
 * Singleton crash handler that records uncaught exceptions as JSON reports in an app-private cache
 * file and hands them off for upload. a(Context) installs the instance as the default handler.
 * uncaughtException merges the new throwable into the cached reports, rewrites the file, then runs
 * an e thread for up to two seconds before passing the crash on. g and b bracket each upload: g
 * takes an in-process ReentrantLock and a file lock, and b must be called only when g returned
 * true. e(Context) builds the upload payload from the cache, and d(Context) deletes the cache.
 */
package cn.jiguang.a.a.b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.c.d.l;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class d implements Thread.UncaughtExceptionHandler {
    private static final String[] z;
    /**
     * Single instance, created in the static initializer and returned by a().
     */
    private static d b_3;
    /**
     * Context used for file access and package info; set by a, b and c(Context) and read by the e
     * thread.
     */
    Context f;
    /**
     * File lock held between a successful g and the matching b.
     */
    private FileLock d_3;
    private Lock c = new ReentrantLock();
    /**
     * Previous default handler, captured in a(Context) so that crashes can be passed on after
     * recording.
     */
    private Thread.UncaughtExceptionHandler e = null;
    /**
     * When false, uncaughtException skips recording and uploading but still delegates; b(Context)
     * sets it and c(Context) clears it.
     */
    public boolean a_4 = true;

    static {
        String[] strings = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Each string is XOR-masked with a repeating five-value key
        for (int index = 0; index < strings.length; index++) {
            char[] chars = strings[index].toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[pos] = (char) (mask ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            strings[index] = new String(chars).intern();
        }
        z = strings;
        b_3 = new d();
    }

    private d() {
    }

    public static d a() {
        return b_3;
    }

    /**
     * If a report has the same stack-trace text, its count is incremented, its z[10] field is
     * refreshed from cn.jiguang.c.a.a.h(), and it is moved to the end. Otherwise a new report is
     * appended with count 1, the current time, the trace, the summary and, when available, the app
     * version name and code. For example, with three reports and a match at index 1 whose count is
     * 2, the result is ordered 0, 2, 1 and that report's count becomes 3. Null reports start a new
     * array.
     */
    private JSONArray a(Context context, JSONArray reports, Throwable throwable, String prefix) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String stackTrace = writer.toString();
        String summary = throwable.toString();
        if (reports == null) {
            reports = new JSONArray();
        }

        summary = prefix + summary;

        // Use the last part that ends with one of the known suffixes as the summary.
        try {
            // If the split throws a NullPointerException or PatternSyntaxException, the summary
            // stays as the prefixed throwable text.
            String[] parts = summary.split("");
            if (parts.length > 1) {
                for (int i = parts.length - 1; i >= 0; --i) {
                    if (parts[i].endsWith(z[12]) || parts[i].endsWith(z[8])) {
                        summary = parts[i];
                        break;
                    }
                }
            }
        } catch (NullPointerException ignored) {
        } catch (PatternSyntaxException ignored) {
        }

        try {
            JSONObject existing = null;
            int index = 0;

            int len;
            JSONObject report;
            for (len = reports.length(); index < len; ++index) {
                report = reports.optJSONObject(index);
                // A report without the trace key makes getString throw JSONException; the catch
                // below then ends the merge and returns reports as they were at that point.
                if (report != null && stackTrace.equals(report.getString(z[13]))) {
                    report.put(z[15], report.getInt(z[15]) + 1);
                    report.put(z[10], cn.jiguang.c.a.a.h());
                    existing = report;
                    break;
                }
            }

            if (existing != null) {
                // Rebuilding the array without the matched index and then re-appending it moves
                // the matched report to the end.
                reports = a(reports, index);
                reports.put(existing);
            } else {
                report = new JSONObject();
                report.put(z[10], System.currentTimeMillis());
                report.put(z[13], stackTrace);
                report.put(z[7], summary);
                report.put(z[15], 1);
                if (this.f != null || context != null) {
                    report.put(z[6], cn.jiguang.f.a.c(context));
                }

                if (this.f != null) {
                    PackageInfo packageInfo = this.f.getPackageManager().getPackageInfo(this.f.getPackageName(), 1);
                    if (packageInfo != null) {
                        // A null versionName falls back to z[14]; versionCode is stored as a
                        // string.
                        String versionName = packageInfo.versionName == null ? z[14] : packageInfo.versionName;
                        String versionCode = "" + packageInfo.versionCode;
                        report.put(z[9], versionName);
                        report.put(z[11], versionCode);
                    }
                }

                reports.put(report);
            }
        } catch (JSONException ignored) {
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return reports;
    }

    /**
     * Copies every element except skipIndex, so an out-of-range index copies them all; null input
     * returns null.
     */
    private static JSONArray a(JSONArray reports, int skipIndex) {
        if (reports == null) {
            return null;
        } else {
            JSONArray result = new JSONArray();
            int i = 0;

            for (int len = reports.length(); i < len; ++i) {
                if (i != skipIndex) {
                    try {
                        result.put(reports.get(i));
                    } catch (JSONException ignored) {
                    }
                }
            }
            return result;
        }
    }

    /**
     * Only the z[2] type can send anything, and only when the context is non-null and
     * cn.jiguang.c.a.a.s() is true; blank or other types are just logged.
     */
    public static void a(Context context, String type, String detail) {
        cn.jiguang.d.d.a(z[21], z[20] + type + z[16] + detail);
        if (cn.jiguang.f.h.a(type)) {
            cn.jiguang.d.d.a(z[21], z[18]);
        } else if (type.equals(z[2])) {
            if (context == null) {
                cn.jiguang.d.d.g(z[21], z[22]);
            } else if (cn.jiguang.c.a.a.s()) {
                // b() is called only on this branch, after g succeeded, so the lock count stays
                // balanced.
                if (b_3.g(context)) {
                    JSONObject info = e(context);
                    if (info != null) {
                        l.a(context, info);
                        // The cache is cleared as soon as the payload is handed to l.a, without
                        // waiting for a result code.
                        d(context);
                    }

                    b_3.b();
                } else {
                    cn.jiguang.d.d.a(z[21], z[19]);
                }
            }
        } else {
            cn.jiguang.d.d.g(z[21], z[17]);
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE, so the write replaces any earlier content; a null context skips the
     * write, and I/O errors are ignored.
     */
    private static void a(Context context, JSONArray reports) {
        String content = reports.toString();
        if (content != null && content.length() > 0 && context != null) {
            try {
                FileOutputStream stream = context.openFileOutput(z[23], 0);
                stream.write(content.getBytes());
                stream.flush();
                stream.close();
            } catch (FileNotFoundException ignored) {
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Releases the file lock first, then the ReentrantLock; calling this without holding c makes
     * unlock throw IllegalMonitorStateException.
     */
    final void b() {
        if (this.d_3 != null) {
            try {
                this.d_3.release();
            } catch (IOException ignored) {
            }
        }

        this.c.unlock();
    }

    public static void d(Context context) {
        if (context == null) {
            cn.jiguang.d.d.g(z[21], z[26]);
        } else {
            File cacheFile = new File(context.getFilesDir(), z[23]);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }
    }

    /**
     * Returns null when there are no cached reports; otherwise it wraps them with the fields set
     * below.
     */
    public static JSONObject e(Context context) {
        JSONArray reports = f(context);
        JSONObject result = null;
        if (reports != null) {
            result = new JSONObject();

            try {
                result.put(z[4], reports);
                result.put(z[3], cn.jiguang.c.a.a.g());
                result.put(z[1], z[2]);
                result.put(z[5], cn.jiguang.f.a.c(context));
                Map<String, String> extra = b.a(context);
                JSONObject extraJson = new JSONObject(extra);
                if (extraJson.length() > 0) {
                    // The map from b.a is added only when it is non-empty.
                    result.put(z[0], extraJson);
                }
            } catch (JSONException ignored) {
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    /**
     * Returns null when the file is missing or empty, or when reading or parsing fails.
     */
    private static JSONArray f(Context context) {
        File cacheFile = new File(context.getFilesDir(), z[23]);
        JSONArray result = null;
        if (cacheFile.exists()) {
            FileInputStream fileInputStream = null;

            try {
                fileInputStream = context.openFileInput(z[23]);
                byte[] buffer = new byte[1024];
                StringBuffer content = new StringBuffer();

                int read;
                while ((read = fileInputStream.read(buffer)) != -1) {
                    content.append(new String(buffer, 0, read));
                }

                if (content.toString().length() > 0) {
                    result = new JSONArray(content.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Both locks are tried without blocking, so this returns false at once if another thread holds
     * c or another process holds the file lock.
     */
    final boolean g(Context context) {
        boolean result = false;
        if (context == null) {
            cn.jiguang.d.d.g(z[21], z[24]);
        } else if (this.c.tryLock()) {
            try {
                FileOutputStream fileOutputStream = context.openFileOutput(z[25], 0);
                if ((this.d_3 = fileOutputStream.getChannel().tryLock()) != null) {
                    result = true;
                }
            } catch (IOException ignored) {
            }
            // Without the file lock the caller will not call b(), so release the in-process lock here
            if (!result) {
                this.c.unlock();
            }
        }

        return result;
    }

    public final void a(Context context) {
        this.f = context;
        // Only the first call records the previous default handler; a later call would read this
        // instance back as the default.
        if (this.e == null) {
            this.e = Thread.getDefaultUncaughtExceptionHandler();
        }

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final void b(Context context) {
        this.f = context;
        this.a_4 = true;
    }

    public final void c(Context context) {
        this.f = context;
        this.a_4 = false;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (this.a_4) {
            cn.jiguang.d.d.a(z[21], z[28]);
            Context context = this.f;
            JSONArray reports = a(context, f(context), throwable, "");
            // The merged list already holds the old cache contents, so deleting the file and
            // rewriting it keeps every report.
            d(this.f);
            a(this.f, reports);
            e reportThread = new e(this);
            reportThread.start();

            try {
                // Waits at most two seconds for the upload before the crash continues to the
                // previous handler.
                reportThread.join(2000L);
            } catch (InterruptedException ignored) {
            }
        } else {
            cn.jiguang.d.d.a(z[21], z[27]);
        }

        // Skips delegation when the stored handler is this instance, which would otherwise
        // recurse.
        if (this.e != this) {
            this.e.uncaughtException(thread, throwable);
        }

        // Rethrows the crash wrapped in a RuntimeException after any delegation.
        throw new RuntimeException(throwable);
    }
}
