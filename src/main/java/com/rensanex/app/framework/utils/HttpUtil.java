/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the whole response body as a
 * string, or null on any failure. Callers fill a RequestSession with a URL, headers and an
 * optional body. get, post and delete set the method on that session and hand it to request.
 * request opens the connection through getConnection, writes the body only for POST, then reads
 * the response as UTF-8 and closes both stream and connection. Because these entry points change
 * the session's type, reusing one session across them changes its method. The calls block on
 * network I/O, so they must run off Android's main thread.
 */
package com.rensanex.app.framework.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.entity.StringEntity;

public class HttpUtil {


    public enum RequestType {
        GET, POST, DELETE
    }


    public static class RequestSession {
        private String url;

        private ConcurrentHashMap<String, String> headers;

        private String data;

        private RequestType type;

        /**
         * The body is sent only when the session goes through post.
         */
        public RequestSession(String url, ConcurrentHashMap<String, String> headers,
                              String data) {
            this.url = url;
            this.headers = headers;
            this.data = data;
        }

        /**
         * data stays null here; this constructor suits get and delete.
         */
        public RequestSession(String url, ConcurrentHashMap<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ConcurrentHashMap<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(ConcurrentHashMap<String, String> headers) {
            this.headers = headers;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public RequestType getType() {
            return type;
        }

        public void setType(RequestType type) {
            this.type = type;
        }
    }


    /**
     * One retry after the first attempt, so connect is tried at most twice on a timeout.
     */
    public static final int SERVER_RECONNECT_TIMES = 1;
    /**
     * Ten seconds, applied to both the connect timeout and the read timeout.
     */
    public static final int SERVER_TIME_OUT = 10 * 1000;

    public static String get(RequestSession requestSession) {
        requestSession.setType(RequestType.GET);
        return request(requestSession);
    }

    public static String post(RequestSession requestSession) {
        requestSession.setType(RequestType.POST);
        return request(requestSession);
    }

    public static String delete(RequestSession requestSession) {
        requestSession.setType(RequestType.DELETE);
        return request(requestSession);
    }

    private static HttpURLConnection getConnection(RequestSession
                                                           requestSession) throws Exception {
        URL url = new URL(requestSession.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setDoInput(true);
        if (requestSession.getType() == RequestType.POST) {
            // Output is enabled only for POST, matching request, which writes a body only for
            // POST.
            connection.setDoOutput(true);
        }
        connection.setRequestMethod(requestSession.getType().toString());

        ConcurrentHashMap<String, String> headers = requestSession.getHeaders();

        // Caller headers are added first, so the Content-Type set just below replaces any
        // Content-Type the caller passed. headers must be non-null.
        Set<String> headerKeys = headers.keySet();
        for (String headerKey : headerKeys) {
            String headerValue = headers.get(headerKey);
            connection.addRequestProperty(headerKey, headerValue);
        }

        //json
        connection.setRequestProperty("Content-Type", "application/json");


        connection.setConnectTimeout(SERVER_TIME_OUT);
        connection.setReadTimeout(SERVER_TIME_OUT);

        int reconnectTimes = SERVER_RECONNECT_TIMES;
        // Trace: the counter starts at 1; a timeout makes it 0 and connect runs again; a second
        // timeout makes it -1 and the loop ends. The connection is then returned without an
        // exception. Exceptions other than SocketTimeoutException go straight up to request.
        while (reconnectTimes >= 0) {
            try {
                //请求打开
                connection.connect();
            } catch (SocketTimeoutException e) {
                reconnectTimes--;
                continue;
            }

            break;
        }

        return connection;
    }

    private static void writeData(HttpURLConnection connection,
                                  String data) throws IOException {
        DataOutputStream outputStream = new DataOutputStream(
                connection.getOutputStream());

        // StringEntity from Apache HTTP encodes the body as UTF-8 bytes before it is written to
        // the stream.
        StringEntity sEntity = new StringEntity(data.toString(), "UTF-8");

        sEntity.writeTo(outputStream);

        outputStream.flush();
        outputStream.close();
    }

    private static String request(RequestSession requestSession) {
        // Prints the URL to standard output on every call.
        System.out.println("request: " + requestSession.getUrl());
        HttpURLConnection conn = null;
        DataInputStream in = null;
        StringBuffer sbReturn = null;

        try {
            conn = getConnection(requestSession);
            if (requestSession.getType() == RequestType.POST) {
                writeData(conn, requestSession.getData());
            }
            in = new DataInputStream(conn.getInputStream());
            sbReturn = new StringBuffer();
            InputStreamReader reader = new InputStreamReader(in, "utf-8");
            char[] buffer = new char[1024];
            int count;
            // Appends 1024-char chunks until read returns -1 at end of stream.
            while ((count = reader.read(buffer)) != -1) {
                sbReturn.append(buffer, 0, count);
            }
        } catch (Exception e) {
            // Every failure becomes null, including an HTTP error status, where getInputStream
            // throws. Callers therefore cannot tell a network error from a server error.
            e.printStackTrace();
            sbReturn = null;
        } finally {
            // Errors while closing are ignored so they do not replace the result already read.
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {

            }
        }

        return sbReturn != null ? sbReturn.toString() : null;
    }

}
