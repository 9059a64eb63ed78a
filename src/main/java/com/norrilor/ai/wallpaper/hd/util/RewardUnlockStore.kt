/*
 * Keeps a per-wallpaper expiry time in private SharedPreferences. setUnlockForSeconds stores now
 * plus the given seconds, and isUnlocked compares that stored time with the current clock.
 */
package com.norrilor.ai.wallpaper.hd.util

import android.content.Context

/**
 * Manages per-wallpaper unlock state, stored locally in SharedPreferences.
 */
object RewardUnlockStore {
    private const val PREF = "reward_unlock_store"
    private const val KEY_PREFIX = "unlock_until_"

    fun getUnlockUntilMs(context: Context, wallpaperId: String): Long {
        // Blank ids read as 0, so isUnlocked reports them locked.
        if (wallpaperId.isBlank()) return 0L
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getLong(KEY_PREFIX + wallpaperId, 0L)
    }

    fun setUnlockForSeconds(context: Context, wallpaperId: String, seconds: Int) {
        if (wallpaperId.isBlank()) return
        val now = System.currentTimeMillis()
        // Negative seconds become 0, so the unlock ends immediately. For example, 30 gives now +
        // 30000 ms.
        val until = seconds.coerceAtLeast(0) * 1000L + now

        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_PREFIX + wallpaperId, until)
            .apply()
    }

    fun isUnlocked(context: Context, wallpaperId: String): Boolean {
        return getUnlockUntilMs(context, wallpaperId) > System.currentTimeMillis()
    }
}
