/*
 * get and post share one request routine that writes a UTF-8 JSON body only when one is given,
 * turns any non-2xx status into an IOException, and reads the whole response into a byte array.
 * post takes the body before the url.
 */
package com.myapp.sdkproxy.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls, so they must not run on the UI thread. Each returns the response body and
 * throws when the request fails or the server answers with an error status.
 */
public class HttpClient {
    /**
     * Ten seconds, applied separately to connecting and to each read, so a slow stream can take
     * longer in total.
     */
    private static final int TIMEOUT = 10000;

    /**
     * The context is accepted but not kept.
     */
    public HttpClient(Context context) {
    }

    public byte[] get(String url) throws IOException {
        return request(url, null);
    }

    public byte[] post(String body, String url) throws IOException {
        return request(url, body);
    }

    private byte[] request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Integer division keeps only the status class: 200 and 204 give 2 and pass, 404 gives
            // 4 and throws.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
                return result.toByteArray();
            }
        } finally {
            // Runs after both a return and a throw, so the connection is released either way.
            conn.disconnect();
        }
    }
}
