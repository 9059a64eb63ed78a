/*
 * Subclasses put their work in doInBackground and may override the main-thread hooks. execute
 * queues the work on one worker thread shared by every instance, so tasks run one at a time in
 * submission order. runTask posts either the result or the caught exception back through
 * mainHandler. publishProgress posts through the same handler, so every hook runs on the main
 * thread.
 */
package com.norrilor.ai.wallpaper.hd.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a single worker thread and delivers the result, progress or error on the
 * main thread.
 */
public abstract class AsyncTaskExecutor<P, G, R> {

    /**
     * Static and single-threaded: a long task from one subclass delays the tasks of all others.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactoryAdapter(0));
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract R doInBackground(P params) throws Exception;

    protected void onPostExecute(R result) {}

    protected void onProgressUpdate(G progress) {}

    protected void onError(Exception e) {}

    public final void execute(P params) {
        EXECUTOR.execute(new AsyncTaskRunnable(this, params, 0));
    }

    protected final void publishProgress(G progress) {
        mainHandler.post(new AsyncTaskRunnable(this, progress, 2));
    }

    static Thread createThread(Runnable runnable) {
        return new Thread(runnable, "AsyncTaskExecutor");
    }

    @SuppressWarnings("unchecked")
    static void runTask(AsyncTaskExecutor executor, Object params) {
        try {
            // Only Exception is caught. An Error thrown by doInBackground is not posted back.
            executor.mainHandler.post(new AsyncTaskRunnable(executor, executor.doInBackground(params), 1));
        } catch (Exception e) {
            executor.mainHandler.post(new AsyncTaskRunnable(executor, e, 3));
        }
    }

    @SuppressWarnings("unchecked")
    static void deliverResult(AsyncTaskExecutor executor, Object result) {
        executor.onPostExecute(result);
    }

    @SuppressWarnings("unchecked")
    static void deliverProgress(AsyncTaskExecutor executor, Object progress) {
        executor.onProgressUpdate(progress);
    }

    static void deliverError(AsyncTaskExecutor executor, Object error) {
        executor.onError((Exception) error);
    }
}
