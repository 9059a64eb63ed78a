/*
 * Hosts an Android WebView inside a Material scaffold whose top bar shows the title, or nothing
 * when it is null. The bar has a back arrow that calls onBack.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

// A titled page showing one url (a web link or a file:///android_asset page)
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewScreen(url: String?, title: String?, onBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title ?: "") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } }
            )
        }
    ) { padding ->
        AndroidView(
            modifier = Modifier.fillMaxSize().padding(padding),
            factory = { ctx ->
                WebView(ctx).apply {
                    // A plain WebViewClient keeps clicked links loading inside this view instead
                    // of handing them to another app.
                    webViewClient = WebViewClient()
                    // The url is loaded only in factory, which runs once when the view is created.
                    // A later url for the same composable does not reload, and a null url leaves
                    // the view blank.
                    if (url != null) loadUrl(url)
                }
            }
        )
    }
}
