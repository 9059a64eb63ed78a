/*
 * Packs an owner, two arguments and a kind so that a call can run later as a Runnable. When run,
 * kind 0 treats the fields as an ad-prepare listener, a media period id and an IOException; any
 * other kind treats them as a server-side ad-insertion source, an ImmutableMap and a Timeline.
 */
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;

public final class d implements Runnable {

    // Selects which callback run() dispatches to.
    public final int b;
    public final Object c;
    public final Object d;
    public final Object e;

    public d(Object owner, Object argument, Object extra, int kind) {
        this.b = kind;
        this.c = owner;
        this.d = argument;
        this.e = extra;
    }

    /**
     * The casts run only now, so fields of the wrong type fail with ClassCastException when the
     * task runs, not when it is built.
     */
    public final void run() {
        switch (this.b) {
            case 0:
                MediaSource.MediaPeriodId mediaPeriodId = (MediaSource.MediaPeriodId) this.d;
                IOException iOException = (IOException) this.e;
                AdsMediaSource.AdPrepareListener.b((AdsMediaSource.AdPrepareListener) this.c, mediaPeriodId, iOException);
                return;
            default:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) this.c, (ImmutableMap) this.d, (Timeline) this.e);
                return;
        }
    }
}
