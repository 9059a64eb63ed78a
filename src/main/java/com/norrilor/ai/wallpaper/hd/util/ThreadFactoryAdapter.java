package com.norrilor.ai.wallpaper.hd.util;

import java.util.concurrent.ThreadFactory;

import org.apache.commons.io.input.ReadAheadInputStream;
import org.apache.commons.io.input.Tailer;

public final class ThreadFactoryAdapter implements ThreadFactory {
    public final int kind;

    public ThreadFactoryAdapter(int i) {
        this.kind = i;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // kind 0 uses AsyncTaskExecutor.createThread, 1 uses ReadAheadInputStream.b, and any other
        // value falls to Tailer.Builder.b.
        switch (this.kind) {
            case 0:
                return AsyncTaskExecutor.createThread(runnable);
            case 1:
                return ReadAheadInputStream.b(runnable);
            default:
                return Tailer.Builder.b(runnable);
        }
    }
}
