package com.norrilor.ai.wallpaper.hd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Device sync helper.
 *
 * Collects the device identifiers and POSTs them to /api/v3/device/sync:
 * - Android ID  → sent in the X-Device-ID header
 * - FCM token   → device.firebase_installation_id
 * - Advertising ID → device.advertising_id
 * - Country code → device.country_code
 *
 * The backend response includes:
 * - device_id  → the device ID to use (falls back to the Android ID sent)
 * - country_free_status
 * - ads_free_until
 * - daily_credits_granted
 */
public class DeviceSyncHelper {

    private static final String TAG        = "DeviceSyncHelper";
    /**
     * One worker thread runs every sync job in submission order, so a token resync queued behind a
     * full sync waits until that sync has collected its IDs. The HTTP call itself is enqueued on
     * OkHttp, so only collection is serialized.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    // ── Result object ─────────────────────────────────────────────────────────

    /**
     * Result returned from a successful sync, parsed from the /api/v3/device/sync response.
     */
    public static class DeviceSyncResult {
        public String  deviceId;
        public int     creditBalance;
        public String  country;
        public boolean countryFreeStatus;
        public int     dailyCreditsGranted;
        public String  message;
        @Nullable public String adsFreeUntil;

        public DeviceSyncResult(String deviceId, int creditBalance, String country,
                                boolean countryFreeStatus, int dailyCreditsGranted,
                                String message, @Nullable String adsFreeUntil) {
            this.deviceId            = deviceId;
            this.creditBalance       = creditBalance;
            this.country             = country;
            this.countryFreeStatus   = countryFreeStatus;
            this.dailyCreditsGranted = dailyCreditsGranted;
            this.message             = message;
            this.adsFreeUntil        = adsFreeUntil;
        }
    }

    // ── Listener interface ────────────────────────────────────────────────────

    public interface SyncListener {
        void onSyncComplete(@Nullable DeviceSyncResult result);
        void onSyncError(@NonNull String errorMessage);
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Runs a full device sync on a background thread.
     * Collects device IDs (Android, FCM token, Advertising) + country code
     * and POSTs them to /api/v3/device/sync.
     *
     * @param context application context
     * @param listener optional callback for sync results (may be null)
     */
    public static void syncDevice(@NonNull final Context context, @Nullable final SyncListener listener) {
        // Returns at once. The listener is called later on the main thread, never from inside this
        // call.
        executor.execute(() -> performSyncDevice(context, listener));
    }

    /**
     * Re-syncs the device with the given FCM token on a background thread.
     *
     * @param context  application context
     * @param newToken the new FCM device token
     */
    public static void syncFcmToken(@NonNull final Context context, @NonNull final String newToken) {
        // Shares the worker thread with syncDevice, so a token resync never overlaps with ID
        // collection for a full sync.
        executor.execute(() -> syncFcmTokenNow(context, newToken));
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    static void performSyncDevice(@NonNull final Context context,
                                  @Nullable final SyncListener listener) {
        // Blocks while collecting IDs, so this must run off the main thread. Tasks.await throws
        // when called on the main thread, and that exception would be swallowed below, sending the
        // sync without a token. A failed token or advertising ID lookup only drops that field.
        // Other failures reach the listener.
        try {
            // ── 1. Android ID ────────────────────────────────────────────────
            String androidId = Tools.getAndroidDeviceId(context);

            // ── 2. Country code ──────────────────────────────────────────────
            String countryCode = Tools.getDeviceCountryCode(context);

            // ── 3. FCM token (sent as firebase_installation_id) ──────────────
            String firebaseId = null;
            try {
                // Waits at most 10 seconds. On timeout firebaseId stays null and the field is left
                // out of the body.
                firebaseId = com.google.android.gms.tasks.Tasks.await(
                        FirebaseMessaging.getInstance().getToken(),
                        10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (java.util.concurrent.TimeoutException te) {
                // sync goes on without the token
            } catch (Exception e) {
                // sync goes on without the token
            }

            // ── 4. Advertising ID ────────────────────────────────────────────
            String advertisingId = null;
            try {
                // Blocks on Play services. If the call is unavailable or throws, advertising_id is
                // left out of the body.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = adInfo != null ? adInfo.getId() : null;
            } catch (Exception e) {
                // sync goes on without the advertising ID
            }

            // ── 5. POST /api/v3/device/sync ──────────────────────────────────
            sendDeviceSyncToServer(androidId, firebaseId, advertisingId, countryCode, listener);

        } catch (Exception e) {
            // Errors are posted to the main looper so listeners always get their callbacks on the
            // main thread, whatever the path.
            if (listener != null)
                new Handler(Looper.getMainLooper()).post(() -> reportSyncError(listener, e));
        }
    }

    /**
     * Sends the new token with the Android ID and country only, with no advertising ID. There is
     * no listener, so the response is ignored and failures are silent.
     */
    static void syncFcmTokenNow(@NonNull final Context context,
                                @NonNull final String newToken) {
        try {
            String androidId   = Tools.getAndroidDeviceId(context);
            String countryCode = Tools.getDeviceCountryCode(context);
            sendDeviceSyncToServer(androidId, newToken, null, countryCode, /* listener */ null);
        } catch (Exception e) {
            // token sync is best effort
        }
    }

    /**
     * The listener must be non-null. Every caller checks before posting.
     */
    static void reportSyncError(SyncListener listener, Exception e) {
        listener.onSyncError(e.getMessage());
    }

    static void reportSendError(SyncListener listener, Exception e) {
        listener.onSyncError(e.getMessage());
    }

    /**
     * Builds the body and enqueues the call, returning before any response. Null or empty values
     * are left out rather than sent as "". With no token and no advertising ID the body is
     * {"country_code":"JP"}, and with nothing at all it is {}.
     */
    private static void sendDeviceSyncToServer(@NonNull String androidId,
                                               @Nullable String firebaseId,
                                               @Nullable String advertisingId,
                                               @Nullable String countryCode,
                                               @Nullable final SyncListener listener) {
        try {
            JSONObject device = new JSONObject();
            if (firebaseId    != null && !firebaseId.isEmpty())    device.put("firebase_installation_id", firebaseId);
            if (advertisingId != null && !advertisingId.isEmpty()) device.put("advertising_id",           advertisingId);
            if (countryCode   != null && !countryCode.isEmpty())   device.put("country_code",             countryCode);

            MediaType  JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(device.toString(), JSON);

            // The Android ID travels only in the X-Device-ID header, never in the body.
            Request request = new Request.Builder()
                    .url("https://sync-backend.example/api/v3/device/sync")
                    .addHeader("X-Device-ID", androidId)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();

            // The callback keeps the sent Android ID and country as fallbacks for fields the
            // response lacks.
            RestAdapter.getClient("https://sync-backend.example").newCall(request)
                    .enqueue(new DeviceSyncCallback(listener, androidId, countryCode));

        } catch (Exception e) {
            // Only failures before the call is enqueued land here. Network and HTTP errors arrive
            // through DeviceSyncCallback.
            if (listener != null)
                new Handler(Looper.getMainLooper()).post(() -> reportSendError(listener, e));
        }
    }
}
