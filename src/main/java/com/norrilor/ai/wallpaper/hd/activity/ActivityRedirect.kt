/*
 * Shows a screen that offers to open the "redirect_url" extra outside the app, themed from the
 * stored theme mode like the crop screen. Closing, a successful redirect and destruction each set
 * Constant.isAppOpen to false, so the flag is cleared whichever way the screen goes away.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.Tools

class ActivityRedirect : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)
        // A missing extra becomes an empty string, so the redirect handler below only needs an
        // emptiness check.
        val redirectUrl = intent.getStringExtra("redirect_url") ?: ""
        val pref = SharedPref(this)

        setContent {
            val currentThemeMode = pref.getThemeMode()
            val systemInDarkTheme = isSystemInDarkTheme()
            val isDarkTheme = when (currentThemeMode) {
                1 -> false
                2 -> true
                else -> systemInDarkTheme
            }

            KawaiiAppTheme(darkTheme = isDarkTheme) {
                RedirectScreen(
                    url = redirectUrl,
                    onClose = {
                        Constant.isAppOpen = false
                        finish()
                    },
                    onRedirect = {
                        if (redirectUrl.isEmpty()) {
                            // An empty address is never parsed; the user sees a toast and the
                            // screen stays open.
                            Toast.makeText(this, getString(R.string.invalid_image_url), Toast.LENGTH_SHORT).show()
                        } else {
                            // If startActivity throws, for example when no app handles the
                            // ACTION_VIEW intent, the flag is left as it is and the activity stays
                            // open with a toast.
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)))
                                Constant.isAppOpen = false
                                finish()
                            } catch (_: Exception) {
                                Toast.makeText(this, getString(R.string.wrong_url), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Constant.isAppOpen = false
    }
}
