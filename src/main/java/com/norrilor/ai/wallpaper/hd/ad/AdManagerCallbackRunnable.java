/*
 * Wraps a ConfigCallback and a serializable payload as a Runnable that can be scheduled, and on
 * run passes the payload to the delivery method that kind selects.
 */
package com.norrilor.ai.wallpaper.hd.ad;

import com.norrilor.ai.wallpaper.hd.model.AdConfig;

import java.io.Serializable;

public final class AdManagerCallbackRunnable implements Runnable {
    public final int kind;
    public final AdManager.ConfigCallback callback;
    public final Serializable value;

    public AdManagerCallbackRunnable(AdManager.ConfigCallback callback, Serializable value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        // Kind 0 casts the payload to AdConfig and any other kind casts it to Exception, so a
        // payload of the wrong type throws ClassCastException when run.
        switch (this.kind) {
            case 0:
                AdManager.ConfigCallback.deliverConfig(this.callback, (AdConfig) this.value);
                return;
            default:
                AdManager.ConfigCallback.deliverFailure(this.callback, (Exception) this.value);
                return;
        }
    }
}
