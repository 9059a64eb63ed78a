/*
 * Defers one of several static calls, for device-sync reporting, image sharing, purchase restore
 * or FCM token sync, as a Runnable. kind picks the call and fixes what first and second must hold,
 * because run casts them unchecked.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.content.Context;
import android.net.Uri;

import com.android.billingclient.api.Purchase;

import java.io.IOException;

public final class CallbackRunnable implements Runnable {
    public final int kind;

    public CallbackRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

        public final Object first;
        public final Object second;

            @Override
    public final void run() {
        // Kinds 0 to 2 take the listener in first and the IOException, message or result in
        // second; 3 takes a Context then a Uri; any other kind beyond 5 syncs an FCM token from a
        // Context and a String.
        switch (this.kind) {
            case 0:
                DeviceSyncCallback.deliverNetworkError((DeviceSyncHelper.SyncListener) this.first, (IOException) this.second);
                return;
            case 1:
                DeviceSyncCallback.deliverError((DeviceSyncHelper.SyncListener) this.first, (String) this.second);
                return;
            case 2:
                DeviceSyncCallback.deliverResult((DeviceSyncHelper.SyncListener) this.first, (DeviceSyncHelper.DeviceSyncResult) this.second);
                return;
            case 3:
                ShareImageHelper.startShareImageIntent((Context) this.first, (Uri) this.second);
                return;
            case 4:
                BillingUtils.onRestorePurchase((BillingUtils.RestoreCallback) this.first, (Purchase) this.second);
                return;
            case 5:
                DeviceSyncHelper.performSyncDevice((Context) this.second, (DeviceSyncHelper.SyncListener) this.first);
                return;
            default:
                DeviceSyncHelper.syncFcmTokenNow((Context) this.first, (String) this.second);
                return;
        }
    }

    /**
     * Stores the context in second and the listener in first, the reverse of kinds 3 and 6,
     * because case 5 reads them that way.
     */
    public CallbackRunnable(Context context, DeviceSyncHelper.SyncListener listener) {
        kind = 5;
        second = context;
        first = listener;
    }
}
