/*
 * Shows a full-screen preview of one wallpaper and applies it when the user taps the button. While
 * the screen is shown, the system bars are hidden. The media URL is resolved the same way here and
 * in performSetWallpaperPreview. Animated items play through an ExoPlayer-backed view and static
 * ones load through Coil. A tap sets a busy flag and hands off to performSetWallpaperPreview,
 * which picks the live or static path. Each path reports back through onComplete or onError on the
 * main thread, which clears the flag.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.service.SetGIFAsWallpaperService
import com.norrilor.ai.wallpaper.hd.service.SetMp4AsWallpaperService
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.util.WallpaperHelper

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors

/**
 * mode picks the target: 1 is home, 2 is lock, any other value means both. The same int is passed
 * unchanged down to the wallpaper calls. onSetComplete runs only from the success callback, never
 * on error.
 */
@Composable
fun WallpaperPreviewScreen(
    wallpaper: Wallpaper,
    mode: Int,
    onBack: () -> Unit,
    onSetComplete: () -> Unit
) {
    val context = LocalContext.current
    // If the composition's context is not itself an Activity, activity is null and the window
    // changes below are skipped entirely.
    val activity = context as? Activity
    
    // Keyed on Unit, so the bars are hidden once when the screen enters composition. onDispose
    // shows them again and turns decor fitting back on, so later screens get normal insets back.
    DisposableEffect(Unit) {
        val window = activity?.window
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            val systemBars = WindowInsetsCompat.Type.systemBars()
            insetsController.hide(systemBars)
            // The bars stay hidden, but an edge swipe brings them back for a moment.
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        onDispose {
            val innerWindow = activity?.window
            if (innerWindow != null) {
                val insetsController = WindowInsetsControllerCompat(innerWindow, innerWindow.decorView)
                val systemBars = WindowInsetsCompat.Type.systemBars()
                insetsController.show(systemBars)
                WindowCompat.setDecorFitsSystemWindows(innerWindow, true)
            }
        }
    }
    
    // Remembered so recompositions reuse one SharedPref instead of creating a new one each time.
    val sharedPref = remember { SharedPref(context) }
    
    // For type "url" the stored URL is used as is, and a null becomes an empty string. Any other
    // type joins baseUrl, "/upload/" and the file name, e.g. baseUrl B with image_upload "a.mp4"
    // gives "B/upload/a.mp4".
    val imageUrl = if (wallpaper.type == "url") {
        wallpaper.image_url ?: ""
    } else {
        "${sharedPref.baseUrl}/upload/${wallpaper.image_upload}"
    }
    
    val isAnimated = wallpaper.isAnimated()
    val shouldLoop = wallpaper.shouldLoop()
    
    // Shared by the click handler and both callbacks. While true, the button is disabled, shows
    // the spinner and ignores further clicks.
    var isSettingWallpaper by remember { mutableStateOf(false) }
    
    // Mode values other than 1 and 2, such as 0 or 3, fall through to the "both" label.
    val modeText = when (mode) {
        1 -> stringResource(R.string.wp_home)
        2 -> stringResource(R.string.wp_lock)
        else -> stringResource(R.string.wp_both)
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        if (isAnimated) {
            // Keyed on the URL and the loop flag, so a new player is built only when one of them
            // changes. The DisposableEffect below is keyed on the player, so it releases the old
            // instance when that happens.
            val exoPlayer = remember(imageUrl, shouldLoop) {
                ExoPlayer.Builder(context).build().apply {
                    setMediaItem(MediaItem.fromUri(Uri.parse(imageUrl)))
                    // REPEAT_MODE_ONE replays the single item forever, while OFF stops on the last
                    // frame. The volume is 0, so the preview plays silently.
                    repeatMode = if (shouldLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                    prepare()
                    playWhenReady = true
                    volume = 0f
                }
            }
            
            // Without this release, the player would keep decoding and holding its resources after
            // the user leaves the screen.
            DisposableEffect(exoPlayer) {
                onDispose { exoPlayer.release() }
            }
            
            // factory runs once to create the view. update runs on later recompositions and
            // reattaches the current player, so a player rebuilt by the remember above shows in
            // the same view.
            AndroidView(
                factory = { ctx ->
                    StyledPlayerView(ctx).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        useController = false
                        // FILL stretches the video to the view in both directions, ignoring its
                        // aspect ratio. Static images below use Crop instead, which keeps the
                        // ratio.
                        resizeMode = com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL
                        // Keeps the last frame on screen when the player is reset, instead of
                        // going blank.
                        setKeepContentOnPlayerReset(true)
                        player = exoPlayer
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { 
                    it.resizeMode = com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL
                    it.player = exoPlayer 
                }
            )
        } else {
            // Crop scales the image to cover the whole screen with its aspect ratio kept, trimming
            // the edges that overflow.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = wallpaper.image_name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        
        // The content is drawn edge to edge with decor fitting off, so this fixed top padding
        // keeps the back button and the label away from the top edge.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 48.dp, end = 20.dp).align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(44.dp).shadow(4.dp, RoundedCornerShape(50)).background(MaterialTheme.colorScheme.surface.copy(alpha = 0.85f), RoundedCornerShape(50))
            ) {
                Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back), tint = MaterialTheme.colorScheme.onSurface)
            }
            
            // Pill label that fills preview_mode_label with the mode text chosen above.
            Surface(
                shape = RoundedCornerShape(50),
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f),
                shadowElevation = 4.dp
            ) {
                Text(
                    text = stringResource(R.string.preview_mode_label, modeText),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        
        Box(modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 48.dp).align(Alignment.BottomCenter)) {
            // Double starts are blocked twice: enabled turns the button off, and the flag check
            // inside onClick ignores a click that arrives before that takes effect.
            Button(
                onClick = {
                    if (!isSettingWallpaper) {
                        isSettingWallpaper = true
                        // The flag is set before the call because the call returns at once while
                        // the work runs elsewhere. onError only clears the flag, so the user can
                        // simply tap again.
                        performSetWallpaperPreview(
                            context = context,
                            wallpaper = wallpaper,
                            mode = mode,
                            onComplete = {
                                isSettingWallpaper = false
                                onSetComplete()
                            },
                            onError = {
                                isSettingWallpaper = false // Reset state
                            }
                        )
                    }
                },
                enabled = !isSettingWallpaper,
                modifier = Modifier.fillMaxWidth().height(68.dp).shadow(12.dp, RoundedCornerShape(28.dp)),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = kawaiiDeepPink,
                    disabledContainerColor = Color.White.copy(alpha = 0.8f),
                    disabledContentColor = kawaiiDeepPink.copy(alpha = 0.6f)
                )
            ) {
                // The button content follows the flag: a spinner with "setting" text while busy, a
                // check icon with "set" text otherwise.
                if (isSettingWallpaper) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = kawaiiDeepPink,
                        strokeWidth = 3.dp
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Text(stringResource(R.string.setting_wallpaper), color = kawaiiDeepPink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                } else {
                    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(28.dp), tint = kawaiiDeepPink)
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(stringResource(R.string.set_wallpaper), color = kawaiiDeepPink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * Resolves the URL the same way the screen does, but creates its own SharedPref because this is
 * not a composable. A null URL becomes an empty string before dispatch. Animated items take the
 * live path and all others the static path.
 */
internal fun performSetWallpaperPreview(
    context: Context,
    wallpaper: Wallpaper,
    mode: Int,
    onComplete: () -> Unit,
    onError: () -> Unit
) {
    val sharedPref = SharedPref(context)
    
    val imageUrl = if (wallpaper.type == "url") {
        wallpaper.image_url
    } else {
        "${sharedPref.baseUrl}/upload/${wallpaper.image_upload}"
    }
    
    if (wallpaper.isAnimated()) {
        // The wallpaper itself is passed as well, because the live path reads its upload name,
        // media_type and playback_mode.
        setLiveWallpaperPreview(context, wallpaper, imageUrl ?: "", mode, onComplete, onError)
    } else {
        setStaticWallpaperPreview(context, imageUrl ?: "", mode, onComplete, onError)
    }
}

/**
 * Returns immediately. The download runs on a new thread, and every outcome is posted to the main
 * looper, so the callbacks can change Compose state and show toasts.
 */
private fun setLiveWallpaperPreview(
    context: Context,
    wallpaper: Wallpaper,
    url: String,
    mode: Int,
    onComplete: () -> Unit,
    onError: () -> Unit
) {
    Toast.makeText(context, context.getString(R.string.preparing_live_wallpaper), Toast.LENGTH_SHORT).show()
    
    // Any one of the three checks marks the item as a GIF. For example, a URL ending in "clip.GIF"
    // lowercases to ".gif" and matches. Anything that matches none of them is treated as MP4.
    val isGif = url.lowercase(Locale.ROOT).endsWith(".gif") || 
                (wallpaper.image_upload?.lowercase(Locale.ROOT)?.endsWith(".gif") == true) ||
                wallpaper.media_type == "gif"
    // A null playback_mode is stored as "loop".
    val playbackMode = wallpaper.playback_mode ?: "loop"
    val sharedPref = SharedPref(context)
    
    Thread {
        try {
            val extension = if (isGif) "gif" else "mp4"
            // The timestamp makes every download a new file. The cleanup below finds the older
            // ones by the "live_wallpaper" prefix and the extension.
            val fileName = "live_wallpaper_${System.currentTimeMillis()}.$extension"
            val cacheDir = context.cacheDir
            val file = File(cacheDir, fileName)
            
            val connection = URL(url).openConnection() as HttpURLConnection
            // The app's other clients' limits: a stalled server ends in the error path.
            connection.connectTimeout = 30_000
            connection.readTimeout = 30_000
            // Every failure from here on, including a malformed or empty URL, which already throws
            // in the URL constructor, lands in the outer catch.
            connection.connect()
            val inputStream = connection.inputStream
            val outputStream = FileOutputStream(file)
            
            val buffer = ByteArray(4096)
            var bytesRead: Int
            // read returns -1 at end of stream. Writing only bytesRead bytes keeps the last,
            // partly filled buffer from adding stale bytes.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
            outputStream.close()
            inputStream.close()
            connection.disconnect()
            
            // The directory, file name and playback mode are saved before the chooser intent is
            // sent below.
            if (isGif) {
                sharedPref.saveGif(cacheDir.absolutePath, fileName, playbackMode)
            } else {
                sharedPref.saveMp4(cacheDir.absolutePath, fileName, playbackMode)
            }
            
            // Remove older cached live wallpapers of the same type
            cacheDir.listFiles()?.filter {
                // Deletes only older files with the same extension, never the one just written. A
                // cached file of the other type is left alone, e.g. a fresh MP4 download keeps an
                // earlier GIF.
                it.name.startsWith("live_wallpaper") && it.name.endsWith(".$extension") && it.name != fileName
            }?.forEach { it.delete() }
            
            // startActivity, the toasts and the caller's state-changing callbacks all run on the
            // main thread through this post.
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                try {
                    val serviceClass = if (isGif) {
                        SetGIFAsWallpaperService::class.java
                    } else {
                        SetMp4AsWallpaperService::class.java
                    }
                    
                    // Clear our own live wallpaper first so the system picker applies the new file
                    try {
                        val wm = WallpaperManager.getInstance(context)
                        val info = wm.wallpaperInfo
                        // Clears only when the active live wallpaper is this same service. On API
                        // 24 and above, mode 1 clears home, mode 2 clears lock and any other value
                        // clears both. Older versions call clear() without flags. Any exception
                        // here is swallowed, so the chooser still opens.
                        if (info != null && info.component.className == serviceClass.name) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                when (mode) {
                                    1 -> wm.clear(WallpaperManager.FLAG_SYSTEM)
                                    2 -> wm.clear(WallpaperManager.FLAG_LOCK)
                                    else -> wm.clear(WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
                                }
                            } else {
                                wm.clear()
                            }
                        }
                    } catch (_: Exception) { }
                    
                    // The intent opens the system live-wallpaper chooser with this app's service
                    // preselected. onComplete below means that the chooser was started, not that
                    // the wallpaper was applied.
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
                        putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            ComponentName(context, serviceClass)
                        )
                        // Starting an activity from a context that is not an Activity requires
                        // NEW_TASK.
                        if (context !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    
                    context.startActivity(intent)
                    Toast.makeText(context, context.getString(R.string.apply_wallpaper_message), Toast.LENGTH_LONG).show()
                    onComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(context, context.getString(R.string.failed_animated_wallpaper), Toast.LENGTH_SHORT).show()
                    onError()
                }
            }
        } catch (e: Exception) {
            // Download, file or pref failures show wallpaper_error with the exception message, or
            // an empty string if there is none, and then call onError.
            e.printStackTrace()
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                Toast.makeText(
                    context,
                    context.getString(R.string.wallpaper_error, e.message ?: ""),
                    Toast.LENGTH_SHORT
                ).show()
                onError()
            }
        }
    }.start()
}

/**
 * Coil loads and decodes the URL asynchronously and delivers the result to the target callbacks on
 * the main thread. The disk-side apply then runs on a background executor.
 */
private fun setStaticWallpaperPreview(
    context: Context,
    url: String,
    mode: Int,
    onComplete: () -> Unit,
    onError: () -> Unit
) {
    Toast.makeText(context, context.getString(R.string.setting_wallpaper), Toast.LENGTH_SHORT).show()
    
    val imageLoader = ImageLoader(context)
    val request = ImageRequest.Builder(context)
        .data(url)
        .target(
            onSuccess = { result ->
                val bitmap = (result as? android.graphics.drawable.BitmapDrawable)?.bitmap
                
                if (bitmap != null) {
                    // A new single-thread executor is created per successful load. The finally
                    // block shuts it down after its one task, so its thread ends.
                    val executor = Executors.newSingleThreadExecutor()
                    val handler = android.os.Handler(android.os.Looper.getMainLooper())
                    
                    executor.execute {
                        try {
                            // mode is passed through unchanged, so WallpaperHelper sees the same
                            // 1, 2 or other value that the screen received.
                            WallpaperHelper.applyWallpaper(context, bitmap, mode)
                            
                            handler.post {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.wallpaper_set_successfully),
                                    Toast.LENGTH_SHORT
                                ).show()
                                onComplete()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            handler.post {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.failed_to_set_wallpaper),
                                    Toast.LENGTH_SHORT
                                ).show()
                                onError()
                            }
                        } finally {
                            executor.shutdown()
                        }
                    }
                } else {
                    // This branch already runs on the main thread, so the toast and onError are
                    // called directly without posting.
                    Toast.makeText(context, context.getString(R.string.null_bitmap_error), Toast.LENGTH_SHORT).show()
                    onError()
                }
            },
            onError = {
                onError()
            }
        )
        .build()
    
    // enqueue returns at once. A failed load reaches the target's onError, which calls onError
    // without showing any toast.
    imageLoader.enqueue(request)
}
