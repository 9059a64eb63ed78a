package com.norrilor.ai.wallpaper.hd.activity

import kotlin.jvm.internal.Ref

/**
 * Ref.BooleanRef is a mutable holder, so callbacks given the same instance share one flag value.
 */
class SplashRunnable(
    val flag: Ref.BooleanRef,
    val activity: SplashActivity,
    val mode: Int
) : Runnable {
    // Mode 0 runs the fallback callback, any other mode the timeout callback.
    override fun run() {
        when (mode) {
            0 -> {
                SplashActivity.onAppOpenLoadFallback(flag, activity)
            }
            else -> {
                SplashActivity.onAppOpenLoadTimeout(flag, activity)
            }
        }
    }
}
