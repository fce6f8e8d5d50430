/*
 * Fetches HTTP resources with retries, either as a response object or as an in-memory byte array,
 * and logs each step through f with strings from a table built once in the static initializer.
 * httpGetWithRetry keeps the last response it received. downloadWithRetry runs up to four rounds
 * of downloadBytes, which opens its own connection on each attempt, waits longer after each
 * failure, and checks the body length before returning it. Both fetch paths set the same two
 * header entries and, on SDK versions below 8, the same system property.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.c.f;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * HTTP 请求与下载工具：
 * - httpGetWithRetry：带固定请求头的 GET 请求，自动重试，返回 HttpResponse。
 * - downloadWithRetry：下载到内存字节数组，自动重试，返回 byte[]（失败返回 null）。
 */
public final class HttpFetcher {

    /**
     * Decoded lookup table: index 5 is the log tag in every log call, and indices 0, 4, 6, 7, 8
     * and 10 supply header names, header values and the system property.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded character by character; XOR with the same key restores the text,
        // so decoding is the same operation as encoding.
        String[] decoded = new String[encoded.length];
        // 逐字符按 5 字节循环密钥异或解码
        for (int n = 0; n < encoded.length; n++) {
            char[] toCharArray = encoded[n].toCharArray();
            int length = toCharArray.length;
            int index = 0;
            do {
                int key;
                // The key repeats every five characters, chosen by position modulo 5; for example,
                // the character at position 7 uses the key for case 2.
                switch (index % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 111;
                        break;
                    default:
                        key = 116;
                        break;
                }
                toCharArray[index] = (char) (key ^ toCharArray[index]);
                index++;
            } while (index < length);
            // Interning lets later comparisons against these strings share one instance.
            decoded[n] = new String(toCharArray).intern();
        }
        strings = decoded;
    }

    /**
     * 带重试的 GET 请求：
     * - 每次请求设置固定的请求头。
     * - SDK 版本小于 8 的设备设置一项系统属性。
     * - 失败最多重试 5 次，间隔为 interval（超出 200~60000 时取 2000 毫秒）。
     *
     * @param httpUrl 请求 url
     * @param retryCount 未使用
     * @param interval 重试间隔（毫秒）
     * @return 成功完成返回响应；失败返回最后一次的响应，可能为空
     */
    public static HttpResponse httpGetWithRetry(String httpUrl, int retryCount, long interval) {
        int n = 0;
        HttpResponse httpResponse = null;

        f.c(strings[5], strings[3] + httpUrl);

        // Out-of-range intervals fall back to 2000 ms; for example, 100 becomes 2000, while 60000
        // is kept.
        if (interval < 200 || interval > 60000) {
            interval = 2000;
        }

        // n counts the retries already made: the attempts at n = 0 through 5 give six requests and
        // five sleeps at most.
        while (true) {
            try {
                HttpRequest httpRequest = new HttpRequest(httpUrl);
                httpRequest.setRequestProperty(strings[7], strings[0]);
                httpRequest.setRequestProperty(strings[8], strings[10]);
                // Build.VERSION.SDK is a string, so it is parsed before the numeric comparison.
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(strings[4], strings[6]);
                }
                httpResponse = HttpUtils.httpGet(null, httpRequest);
                int responseCode = httpResponse.getResponseCode();

                f.a(strings[5], strings[1] + responseCode);

                // Only status 200 stops early; any other code is logged and retried, and that
                // response is kept in case no later attempt succeeds.
                if (responseCode == 200) {
                    break;
                }
            } catch (Exception e) {
                f.a(strings[5], strings[2], e);
            } catch (AssertionError e) {
                f.i(strings[5], strings[9] + e.toString());
            }
            if (n >= 5) {
                break;
            }
            n++;

            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
            }
        }
        // Returns null only if no attempt produced a response; a failed later attempt leaves the
        // earlier response in place.
        return httpResponse;
    }

    /**
     * 下载 URL 内容到字节数组（带重试）：
     * - 最多尝试 4 次，每次用 downloadBytes（5 次重试、间隔 5000 毫秒）完成下载，其余参数未使用
     * - 某次成功立即返回；全部失败返回 null
     */
    public static byte[] downloadWithRetry(String url,
                                           int timeoutMs,
                                           long maxBytes,
                                           int retries) {
        byte[] bytes = null;
        // Each round allows downloadBytes six connections (maxTry 5), so a full failure makes up
        // to 24 connections.
        for (int i = 0; i < 4; i++) {
            bytes = downloadBytes(url, 5, 5000L);
            if (bytes != null) return bytes;
        }
        return null;
    }

    /**
     * 以 HttpURLConnection 同步下载内容为 byte[]：
     * - 设置固定请求头，SDK 版本小于 8 时设置一项系统属性
     * - 读取全部响应体为字节数组，校验长度不小于 Content-Length
     * - 非 200 响应或出错时按线性退避重试（次数 & 间隔可配置），全部失败返回 null
     */
    private static byte[] downloadBytes(String httpURL,
                                        int maxTry,
                                        long interval)
    {
        HttpURLConnection conn = null;
        InputStream in = null;
        byte[] inputBuf = null;

        int index = 0;

        int connectionResponseCode = 0;
        int contentLength = 0;

        // An attempt limit outside 1 to 10 becomes 1, so 0 or 11 allows two attempts.
        if (maxTry <= 0 || maxTry > 10) {
            maxTry = 1;
        }

        if (interval < 200 || interval > 60000) {
            interval = 2000;
        }

        f.c(strings[5], strings[19] + httpURL);

        while (true) {
            try {
                URL url = new URL(httpURL);
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestProperty(strings[8], strings[10]);
                conn.addRequestProperty(strings[7], strings[0]);
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(strings[4], strings[6]);
                }

                connectionResponseCode = conn.getResponseCode();

                f.a(strings[5], strings[1] + connectionResponseCode);

                // A 200 response ends the loop even if no stream was read; any other code falls
                // through to the retry step.
                if (connectionResponseCode == 200) {
                    contentLength = conn.getContentLength();
                    in = conn.getInputStream();
                    if (in != null) {
                        inputBuf = HttpUtils.readInputStream(in);
                    }
                    break;
                }
            } catch (SSLPeerUnverifiedException e) {
                f.j(strings[5], strings[15]);
            } catch (Exception e) {
                f.a(strings[5], strings[2], e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {}
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // When the attempts run out, null is returned at once and the status checks after the
            // loop are skipped.
            if (index >= maxTry) {
                return null;
            }
            index++;

            // Linear backoff: with interval 5000 the sleeps are 5, 10, 15, 20 and 25 seconds, for
            // 75 seconds in total.
            final long sleepTime = index * interval;
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }

        if (connectionResponseCode == 200) {
            try {
                // A declared length of 0 is rejected. An unknown length (-1) passes the length
                // check, while a declared 1000 with 800 bytes read is rejected.
                if (contentLength == 0) {
                    f.c(strings[5], strings[12]);
                    inputBuf = null;
                } else if (inputBuf.length < contentLength) {
                    f.c(strings[5], strings[16]);
                    inputBuf = null;
                }
            } catch (Exception e) {
                f.a(strings[5], strings[18], e);
                inputBuf = null;
            }
        } else if (connectionResponseCode == 400) {
            f.c(strings[5], strings[14] + httpURL);
            inputBuf = null;
        } else if (connectionResponseCode == 404) {
            f.c(strings[5], strings[17] + httpURL);
            inputBuf = null;
        } else {
            f.c(strings[5], strings[11] + connectionResponseCode + strings[13] + httpURL);
            inputBuf = null;
        }

        return inputBuf;
    }
}
