/*
 * Downloads a page with a blocking GET and returns its body as text; Android rejects such network
 * calls on the main thread.
 */
package com.prirato.prirato.bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlService {
    /**
     * The page's text, read over HttpURLConnection.
     */
    public static String getHtml(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setRequestMethod("GET");
        // Connecting or waiting for data longer than 5 s throws SocketTimeoutException out of
        // getHtml.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // For error statuses such as 404 getInputStream throws, and the exception leaves getHtml
        // after disconnect runs.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded as UTF-8 in one piece, whatever charset the server names.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
