/*
 * Holds a sync exception for delivery to a SyncListener later. Kind 0 reports "Parse error: " plus
 * the message, while kind 1 and any other kind pass only the raw message through
 * DeviceSyncHelper.reportSyncError or reportSendError.
 */
package com.norrilor.ai.wallpaper.hd.util;

public final class SyncErrorRunnable implements Runnable {
    /**
     * DeviceSyncCallback uses kind 0 for JSON parse failures.
     */
    public final int kind;

    public SyncErrorRunnable(DeviceSyncHelper.SyncListener listener, Exception exception, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.exception = exception;
    }

    public final Exception exception;
    public final DeviceSyncHelper.SyncListener listener;

                @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DeviceSyncCallback.deliverParseError(this.listener, this.exception);
                return;
            case 1:
                DeviceSyncHelper.reportSyncError(this.listener, this.exception);
                return;
            default:
                DeviceSyncHelper.reportSendError(this.listener, this.exception);
                return;
        }
    }
}
