/*
 * Network helpers for the SDK: they classify the active connection and post a JSON body, reporting
 * the outcome as a status code rather than an exception. post opens a new HttpURLConnection on
 * each call with ten-second connect and read timeouts, writes the body as UTF-8 and disconnects in
 * finally whatever it opened.
 */
package io.braderix.analytics.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.braderix.analytics.sdk.core.NzLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class NzHttpUtils {

    /**
     * Status of a post that got no answer; the batch stays queued for a later flush.
     */
    public static final int FAILED = -1;
    private static final int TIMEOUT_MS = 10000;

    /**
     * 1 for Wi-Fi, 2 for mobile, 0 for none (or another kind of network).
     */
    public static int getNetWorkStatus(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The isConnected check makes a network that exists but is still connecting count as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other type, for example Ethernet, reaches the final 0, the same as having no
        // network.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // getActiveNetworkInfo returns null when there is no default network; both callers treat
        // that as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Posts the JSON body with the given headers and returns the answer's status.
     */
    public static NzResponseResult post(String url, Map<String, String> headers, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set before the caller's headers, so a Content-Type among them replaces this one.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Closing the stream finishes the body before getResponseCode waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Every status, 2xx or not, is returned as it is, and the caller decides what counts
            // as success.
            return new NzResponseResult(connection.getResponseCode());
        } catch (Exception e) {
            // Connection, timeout and write errors all map to FAILED, as does a null headers map
            // or body, because their exceptions are thrown inside the try.
            NzLogger.e("post to " + url + " failed", e);
            return new NzResponseResult(FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
