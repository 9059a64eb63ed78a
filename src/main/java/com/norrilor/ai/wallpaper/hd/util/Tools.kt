package com.norrilor.ai.wallpaper.hd.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import java.util.Locale

object Tools {

    /** Applies the saved theme mode to the app: 1 light, 2 dark, anything else follows the system. */
    @JvmStatic
    fun applyTheme(context: Context) {
        AppCompatDelegate.setDefaultNightMode(
            when (SharedPref(context).themeMode) {
                1 -> AppCompatDelegate.MODE_NIGHT_NO
                2 -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }

    /** Lets a full-screen page draw behind a transparent navigation bar. */
    @JvmStatic
    fun setNavigation(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.navigationBarColor = Color.TRANSPARENT
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** The country of the network or SIM, else of the locale, as an upper-case ISO code ("" when none is known). */
    @JvmStatic
    fun getDeviceCountryCode(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val code = tm?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: tm?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country
        return code.uppercase(Locale.ROOT)
    }

    /** The stored value is kept as it is: nothing is decoded here. */
    @JvmStatic
    fun decode(value: String): String = value

    @JvmStatic
    fun showToastThenRun(context: Context, runnable: Runnable) = toastThenRun(context, R.string.please_wait, runnable)

    @JvmStatic
    fun showDownloadStartedThenRun(context: Context, runnable: Runnable) = toastThenRun(context, R.string.download_started, runnable)

    @JvmStatic
    fun showDownloadFailedThenRun(context: Context, runnable: Runnable) = toastThenRun(context, R.string.download_failed, runnable)

    private fun toastThenRun(context: Context, message: Int, runnable: Runnable) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        runnable.run()
    }
}
