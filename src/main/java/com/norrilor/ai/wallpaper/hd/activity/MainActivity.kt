/*
 * Hosts the app's single Compose screen. onCreate picks light or dark from the stored theme mode,
 * then shows either a redirect dialog or the main layout, with GdprConsentPrompt composed
 * alongside. MainLayout combines a navigation drawer, a top bar, a bottom banner and a horizontal
 * pager whose page count depends on a flag handed to the credits-info callback. Both backend calls
 * use backendRequest, which adds device id and country headers to a path under BACKEND. sharedPref
 * must be set in onCreate before trackReferral and setContent, because both read it.
 */
package com.norrilor.ai.wallpaper.hd.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.ui.AiScreen
import com.norrilor.ai.wallpaper.hd.ui.screens.home.CategoriesPage
import com.norrilor.ai.wallpaper.hd.ui.screens.home.FavoritesPage
import com.norrilor.ai.wallpaper.hd.ui.screens.home.HomePage
import com.norrilor.ai.wallpaper.hd.ui.components.GdprConsentPrompt
import com.norrilor.ai.wallpaper.hd.ui.theme.KawaiiAppTheme
import com.norrilor.ai.wallpaper.hd.util.Tools
import kotlinx.coroutines.launch
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The composables below are member functions, so they can call startActivity and reach sharedPref
 * and backendRequest on this activity directly.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException. The drawer
     * composables read it through their MainActivity receiver.
     */
    lateinit var sharedPref: SharedPref

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, so content is laid out behind the system
        // bars from the start. The navigationBarsPadding modifiers in MainLayout keep the banner
        // and floating bar clear of the navigation bar.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Tools.applyTheme(this)
        sharedPref = SharedPref(this)
        // Runs after sharedPref is assigned, because the referrer listener reads the tracked set
        // from it.
        trackReferral()
        setContent {
            // The same state object goes to ThemeModeChangeHandler and MainActivityContent, so a
            // write to it from either recomposes the darkTheme choice below.
            val themeMode = remember { mutableStateOf(sharedPref.themeMode) }
            // The redirect is forced: the dialog has no way out but opening the link.
            val showRedirectDialog = remember { mutableStateOf(true) }
            val systemDark = isSystemInDarkTheme()
            // Mode 1 gives light and 2 gives dark. Mode 0, or any other stored value, follows
            // systemDark, which is read on every composition.
            val darkTheme = when (themeMode.value) {
                1 -> false
                2 -> true
                else -> systemDark
            }
            KawaiiAppTheme(darkTheme = darkTheme) {
                // redirectUrl is read from sharedPref on each recomposition of this block.
                // MainActivityContent decides whether the dialog or MainLayout is shown.
                MainActivityContent(sharedPref.redirectUrl, this, ThemeModeChangeHandler(this, themeMode), showRedirectDialog, themeMode).Content()
                // Composed in the same theme whichever branch MainActivityContent takes.
                GdprConsentPrompt(sharedPref)
            }
        }
    }

    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy, while the activity is still alive.
        AdManager.getInstance(this).destroyBanner()
        super.onDestroy()
    }

    /**
     * Builds, but does not send, a request to BACKEND with the path appended, e.g.
     * /api/v3/credits/info. A null device id or country code becomes an empty header value.
     * Callers choose the method: build() alone gives a GET, as in MainLayout, while trackReferral
     * adds post(body).
     */
    private fun backendRequest(path: String): Request.Builder = Request.Builder()
        .url("$BACKEND$path")
        .addHeader("X-Device-ID", Tools.getAndroidDeviceId(this).orEmpty())
        .addHeader("X-Country", Tools.getDeviceCountryCode(this).orEmpty())

    /** Reports the install's referrer (from the Play Store) to the backend once. */
    private fun trackReferral() {
        // A new client is made on each call; the finally block below ends the connection once the
        // referrer is read or the read fails.
        val client = InstallReferrerClient.newBuilder(this).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // Any response code other than OK returns before reading.
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) return
                // A failed read yields null, which the check below treats like an empty referrer,
                // so nothing is sent.
                val referralKey = try {
                    client.installReferrer.installReferrer
                } catch (e: Exception) {
                    null
                } finally {
                    client.endConnection()
                }
                // A referrer already in tracked_referrers is skipped, so a key found in the set
                // makes no request. The set and the key both go to ReferralTrackCallback.
                val trackedReferrers = sharedPref.getStringSet("tracked_referrers", emptySet())
                if (referralKey.isNullOrEmpty() || referralKey in trackedReferrers) return
                // The body is a JSON object with the single field referrer.
                val body = JSONObject().put("referrer", referralKey).toString().toRequestBody("application/json".toMediaType())
                // enqueue sends the request asynchronously on OkHttp's dispatcher, so the callback
                // runs off the main thread.
                RestAdapter.getClient(BACKEND).newCall(backendRequest("/api/v3/referrals/track").post(body).build())
                    .enqueue(ReferralTrackCallback(trackedReferrers, referralKey, this@MainActivity))
            }

            // Disconnects are ignored, and no reconnect is tried.
            override fun onInstallReferrerServiceDisconnected() {}
        })
    }

    /**
     * Back presses and outside clicks are disabled and onDismissRequest does nothing, so the
     * confirm button's onOpen is the dialog's one action. The title, text and button label are
     * shared single-instance lambdas.
     */
    @Composable
    fun RedirectDialog(redirectUrl: String, onOpen: () -> Unit) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { TextButton(onClick = onOpen, content = RedirectDialogButtonLabel.content) },
            title = RedirectDialogTitle.content,
            text = RedirectDialogText.content,
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun MainLayout(themeMode: Int, onThemeChange: (Int) -> Unit) {
        // Drawer state and scope survive recomposition. Opening and closing the drawer are suspend
        // calls, so they are launched in scope.
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        val isAiTabEnabled = remember { mutableStateOf(true) }
        // The count is read from isAiTabEnabled whenever the pager asks for it. True gives 4 pages
        // with AiScreen last; false gives 3 and drops it.
        val pagerState = rememberPagerState { if (isAiTabEnabled.value) 4 else 3 }
        // Keyed on Unit, so the credits-info request runs once when MainLayout enters composition,
        // not on recomposition. The callback gets the pager state, scope and flag through
        // AiTabToggleHandler.
        LaunchedEffect(Unit) {
            RestAdapter.getClient(BACKEND).newCall(backendRequest("/api/v3/credits/info").build())
                .enqueue(AiTabCheckCallback(AiTabToggleHandler(pagerState, scope, isAiTabEnabled), this@MainActivity))
        }
        // Registered only while MainLayout is composed, so back presses go to
        // MainLayoutBackAction, with the drawer state and scope, instead of straight to the
        // activity.
        BackHandler(onBack = MainLayoutBackAction(drawerState, scope, this))
        ModalNavigationDrawer(
            drawerState = drawerState,
            drawerContent = {
                SettingsDrawerContent(themeMode, MainLayoutThemeChange(onThemeChange, scope, drawerState)) {
                    // The drawer's premium action opens the same subscription screen as the crown
                    // button in the top bar.
                    startActivity(Intent(this, ActivitySubscription::class.java))
                }
            },
        ) {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = MainTopBarTitle.content,
                        navigationIcon = {
                            IconButton(onClick = { scope.launch { drawerState.open() } }, content = MainTopBarMenuIcon.content)
                        },
                        actions = {
                            IconButton(onClick = { startActivity(Intent().setClassName(this@MainActivity, "$packageName.activity.ActivitySearch")) }, content = MainTopBarSearchIcon.content)
                            ShinyCrownPremiumButton { startActivity(Intent(this@MainActivity, ActivitySubscription::class.java)) }
                        },
                    )
                },
                // The sticky banner, once ads may run; app open ads hide its container while they show.
                bottomBar = {
                    AndroidView(factory = { context ->
                        LinearLayout(context).also { container ->
                            val adManager = AdManager.getInstance(context)
                            // factory runs once, when the view is created, so the banner load is
                            // registered once per container.
                            adManager.whenReady { adManager.loadBanner(this@MainActivity, container) }
                        }
                    }, modifier = Modifier.fillMaxWidth().navigationBarsPadding())
                },
            ) { padding ->
                Box(Modifier.fillMaxSize().padding(padding)) {
                    // Every page index above 2 renders AiScreen; with 4 pages, only index 3 does.
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                        when (page) {
                            0 -> HomePage()
                            1 -> CategoriesPage()
                            2 -> FavoritesPage()
                            else -> AiScreen()
                        }
                    }
                    // Icons follow page order. take(pageCount) drops AutoAwesome when there are 3
                    // pages, so the bar always matches the pager.
                    val icons = listOf(Icons.Default.Home, Icons.Default.Category, Icons.Default.Favorite, Icons.Default.AutoAwesome)
                    // The floating bar is drawn over the pager at the bottom, inset 24dp and 64dp
                    // tall.
                    Surface(
                        modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(24.dp).fillMaxWidth().height(64.dp),
                        shape = RoundedCornerShape(32.dp),
                        tonalElevation = 6.dp,
                        shadowElevation = 8.dp,
                    ) {
                        // currentPage is passed as the selected index. A tap launches an animated
                        // scroll to the tapped index in scope.
                        FloatingNavContent(icons.take(pagerState.pageCount), pagerState.currentPage) {
                            scope.launch { pagerState.animateScrollToPage(it) }
                        }.Content()
                    }
                }
            }
        }
    }

    /**
     * Both helpers wrap onClick in DrawerItemClickAction. SettingsDrawerItem passes a null
     * subtitle, so DrawerRow shows only the title.
     */
    @Composable
    fun DrawerItem(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, subtitle: String, onClick: () -> Unit) =
        DrawerRow(icon, title, subtitle, DrawerItemClickAction(onClick))

    @Composable
    fun SettingsDrawerItem(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, onClick: () -> Unit) =
        DrawerRow(icon, title, null, DrawerItemClickAction(onClick))

    companion object {
        // The base for every backendRequest path, and the key handed to RestAdapter.getClient for
        // both calls.
        private const val BACKEND = "https://backend.example"
    }
}
