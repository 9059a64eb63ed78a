/*
 * Renders a clickable category card: it works out the image URL, builds a cached Coil request for
 * a fixed-size thumbnail, and draws the category name over a gradient at the bottom. The base URL
 * comes from the baseUrl argument, then the app's shared preferences, then a fixed default.
 * Remembered values chain together: the URL and cache-key pair is recomputed only when the id, the
 * image or the base URL changes, and the request is rebuilt only when that pair changes. A shimmer
 * fills the card while loading, and a surface-variant fill shows on error.
 */
package com.norrilor.ai.wallpaper.hd.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.norrilor.ai.wallpaper.hd.activity.MyApplication
import com.norrilor.ai.wallpaper.hd.model.Category
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiShapes
import com.norrilor.ai.wallpaper.hd.util.ImageLoaderProvider

// Fixed thumbnail size, also part of the cache keys.
private const val CATEGORY_THUMB_WIDTH  = 400
/**
 * Both constants feed the request's size and the cache key, so changing them changes every key and
 * earlier cached thumbnails are no longer looked up.
 */
private const val CATEGORY_THUMB_HEIGHT = 280

/**
 * Category card showing the category image with its name over a gradient.
 * URLs are memoised; the ImageRequest is pre-built with a fixed cache key.
 */
@Composable
fun CategoryItem(
    category: Category,
    onClick: (Category) -> Unit,
    baseUrl: String? = null
) {
    val context = LocalContext.current

    // A non-null argument wins; otherwise the keyless remember reads the preference once while
    // this item stays composed, so later preference changes are not picked up until then.
    val resolvedBaseUrl = baseUrl ?: remember {
        MyApplication.instance?.sharedPref?.baseUrl
            ?: "https://api.example"
    }

    // Shared loader from ImageLoaderProvider.
    val categoryImageLoader = remember { ImageLoaderProvider.get(context) }

    // Example: id 7 with image "cats.jpg" gives the URL "<base>/upload/category/cats.jpg" and the
    // key "cat_thumb_7_400x280".
    val imageUrlAndCacheKey = remember(category.category_id, category.category_image, resolvedBaseUrl) {
        val url = if (category.category_image.startsWith("http://") ||
            category.category_image.startsWith("https://")
        ) {
            category.category_image
        } else {
            "$resolvedBaseUrl/upload/category/${category.category_image}"
        }
        // The key holds only the id and the size, not the URL, so both caches use one entry per
        // category id at this size.
        Pair(url, "cat_thumb_${category.category_id}_${CATEGORY_THUMB_WIDTH}x${CATEGORY_THUMB_HEIGHT}")
    }

    // The same key is used for the memory and disk caches, and the decoded size matches the size
    // in the key.
    val categoryImageRequest = remember(imageUrlAndCacheKey.first, imageUrlAndCacheKey.second) {
        ImageRequest.Builder(context)
            .data(imageUrlAndCacheKey.first)
            .memoryCacheKey(imageUrlAndCacheKey.second)
            .diskCacheKey(imageUrlAndCacheKey.second)
            .size(CATEGORY_THUMB_WIDTH, CATEGORY_THUMB_HEIGHT)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .crossfade(100)
            .build()
    }

    val placeholderBrush = shimmerBrush()

    // The card is 140 dp tall, and tapping anywhere on it passes the whole category back to
    // onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(140.dp)
            .clickable { onClick(category) },
        shape = kawaiiShapes.medium,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Crop fills the card at any aspect ratio, and the loading and error slots fill the
            // same area so the card keeps its layout.
            SubcomposeAsyncImage(
                model = categoryImageRequest,
                contentDescription = category.category_name,
                imageLoader = categoryImageLoader,
                modifier = Modifier.fillMaxSize(),
                loading = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(placeholderBrush)
                    )
                },
                error = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                    )
                },
                contentScale = ContentScale.Crop
            )

            // Category name over a primary-colour gradient at the bottom
            val primary = MaterialTheme.colorScheme.primary
            // The gradient is rebuilt only when the theme's primary colour changes; it fades from
            // transparent to 80% primary so the white text stays readable.
            val gradientBrush = remember(primary) {
                Brush.verticalGradient(
                    colors = listOf(Color.Transparent, primary.copy(alpha = 0.8f))
                )
            }

            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(gradientBrush)
                    .padding(12.dp)
            ) {
                // The name is upper-cased and kept to one line, with an ellipsis when it is too
                // wide for the card.
                Text(
                    text = category.category_name.uppercase(),
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
