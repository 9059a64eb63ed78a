package com.norrilor.ai.wallpaper.hd.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiLoading
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Tools
import kotlin.jvm.internal.Ref

/**
 * Launcher screen. Goes on to MainActivity once, through whichever of the fallback and the
 * timeout runs first; both share one flag.
 */
class SplashActivity : ComponentActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)
        setContent {
            KawaiiAppTheme {
                Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.Center) {
                    KawaiiLoading(48.dp)
                }
            }
        }
        val flag = Ref.BooleanRef()
        // The timeout guards the start should the app-open ad never report back.
        handler.postDelayed(SplashRunnable(flag, this, 1), TIMEOUT_MS)
        // Ads wait for the consent question, which the main screen asks on the first start.
        if (!SharedPref(this).hasGdprConsentBeenAsked()) openMain(flag) else AdManager.getInstance(this).whenReady { loadAppOpen(flag) }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun openMain(flag: Ref.BooleanRef) {
        if (flag.element) return
        flag.element = true
        startMain()
    }

    private fun startMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /** The fallback runs when loading ends, with an ad or without. */
    private fun loadAppOpen(flag: Ref.BooleanRef) {
        val adManager = AdManager.getInstance(this)
        val provider = adManager.getAdProvider() ?: return openMain(flag)
        provider.loadAppOpen(this, adManager.getAppOpenUnitId(), SplashRunnable(flag, this, 0))
    }

    /** Shows the loaded ad, then goes on; from here the timeout no longer applies. */
    private fun showAppOpen(flag: Ref.BooleanRef) {
        if (flag.element) return
        flag.element = true
        val provider = AdManager.getInstance(this).getAdProvider()
        if (provider == null) startMain() else provider.showAppOpen(this) { startMain() }
    }

    companion object {
        private const val TIMEOUT_MS = 5000L

        @JvmStatic
        fun onAppOpenLoadFallback(flag: Ref.BooleanRef, activity: SplashActivity) = activity.showAppOpen(flag)

        @JvmStatic
        fun onAppOpenLoadTimeout(flag: Ref.BooleanRef, activity: SplashActivity) = activity.openMain(flag)
    }
}
