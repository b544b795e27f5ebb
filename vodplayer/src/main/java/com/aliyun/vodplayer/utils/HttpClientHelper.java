/*
 * doGet opens the connection and publishes it in mConnection, so stop() on another thread can
 * disconnect it. It then reads the whole body as UTF-8 and disconnects when done, whether the call
 * succeeds or throws.
 */
package com.aliyun.vodplayer.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET. A non-2xx answer comes back as {"StatusCode": status, "ResponseStr": body}; a failed
 * connection throws.
 */
public class HttpClientHelper {

    private static final int TIMEOUT_MS = 15000;

    private String mUrl;
    /**
     * Volatile because stop() reads it on a thread other than the one running doGet.
     */
    private volatile HttpURLConnection mConnection;

    public HttpClientHelper(String url) {
        mUrl = url;
    }

    public String doGet() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        mConnection = connection;
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            // The connect and each read are bounded separately at 15 seconds; past that the call
            // throws.
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                return read(connection.getInputStream());
            }
            // A status with no error body gives a null stream, which read() turns into "". A bare
            // 404 therefore comes back as {"StatusCode": 404, "ResponseStr": ""}, and quote
            // escapes any body into a valid JSON string.
            String body = read(connection.getErrorStream());
            return "{\"StatusCode\": " + status + ", \"ResponseStr\": " + JSONObject.quote(body) + "}";
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Ends a GET under way; its doGet then throws.
     */
    public void stop() {
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multibyte character that spans two reads intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
