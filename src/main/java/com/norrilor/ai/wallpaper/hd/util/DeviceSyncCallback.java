/*
 * OkHttp invokes onFailure or onResponse off the main thread, and every branch posts a Runnable to
 * the main Looper so the listener's methods run there. A parsed body becomes a DeviceSyncResult.
 * Transport failures, non-2xx status, empty bodies and unparsable JSON each reach onSyncError with
 * its own message. A null listener silences all reporting.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Handles the device sync response and reports it to the listener on the main thread.
 */
class DeviceSyncCallback implements Callback {
    final DeviceSyncHelper.SyncListener listener;
    /**
     * Android ID that was sent in the request, used as the device_id fallback when the server
     * omits that field.
     */
    final String deviceId;
    /**
     * Country code that was sent, which fills country when the response lacks it.
     */
    final String countryCode;

    public DeviceSyncCallback(DeviceSyncHelper.SyncListener listener, String deviceId, String countryCode) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.countryCode = countryCode;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (this.listener != null)
            new Handler(Looper.getMainLooper()).post(() -> deliverNetworkError(this.listener, e));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // Any status outside 200 to 299 ends here without reading the body; for example, a 404
        // reports "HTTP 404".
        if (!response.isSuccessful()) {
            String errMsg = "HTTP " + response.code();
            if (this.listener != null)
                new Handler(Looper.getMainLooper()).post(() -> deliverError(this.listener, errMsg));
            response.close();
            return;
        }

        String bodyStr = response.body() != null ? response.body().string() : null;
        // A null or zero-length body skips parsing and is reported as "Empty response".
        if (bodyStr != null && !bodyStr.isEmpty()) {
            try {
                // Malformed JSON, or a body that is not a JSON object, throws here and is reported
                // through SyncErrorRunnable kind 0 as "Parse error: " plus the exception message.
                JSONObject json = new JSONObject(bodyStr);
                // Device ID from the server, else the one that was sent
                String serverDeviceId = json.optString("device_id", this.deviceId);
                String adsFreeUntil = json.optString("ads_free_until", null);

                // Missing numeric fields default to 0, country_free_status to false and message to
                // a success text, so a body of {} still yields a result.
                DeviceSyncHelper.DeviceSyncResult result = new DeviceSyncHelper.DeviceSyncResult(
                        serverDeviceId,
                        json.optInt("credit_balance", 0),
                        json.optString("country", this.countryCode),
                        json.optBoolean("country_free_status", false),
                        json.optInt("daily_credits_granted", 0),
                        json.optString("message", "Device synced successfully"),
                        adsFreeUntil);

                if (this.listener != null)
                    new Handler(Looper.getMainLooper()).post(() -> deliverResult(this.listener, result));
            } catch (Exception e) {
                if (this.listener != null)
                    new Handler(Looper.getMainLooper()).post(new SyncErrorRunnable(this.listener, e, 0));
            }
        } else {
            if (this.listener != null)
                new Handler(Looper.getMainLooper()).post(() -> deliverEmptyResponse(this.listener));
        }
    }

    static void deliverError(DeviceSyncHelper.SyncListener listener, String err) { listener.onSyncError(err); }
    static void deliverEmptyResponse(DeviceSyncHelper.SyncListener listener) { listener.onSyncError("Empty response"); }
    static void deliverParseError(DeviceSyncHelper.SyncListener listener, Exception exc) { listener.onSyncError("Parse error: " + exc.getMessage()); }
    static void deliverResult(DeviceSyncHelper.SyncListener listener, DeviceSyncHelper.DeviceSyncResult result) { listener.onSyncComplete(result); }
    static void deliverNetworkError(DeviceSyncHelper.SyncListener listener, IOException exc) { listener.onSyncError("Network error: " + exc.getMessage()); }
}
