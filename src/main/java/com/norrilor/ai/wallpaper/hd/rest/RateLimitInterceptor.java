package com.norrilor.ai.wallpaper.hd.rest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An OkHttp interceptor that implements exponential backoff for
 * retrying rate-limited requests (HTTP 429 Too Many Requests).
 *
 * When the server returns 429, this interceptor:
 * 1. Reads the "Retry-After" header to determine how long to wait
 * 2. Otherwise applies exponential backoff
 * 3. Retries up to MAX_RETRIES times before failing
 *
 * Usage: Add this interceptor to your OkHttpClient.Builder
 */
public class RateLimitInterceptor implements Interceptor {

    private static final String TAG = "RateLimitInterceptor";

    /** Maximum number of retry attempts for rate-limited requests */
    private static final int MAX_RETRIES = 3;

    /** Base delay in milliseconds before first retry */
    private static final long BASE_DELAY_MS = 500;

    /** Maximum delay cap in milliseconds */
    private static final long MAX_DELAY_MS = 5000;

    /**
     * Intercepts the request/response chain, retrying on 429 responses
     * with exponential backoff.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        int attempt = 0;
        // Any non-429 response ends the loop at once. At most MAX_RETRIES retries run, so one call
        // sends up to four requests. Without Retry-After, the waits are 500, 1000 and 2000 ms.
        while (response.code() == 429 && attempt < MAX_RETRIES) {
            attempt++;

            // Calculate delay with exponential backoff
            long delayMs = calculateDelay(response.header("Retry-After"), attempt);

            // The 429 response is closed before the next proceed so its connection is released.
            // The variable is reassigned below.
            response.close();

            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers further up still see the interruption
                // after it becomes an IOException.
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted during rate limit backoff", e);
            }

            response = chain.proceed(request);
        }

        // If still rate limited after all retries, throw a specific exception
        if (response.code() == 429) {
            // This falls back to "5" when the header is absent. A non-numeric value also becomes 5
            // in parseRetryAfter.
            int retryAfterSeconds = parseRetryAfter(response.header("Retry-After", "5"));
            response.close();
            // This is an IOException subclass, so it reaches callers through the same path as
            // network failures. Callers can read getRetryAfterSeconds().
            throw new RateLimitException(
                    "Server is busy. Please wait a moment.",
                    retryAfterSeconds
            );
        }

        return response;
    }

    /**
     * Calculate the delay before the next retry.
     * Priority: Retry-After header > exponential backoff
     */
    private long calculateDelay(String retryAfterHeader, int attempt) {
        // If server provides Retry-After, respect it (but cap the maximum)
        if (retryAfterHeader != null && !retryAfterHeader.isEmpty()) {
            try {
                // The header is read as whole seconds. "2" gives 2000 ms, and "60" is capped to
                // 5000 ms. A date-form value fails to parse and falls through to backoff.
                long serverDelayMs = Integer.parseInt(retryAfterHeader) * 1000L;
                return Math.min(serverDelayMs, MAX_DELAY_MS);
            } catch (NumberFormatException ignored) {
                // Not a number, fall through to exponential backoff
            }
        }

        // Exponential backoff: base * 2^(attempt-1)
        long exponentialDelay = (long) (BASE_DELAY_MS * Math.pow(2, attempt - 1));
        // Cap at max delay
        return Math.min(exponentialDelay, MAX_DELAY_MS);
    }

    /**
     * Parse the Retry-After header value in seconds
     */
    private int parseRetryAfter(String retryAfter) {
        // Non-numeric values such as a date-form header give the 5 second default.
        try {
            return Integer.parseInt(retryAfter);
        } catch (NumberFormatException e) {
            return 5; // default to 5 seconds
        }
    }

    /**
     * Custom exception for rate limit errors
     */
    public static class RateLimitException extends IOException {
        /**
         * The seconds the server asked to wait, or 5 when it gave no usable number.
         */
        private final int retryAfterSeconds;

        public RateLimitException(String message, int retryAfterSeconds) {
            super(message);
            this.retryAfterSeconds = retryAfterSeconds;
        }

        public int getRetryAfterSeconds() {
            return retryAfterSeconds;
        }
    }
}
