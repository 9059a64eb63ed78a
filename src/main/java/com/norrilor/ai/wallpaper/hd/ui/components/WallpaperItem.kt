/*
 * Renders one clickable grid card for a wallpaper. It derives a thumbnail URL, a video flag and a
 * cache key from the wallpaper, then builds a Coil request at a fixed thumbnail size that reads
 * from and writes to both the memory and disk caches. Both values are remembered, so recomposition
 * reuses them until the image id changes. Badges overlay the image: a play icon for videos and a
 * lock for rewarded items the user has not unlocked by any route.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ProcessLifecycleOwner

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.videoFrameMillis

import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiShapes
import com.norrilor.ai.wallpaper.hd.util.ImageLoaderProvider

/**
 * Fixed decode size for every card. The width is also part of the cache key, so changing it
 * produces new keys rather than reusing old entries.
 */
private const val THUMB_W = 300
private const val THUMB_H = 500

private val bottomGradient = Brush.verticalGradient(
    colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f))
)

/**
 * Grid card for a wallpaper.
 *
 * Uses Coil [AsyncImage] with:
 *  - memory and disk caching under a per-image thumbnail key
 *  - downsized 300×500 thumbnails (not full-res)
 *  - a single extracted frame for video wallpapers
 */
@Composable
fun WallpaperItem(
    wallpaper: Wallpaper,
    isPremium: Boolean,
    isRewarded: Boolean,
    isUnlocked: Boolean,
    isAdsFreeActive: Boolean = false,
    onClick: () -> Unit,
    baseUrl: String? = null
) {
    val context = LocalContext.current
    // Keyed only on image_id: if baseUrl or other fields change while the id stays the same, the
    // values computed earlier are kept.
    val (imageUrl, isVideo, thumbnailCacheKey) = remember(wallpaper.image_id) {
        val url = computeUrl(wallpaper, baseUrl ?: "https://api.example")
        val mime = wallpaper.mime ?: ""
        val filename = wallpaper.image_upload ?: ""
        val fallbackUrl = wallpaper.image_url ?: ""
        // Null fields become empty strings here, and those never match. A mime containing
        // "octet-stream" is treated as video even without an .mp4 name.
        val isVideoWallpaper = mime.contains("mp4") || mime.contains("octet-stream")
                || filename.endsWith(".mp4") || fallbackUrl.endsWith(".mp4")
        // For example, image_id 42 gives "t_42_300". The same key is used for the memory and disk
        // caches.
        val cacheKey = "t_${wallpaper.image_id}_$THUMB_W"
        Triple(url, isVideoWallpaper, cacheKey)
    }

    // Reusable, app-wide ImageLoader.
    val imageLoader = remember {
        ImageLoaderProvider.get(context)
    }

    // Thumbnail request for the grid:
    val request = remember(thumbnailCacheKey) {
        ImageRequest.Builder(context)
            .data(imageUrl)
            .memoryCacheKey(thumbnailCacheKey)
            .diskCacheKey(thumbnailCacheKey)
            .size(THUMB_W, THUMB_H)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .crossfade(80)
            .apply {
                // Only video wallpapers get the frame offset and the process lifecycle binding;
                // still images use the request's default lifecycle.
                if (isVideo) {
                    // Extract a frame 100 ms into the video wallpaper
                    videoFrameMillis(100)
                    // Tie video frame loading to the process lifecycle
                    lifecycle(ProcessLifecycleOwner.get())
                }
            }
            .build()
    }

    // An aspect ratio of 0.6 equals 300/500, the thumbnail shape, so the Crop scaling below trims
    // little.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.6f)
            .clickable(onClick = onClick),
        shape = kawaiiShapes.medium,
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The placeholder color fills the card while the image loads, and stays visible if the
        // load yields nothing.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(placeholderColor)
        ) {
            // ── Thumbnail image (Coil) ──
            AsyncImage(
                model = request,
                contentDescription = null,
                imageLoader = imageLoader,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Video badge
            if (isVideo) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .background(Color.Black.copy(alpha = 0.5f), kawaiiShapes.extraSmall)
                        .padding(4.dp)
                )
            }

            // Rewarded lock badge
            if (wallpaper.rewarded == 1 && isRewarded && !isUnlocked && !isAdsFreeActive && !isPremium) {
                // Shown only when rewarded equals 1 and isRewarded is true, and none of
                // isUnlocked, isAdsFreeActive or isPremium is true. A premium user therefore never
                // sees the lock.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp)
                        .background(
                            MaterialTheme.colorScheme.primary,
                            kawaiiShapes.extraSmall
                        )
                        .padding(4.dp)
                ) {
                    Icon(
                        Icons.Default.Lock,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        }
    }
}

/**
 * Builds the thumbnail URL: the thumbnail path if set, else the direct URL or the uploaded file.
 */
private fun computeUrl(wallpaper: Wallpaper, baseUrl: String): String {
    // A non-empty thumbnail wins. A value starting with "http" (which includes "https") is used as
    // is; anything else is joined under the thumbs path.
    wallpaper.image_thumb?.let { thumb ->
        if (thumb.isNotEmpty()) {
            return if (thumb.startsWith("http")) thumb
            else "$baseUrl/upload/thumbs/$thumb"
        }
    }
    // Without a thumbnail, type "url" takes image_url even when an upload name exists. Otherwise
    // the upload path is used, and image_url is the last resort. A null image_url yields an empty
    // string.
    return when {
        wallpaper.type == "url" -> wallpaper.image_url ?: ""
        !wallpaper.image_upload.isNullOrEmpty() -> "$baseUrl/upload/${wallpaper.image_upload}"
        else -> wallpaper.image_url ?: ""
    }
}

private val placeholderColor = Color(0xFFFFE4EC) // faint pink tint
