package com.norrilor.ai.wallpaper.hd.util;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryAdapter implements ThreadFactory {
    public final int kind;

    public ThreadFactoryAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // kind 0 uses AsyncTaskExecutor.createThread, 1 makes commons-io's read-ahead daemon thread,
        // and any other value its tailer daemon thread.
        switch (this.kind) {
            case 0:
                return AsyncTaskExecutor.createThread(runnable);
            case 1:
                { Thread t = new Thread(runnable, "commons-io-read-ahead"); t.setDaemon(true); return t; }
            default:
                { Thread t = new Thread(runnable, "commons-io-tailer"); t.setDaemon(true); return t; }
        }
    }
}
