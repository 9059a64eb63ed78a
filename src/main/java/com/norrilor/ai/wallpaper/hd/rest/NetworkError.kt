/*
 * Sorts network failures into a closed set of error kinds that callers can match exhaustively.
 * `from` classifies a thrown exception by its type, and for any other IOException falls back to
 * phrases in its lowercased message. `fromHttpCode` classifies a status code and returns null when
 * the code is not an error. A missing retry delay becomes five seconds.
 */
package com.norrilor.ai.wallpaper.hd.rest

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

sealed class NetworkError {
    object Timeout : NetworkError()
    data class RateLimited(val retryAfterSeconds: Int = 5) : NetworkError()
    data class ServerError(val code: Int, val message: String?) : NetworkError()
    object NoInternet : NetworkError()
    data class Unknown(val message: String?) : NetworkError()

    companion object {
        fun from(throwable: Throwable): NetworkError {
            // The java.net cases must stay above the IOException branch, because each is an
            // IOException subclass and would otherwise be caught there.
            return when (throwable) {
                is RateLimitInterceptor.RateLimitException -> RateLimited(throwable.retryAfterSeconds)
                is UnknownHostException -> NoInternet
                is SocketTimeoutException -> Timeout
                is ConnectException -> NoInternet
                is IOException -> {
                    when {
                        // The first matching phrase wins, and a null message skips every check and
                        // gives Unknown(null).
                        throwable.message?.lowercase()?.contains("rate limit") == true ->
                            RateLimited()
                        throwable.message?.lowercase()?.contains("timeout") == true ->
                            Timeout
                        throwable.message?.lowercase()?.contains("unable to resolve") == true ->
                            NoInternet
                        throwable.message?.lowercase()?.contains("failed to connect") == true ->
                            NoInternet
                        else -> Unknown(throwable.message)
                    }
                }
                else -> Unknown(throwable.message)
            }
        }

        fun fromHttpCode(code: Int, retryAfter: Int? = null): NetworkError? {
            return when (code) {
                // For example, 429 without retryAfter gives RateLimited(5), 503 gives ServerError,
                // and 404 gives null.
                429 -> RateLimited(retryAfter ?: 5)
                in 500..599 -> ServerError(code, "Server error")
                else -> null
            }
        }
    }
}
