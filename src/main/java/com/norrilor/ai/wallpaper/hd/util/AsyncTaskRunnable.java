/*
 * Wraps one AsyncTaskExecutor step as a Runnable so it can be posted or executed later, and kind
 * picks which static executor method receives the stored executor and argument.
 */
package com.norrilor.ai.wallpaper.hd.util;

public final class AsyncTaskRunnable implements Runnable {
    public final int kind;

    public AsyncTaskRunnable(AsyncTaskExecutor executor, Object arg, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.arg = arg;
    }

        public final Object arg;
        public final AsyncTaskExecutor executor;

            @Override
    public final void run() {
        // Kind 0 runs the task, 1 delivers a result and 2 delivers progress; any other value, not
        // only 3, falls through to error delivery.
        switch (this.kind) {
            case 0:
                AsyncTaskExecutor.runTask(this.executor, this.arg);
                break;
            case 1:
                AsyncTaskExecutor.deliverResult(this.executor, this.arg);
                break;
            case 2:
                AsyncTaskExecutor.deliverProgress(this.executor, this.arg);
                break;
            default:
                AsyncTaskExecutor.deliverError(this.executor, this.arg);
                break;
        }
    }
}
