/*
 * Fetches a URL with a blocking GET and returns the body as UTF-8 text. It must run off the main
 * thread, because Android refuses network calls there.
 */
package com.example.myapplication;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHandler {

    /** GETs the address and gives the body, or null when anything fails. */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // Five seconds for connecting and five for each read, so an unreachable host fails
            // after a bounded wait instead of hanging.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, and each count above zero is appended
                // to the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("HttpHandler", "Exception: " + e.getMessage());
            return null;
        }
    }
}
