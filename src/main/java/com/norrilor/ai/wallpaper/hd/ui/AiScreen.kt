/*
 * Runs the AI creation screen: a two-page pager with a create flow (category grid, then photo
 * upload and size choice, then the result) and a gallery of saved creations, plus the HTTP helpers
 * for the AI backend. Categories are fetched with OkHttp and filtered by device country. Tapping
 * one, once privacy consent is given, moves to the upload step, where the generate click checks
 * credits before a confirm dialog hands the job to AiGenerationManager. That manager's flows bring
 * the result back, which switches the step to RESULT. The screen's remembered MutableStates are
 * passed straight into the top-level helpers and action objects, which mutate them in place.
 */
package com.norrilor.ai.wallpaper.hd.ui

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.ad.AdManager
import com.norrilor.ai.wallpaper.hd.ad.IAdProvider
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiButton
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiCard
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiLoading
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiReviewDialog
import com.norrilor.ai.wallpaper.hd.ui.screens.settings.PrivacyPolicyClick
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.RateLaterAction
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.RateNowAction
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.ReviewDismissAction
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.util.AiGenerationManager
import com.norrilor.ai.wallpaper.hd.util.CreditManager
import com.norrilor.ai.wallpaper.hd.util.KawaiiReviewManager
import com.norrilor.ai.wallpaper.hd.util.Tools
import com.norrilor.ai.wallpaper.hd.util.WallpaperHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** The steps of the create page. */
enum class AiStep { CATEGORIES, UPLOAD, RESULT }

/** An output size the user can ask for. */
data class ImageSize(val label: String, val width: Int, val height: Int, val description: String)

/** Credits one generation costs. */
const val AI_GENERATION_COST = 1

/**
 * Base of every AI endpoint: aiRequest appends the path to it, and each call passes it to
 * RestAdapter.getClient.
 */
private const val AI_API = "https://backend.example/api/v3/ai"

/**
 * Each AI request carries the device id and country as headers. When Tools returns null, the
 * header is still sent with an empty value instead of being left out.
 */
private fun aiRequest(context: Context, path: String): Request.Builder = Request.Builder()
    .url("$AI_API/$path")
    .addHeader("X-Device-ID", Tools.getAndroidDeviceId(context) ?: "")
    .addHeader("X-Country", Tools.getDeviceCountryCode(context) ?: "")

/**
 * PNG is lossless, so Android ignores the 100 quality argument. NO_WRAP keeps the Base64 text free
 * of newline characters, so it can go into a single form field.
 */
private fun encodeImage(bitmap: Bitmap): String {
    val out = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}

/**
 * Fetches the AI categories for this device's country, ordered by position, and hands them to
 * onResult on the main thread (Compose state is written there); returns once onResult has run.
 */
suspend fun fetchCategories(context: Context, onResult: (List<AiCategory>) -> Unit) {
    // Any failure is caught below and turns into an empty list: a network error, a non-2xx status,
    // malformed JSON or an entry without an integer id. An error therefore reaches onResult
    // looking the same as an empty catalogue.
    val list = try {
        // use closes the response on every path, including the IOException thrown for a non-2xx
        // status.
        RestAdapter.getClient(AI_API).newCall(aiRequest(context, "categories").build()).execute().use { r ->
            if (!r.isSuccessful) throw IOException("HTTP ${r.code}")
            // A missing body parses as an empty array.
            val array = JSONArray(r.body?.string() ?: "[]")
            // The country is read once for the whole list. A category with no country_codes is
            // kept everywhere; otherwise it is kept only when the device code is in its list. For
            // example, codes ["US","GB"] hide it on a device reporting DE. A null country matches
            // no list, so only categories without codes pass. Sorting then uses
            // FetchCategoriesSortKey.
            val country = Tools.getDeviceCountryCode(context)
            (0 until array.length()).map { array.getJSONObject(it) }.map { o ->
                val codes = o.optJSONArray("country_codes") ?: JSONArray()
                // id is required: getInt throws on it, which drops the whole list. The other
                // fields fall back to defaults: title and thumbnail to "", trending to false,
                // country codes to none, number_of_pictures to 1 and position to 0.
                AiCategory(
                    o.getInt("id"), o.optString("title"), o.optString("thumbnail_url"),
                    (0 until codes.length()).map { codes.getString(it) }, o.optBoolean("is_trending"),
                    o.optInt("number_of_pictures", 1), o.optInt("position", 0),
                )
            }.filter { it.country_codes.isEmpty() || country in it.country_codes }
                .sortedWith(compareBy(FetchCategoriesSortKey))
        }
    } catch (e: Exception) {
        emptyList()
    }
    // Runs after use has closed the response, and the empty fallback takes the same route, so
    // onResult is called exactly once either way.
    withContext(Dispatchers.Main) { onResult(list) }
}

/** Sends the photos and the size to the server, which charges the device's credits. */
suspend fun generateImage(
    ctx: Context, input1: Bitmap, input2: Bitmap?, categoryId: Int, size: ImageSize, requestId: String,
): Result<Bitmap?> = withContext(Dispatchers.IO) {
    // runCatching turns any exception into a failed Result: network errors, the HTTP error thrown
    // below, and a null body hitting !!. The block runs on Dispatchers.IO because execute() blocks
    // the thread.
    runCatching {
        // The same requestId is what pollForResult later puts in its result path, so a caller can
        // ask again for this job's output.
        val form = FormBody.Builder()
            .add("request_id", requestId)
            .add("category_id", categoryId.toString())
            .add("width", size.width.toString())
            .add("height", size.height.toString())
            .add("image1", encodeImage(input1))
        // image2 is added only when a second photo exists, so the form holds one or two images.
        input2?.let { form.add("image2", encodeImage(it)) }
        val request = aiRequest(ctx, "generate").post(form.build()).build()
        // The response is closed by use as soon as the stream is decoded.
        RestAdapter.getClient(AI_API).newCall(request).execute().use { r ->
            if (!r.isSuccessful) throw IOException("HTTP ${r.code}")
            // decodeStream returns null for a body that is not a decodable image, which gives a
            // successful Result holding null rather than a failure.
            BitmapFactory.decodeStream(r.body!!.byteStream())
        }
    }
}

/** Asks the server for the result of an earlier request. */
suspend fun pollForResult(ctx: Context, requestId: String): Result<Bitmap?> = withContext(Dispatchers.IO) {
    // Handles the response the same way as generateImage: a non-2xx status fails the Result, and
    // an undecodable body succeeds with null.
    runCatching {
        RestAdapter.getClient(AI_API).newCall(aiRequest(ctx, "result/$requestId").build()).execute().use { r ->
            if (!r.isSuccessful) throw IOException("HTTP ${r.code}")
            BitmapFactory.decodeStream(r.body!!.byteStream())
        }
    }
}

/**
 * Rebuilds the creations from the JSON array stored in SharedPref. Missing JSON, a malformed entry
 * or a missing required key discards the whole list, not just that entry. Only categoryTitle is
 * optional, and it defaults to "".
 */
fun loadAiCreations(ctx: Context, pref: SharedPref): List<AiCreation> = try {
    val array = JSONArray(pref.aiCreationsJson)
    (0 until array.length()).map { array.getJSONObject(it) }.map { o ->
        AiCreation(
            o.getString("id"), o.getString("fileName"), o.getLong("createdAt"),
            o.getInt("width"), o.getInt("height"), o.optString("categoryTitle"),
        )
    }
} catch (e: Exception) {
    emptyList()
}

/**
 * Writes the same six keys that loadAiCreations reads and replaces the whole stored string, so an
 * empty list is stored as [].
 */
fun persistAiCreations(pref: SharedPref, list: List<AiCreation>) {
    val array = JSONArray()
    list.forEach { c ->
        array.put(
            JSONObject().put("id", c.id).put("fileName", c.fileName).put("createdAt", c.createdAt)
                .put("width", c.width).put("height", c.height).put("categoryTitle", c.categoryTitle)
        )
    }
    pref.aiCreationsJson = array.toString()
}

/** Opens the confirm dialog, or when the balance can't pay for a generation the watch-ad dialog or the credit shop. */
fun handleGenerateClick(
    isPremium: Boolean,
    isAdsFreeActive: State<Boolean>,
    context: Context,
    selectedCategory: MutableState<AiCategory?>,
    inputBitmap1: MutableState<Bitmap?>,
    inputBitmap2: MutableState<Bitmap?>,
    selectedSize: MutableState<ImageSize>,
    hasPurchasedCredits: State<Boolean>,
    creditBalance: State<Int>,
    showWatchAdDialog: MutableState<Boolean>,
    showConfirmDialog: MutableState<Boolean>,
) {
    // With no category selected there is nothing to generate, so the click is ignored without any
    // message.
    val category = selectedCategory.value ?: return
    // Photo 2 is demanded only when the category needs two or more pictures. For example,
    // number_of_pictures 2 with only photo 1 picked shows the toast and stops here.
    if (inputBitmap1.value == null || (category.number_of_pictures >= 2 && inputBitmap2.value == null)) {
        Toast.makeText(context, context.getString(R.string.ai_pick_photos_first), Toast.LENGTH_SHORT).show()
        return
    }
    when {
        // The branches are tried in order. A balance of at least AI_GENERATION_COST (1) always
        // goes to confirmation, even for premium users. The watch-ad dialog is reached only with a
        // balance below 1, by users who are not premium, not ad-free and have not bought credits.
        creditBalance.value >= AI_GENERATION_COST -> showConfirmDialog.value = true
        // Premium, ad-free and paying users aren't offered an ad: they go to get credits.
        isPremium || isAdsFreeActive.value || hasPurchasedCredits.value -> OpenSubscriptionAction(context)()
        else -> showWatchAdDialog.value = true
    }
}

/** Saves the image to the gallery's Pictures folder and returns its uri. */
private fun saveToGallery(context: Context, bitmap: Bitmap, title: String): Uri? = try {
    val values = ContentValues().apply {
        // The millisecond timestamp keeps repeated saves of one title from sharing a name. An
        // empty title becomes "AI", giving a name such as AI_<millis>.png.
        put(MediaStore.Images.Media.DISPLAY_NAME, "${title.ifEmpty { "AI" }}_${System.currentTimeMillis()}.png")
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // Puts the file in a subfolder of Pictures named after the app.
        put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + context.getString(R.string.app_name))
    }
    // If insert returns null, no row was created, so the write is skipped and null comes back. A
    // failing stream or compress is caught below and also gives null.
    context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
        context.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
} catch (e: Exception) {
    null
}

fun downloadImage(context: Context, bitmap: Bitmap, title: String) {
    // The toast reflects only whether a uri came back from saveToGallery.
    val saved = saveToGallery(context, bitmap, title) != null
    Toast.makeText(context, if (saved) R.string.ai_saved_to_gallery else R.string.download_failed, Toast.LENGTH_SHORT).show()
}

internal fun shareImage(context: Context, bitmap: Bitmap, title: String) {
    // Sharing goes through a gallery copy, so each share also saves the image into Pictures. If
    // that save fails, the share stops without a message.
    val uri = saveToGallery(context, bitmap, title) ?: return
    val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the MediaStore uri, and
    // createChooser shows the app picker on every share.
    context.startActivity(Intent.createChooser(send, context.getString(R.string.ai_btn_share_cd)))
}

/** target: 1 home, 2 lock, anything else both. */
fun setWallpaper(context: Context, bitmap: Bitmap, target: Int) {
    // Any exception from WallpaperHelper.applyWallpaper becomes the failure toast instead of
    // reaching the click handler.
    val ok = try {
        WallpaperHelper.applyWallpaper(context, bitmap, target); true
    } catch (e: Exception) {
        false
    }
    Toast.makeText(context, if (ok) R.string.ai_wallpaper_set else R.string.ai_wallpaper_set_failed, Toast.LENGTH_SHORT).show()
}

/**
 * Clears the generation held by AiGenerationManager first, then the local result, both photos and
 * the category, and returns to the category grid. selectedSize is not among the cleared states, so
 * the next generation starts with the last size chosen.
 */
fun resetToStart(
    context: Context,
    resultBitmap: MutableState<Bitmap?>,
    sharedPref: SharedPref,
    inputBitmap1: MutableState<Bitmap?>,
    inputBitmap2: MutableState<Bitmap?>,
    selectedCategory: MutableState<AiCategory?>,
    currentStep: MutableState<AiStep?>,
) {
    AiGenerationManager.reset(context)
    resultBitmap.value = null
    inputBitmap1.value = null
    inputBitmap2.value = null
    selectedCategory.value = null
    currentStep.value = AiStep.CATEGORIES
}

/** Asks the server for the credit a watched rewarded ad earns; returns the new balance. */
private suspend fun claimAdRewardCredit(context: Context): Int? = withContext(Dispatchers.IO) {
    // Sends a POST with an empty form body, so only the headers added by aiRequest go with it. A
    // non-2xx status, a body without credit_balance or any network error returns null.
    try {
        val request = aiRequest(context, "ad-reward").post(FormBody.Builder().build()).build()
        RestAdapter.getClient(AI_API).newCall(request).execute().use { r ->
            if (r.isSuccessful) JSONObject(r.body?.string() ?: "{}").getInt("credit_balance") else null
        }
    } catch (e: Exception) {
        null
    }
}

/** Shows a rewarded ad; once it is watched, the server adds a credit to the balance. */
private fun watchAdForCredit(activity: Activity?, scope: kotlinx.coroutines.CoroutineScope) {
    // An ad needs an Activity to show in, so without one the call does nothing.
    if (activity == null) return
    val adManager = AdManager.getInstance(activity)
    val provider = adManager?.adProvider
    // A missing AdManager or provider gets the same not-ready toast as a load error.
    if (provider == null) {
        Toast.makeText(activity, R.string.ai_ad_not_ready, Toast.LENGTH_SHORT).show()
        return
    }
    // The showing flag is raised before loading, and each of the three listener callbacks below
    // lowers it again.
    adManager.setRewardedAdShowing(true)
    // The unit id comes from the AdManager, and the listener's callbacks report how the ad ended.
    provider.loadRewarded(activity, adManager.rewardedUnitId, object : IAdProvider.RewardedAdListener {
        override fun onRewardedAdComplete() {
            adManager.setRewardedAdShowing(false)
            // The claim runs in the screen's rememberCoroutineScope. If the screen leaves
            // composition before the request returns, the coroutine is cancelled, so neither the
            // balance update nor the toast happens.
            scope.launch {
                val balance = claimAdRewardCredit(activity)
                // The server's returned balance is passed to CreditManager. On failure the local
                // balance is left as is, and the user sees the not-ready toast instead.
                if (balance != null) CreditManager.updateCredits(balance)
                Toast.makeText(
                    activity, if (balance != null) R.string.ai_ad_credit_added else R.string.ai_ad_not_ready, Toast.LENGTH_SHORT,
                ).show()
            }
        }

        // A dismissal only lowers the flag, with no toast and no credit claim.
        override fun onRewardedAdDismissed() = adManager.setRewardedAdShowing(false)

        override fun onRewardedAdError() {
            adManager.setRewardedAdShowing(false)
            Toast.makeText(activity, R.string.ai_ad_not_ready, Toast.LENGTH_SHORT).show()
        }
    })
}

/**
 * A null stream, an unreadable uri or an undecodable file all give null, and since the picker
 * assigns the result directly, that clears the photo slot.
 */
private fun decodePicked(context: Context, uri: Uri): Bitmap? = try {
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
} catch (e: Exception) {
    null
}

/**
 * A grid tile in a 0.75 (3:4) box: the thumbnail cropped to fill, a pill in the top-left for
 * categories of exactly two pictures, and the title at the bottom over a darkening gradient so it
 * stays readable on the image.
 */
@Composable
fun CategoryCard(category: AiCategory, onClick: () -> Unit) {
    KawaiiCard(modifier = Modifier.fillMaxWidth().padding(6.dp).clickable(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().aspectRatio(0.75f)) {
            AsyncImage(
                model = category.thumbnail_url, contentDescription = category.title,
                contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize(),
            )
            if (category.number_of_pictures == 2) {
                // The pill goes on categories whose number_of_pictures is exactly 2.
                Box(Modifier.padding(6.dp).background(kawaiiDeepPink, RoundedCornerShape(50))) { PhotosCountRow() }
            }
            Text(
                category.title, color = Color.White, fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xAA000000)))).padding(10.dp),
            )
        }
    }
}

/**
 * A full-width banner 160dp tall that TrendingItem presents with the same title overlay as
 * CategoryCard. The badge is drawn on every card, whatever the category data says.
 */
@Composable
fun TrendingCard(category: AiCategory, onClick: () -> Unit) {
    KawaiiCard(modifier = Modifier.fillMaxWidth().padding(6.dp).clickable(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().height(160.dp)) {
            AsyncImage(
                model = category.thumbnail_url, contentDescription = category.title,
                contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize(),
            )
            // Unconditional, unlike CategoryCard's pill.
            Box(Modifier.padding(8.dp).background(kawaiiDeepPink, RoundedCornerShape(50))) { NewBadgeRow() }
            Text(
                category.title, color = Color.White, fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xAA000000)))).padding(12.dp),
            )
        }
    }
}

/**
 * Top alignment keeps the emoji level with the first line when the text wraps.
 */
@Composable
fun PrivacyBulletPoint(emoji: String, text: String) {
    Row(verticalAlignment = Alignment.Top) {
        Text(emoji)
        Spacer(Modifier.width(8.dp))
        Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Covers the screen while a generation runs and takes every touch. */
@Composable
fun AiGeneratingOverlay() {
    // The clickable has a fresh interaction source, a null indication and an empty action, so it
    // consumes each tap without a ripple and nothing beneath it can be pressed.
    Box(
        Modifier.fillMaxSize().background(Color(0xB3000000))
            .clickable(MutableInteractionSource(), null, onClick = AiGeneratingOverlayEmptyAction),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            KawaiiLoading(56.dp)
            Spacer(Modifier.height(16.dp))
            Text(stringResource(R.string.ai_generating), color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Keeps the whole create flow in remembered MutableStates and hands them to helpers that change
 * them directly. Flows from CreditManager, SharedPref, AiGenerationManager and KawaiiReviewManager
 * supply the balance, premium and ad-free status, generation progress and the review prompt.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiScreen() {
    val context = LocalContext.current
    // Null when the context is not an Activity. In that case watching an ad and the review prompt
    // after a saved creation both do nothing.
    val activity = context as? Activity
    val sharedPref = remember { SharedPref(context) }
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Two pages: 0 is the create flow and 1 is the saved creations.
    val pagerState = rememberPagerState { 2 }

    val categories = remember { mutableStateOf<List<AiCategory>>(emptyList()) }
    val isCategoriesError = remember { mutableStateOf(false) }
    val isCategoriesLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    // Read from SharedPref once; after that, only the consent dialog's accept sets it.
    val hasAiConsent = remember { mutableStateOf(sharedPref.hasAiPrivacyConsent()) }
    val showPrivacyConsentDialog = remember { mutableStateOf(false) }
    // Holds the category tapped before consent was given, so it can be opened once the user
    // accepts.
    val pendingCategory = remember { mutableStateOf<AiCategory?>(null) }
    val selectedCategory = remember { mutableStateOf<AiCategory?>(null) }
    val inputBitmap1 = remember { mutableStateOf<Bitmap?>(null) }
    val inputBitmap2 = remember { mutableStateOf<Bitmap?>(null) }
    val resultBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // A null value falls to the when's else branch and shows the category grid, the same as
    // CATEGORIES.
    val currentStep = remember { mutableStateOf<AiStep?>(AiStep.CATEGORIES) }
    // Rebuilt on each recomposition so the labels follow the current locale. The remembered
    // selection may hold an older instance with other labels, so selection is compared by width
    // and height rather than by equality.
    val sizes = listOf(
        ImageSize(stringResource(R.string.ai_size_portrait), 1080, 1920, stringResource(R.string.ai_size_portrait_desc)),
        ImageSize(stringResource(R.string.ai_size_square), 1024, 1024, stringResource(R.string.ai_size_square_desc)),
        ImageSize(stringResource(R.string.ai_size_landscape), 1920, 1080, stringResource(R.string.ai_size_landscape_desc)),
    )
    // Starts at the portrait 1080×1920 entry and survives recomposition through remember.
    val selectedSize = remember { mutableStateOf(sizes[0]) }
    val showWatchAdDialog = remember { mutableStateOf(false) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    val showCreditSheet = remember { mutableStateOf(false) }
    val previewPayload = remember { mutableStateOf<AiPreviewPayload?>(null) }
    // Loaded once here, and reloaded only when AiGenerationManager reports a saved creation.
    val creations = remember { mutableStateOf(loadAiCreations(context, sharedPref)) }

    // These collected States recompose the screen each time their flows emit.
    val creditBalance = CreditManager.credits.collectAsState()
    val hasPurchasedCredits = CreditManager.hasPurchasedCredits.collectAsState()
    val isPremium = SharedPref.getPremiumFlow().collectAsState()
    val isAdsFreeActive = SharedPref.getAdFreeActiveFlow().collectAsState()
    val isGenerating = AiGenerationManager.isGenerating.collectAsState()
    val generated = AiGenerationManager.resultBitmap.collectAsState()
    val generationError = AiGenerationManager.error.collectAsState()
    val creationSaved = AiGenerationManager.creationSaved.collectAsState()
    val resultTitle = AiGenerationManager.categoryTitle.collectAsState()
    val showReview = KawaiiReviewManager.showReviewDialog.collectAsState()

    // Keyed on Unit, so it loads once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) { loadCategories(context, categories, isCategoriesError, isCategoriesLoading) }
    // Keyed on the lifecycle owner, so a different owner disposes this effect and registers a
    // fresh observer.
    DisposableEffect(lifecycleOwner) {
        // Picks up a result that finished, or was left pending, while the screen was away.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                AiGenerationManager.recoverPendingResult(context)
                CreditManager.refreshCredits()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The returned LifecycleObserverDisposable is what runs when the effect leaves composition
        // or its key changes.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    // Keyed on the bitmap itself, so each new result moves the flow to the result step, while a
    // null value changes nothing here.
    LaunchedEffect(generated.value) {
        generated.value?.let {
            resultBitmap.value = it
            currentStep.value = AiStep.RESULT
        }
    }
    // LaunchedEffect restarts only when its key changes. The flag therefore has to leave true, via
    // ackCreationSaved here, before a later save can fire this effect again.
    LaunchedEffect(creationSaved.value) {
        if (creationSaved.value) {
            creations.value = loadAiCreations(context, sharedPref)
            AiGenerationManager.ackCreationSaved()
            activity?.let { KawaiiReviewManager.triggerReviewAfterAiGeneration(it, sharedPref) }
        }
    }
    // Restarts only when the error value changes, so an unchanged error does not toast again on
    // recomposition.
    LaunchedEffect(generationError.value) {
        if (generationError.value != null) {
            Toast.makeText(context, R.string.ai_generation_failed, Toast.LENGTH_SHORT).show()
            // Refreshes the balance, passing true, after a failed generation.
            CreditManager.refreshCredits(true)
        }
    }

    // Receives the states themselves rather than their values, so it works on whatever they hold
    // when a category is tapped.
    val onCategorySelect = AiScreenCategoryClickAction(
        hasAiConsent, selectedCategory, inputBitmap1, inputBitmap2, resultBitmap, currentStep,
        pendingCategory, showPrivacyConsentDialog,
    )
    // A cancelled pick (null uri) keeps the current photo, while a picked but unreadable file
    // clears it.
    val picker1 = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { inputBitmap1.value = decodePicked(context, it) }
    }
    val picker2 = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { inputBitmap2.value = decodePicked(context, it) }
    }

    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(16.dp, 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.ai_title), style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f),
                )
                Surface(
                    onClick = ShowCreditSheetAction(showCreditSheet), shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.primaryContainer,
                ) {
                    Text(
                        stringResource(R.string.ai_credit_balance, creditBalance.value),
                        fontWeight = FontWeight.Bold, modifier = Modifier.padding(12.dp, 6.dp),
                    )
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // The list index is the pager page, so this order must match the pager: create
                // first, creations second.
                listOf(R.string.ai_tab_create, R.string.ai_tab_creations).forEachIndexed { page, title ->
                    TextButton(onClick = AiScreenScrollToPageAction(scope, pagerState, page)) {
                        AiScreenPageTitle(pagerState, page, stringResource(title))
                    }
                }
            }
            // Page 1 shows the gallery whatever the step, so switching tabs leaves an unfinished
            // create flow where it was.
            HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
                if (page == 1) {
                    CreationsPage(creations.value, CreationSelectedHandler(context, previewPayload))
                } else when (currentStep.value) {
                    AiStep.UPLOAD -> Column(
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A null category shows an empty title and a single photo slot.
                        val category = selectedCategory.value
                        TextButton(onClick = BackToCategoriesAction(currentStep), content = AiScreenLambdas.backToCategoriesContent)
                        Text(category?.title ?: "", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(12.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            PhotoSlot(stringResource(R.string.ai_photo_1), inputBitmap1.value, OpenImagePickerAction(picker1), Modifier.weight(1f))
                            // Uses the same threshold as handleGenerateClick, so the second slot
                            // appears exactly when photo 2 is required.
                            if ((category?.number_of_pictures ?: 1) >= 2) {
                                PhotoSlot(stringResource(R.string.ai_photo_2), inputBitmap2.value, OpenImagePickerAction(picker2), Modifier.weight(1f))
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                        Text(stringResource(R.string.ai_size_title), fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth())
                        sizes.forEach { size ->
                            val selected = selectedSize.value.width == size.width && selectedSize.value.height == size.height
                            Surface(
                                onClick = { selectedSize.value = size }, shape = RoundedCornerShape(12.dp),
                                color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                            ) {
                                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Column(Modifier.weight(1f)) {
                                        Text("${size.label} · ${size.width}×${size.height}", fontWeight = FontWeight.Bold)
                                        Text(size.description, style = MaterialTheme.typography.bodySmall)
                                    }
                                    if (selected) CheckIcon()
                                }
                            }
                        }
                        Spacer(Modifier.height(20.dp))
                        // isPremium is read now as a plain value, while the other flags go in as
                        // State so the action reads them at click time.
                        Button(
                            onClick = HandleGenerateClickAction(
                                isPremium.value, isAdsFreeActive, context, selectedCategory, inputBitmap1, inputBitmap2,
                                selectedSize, hasPurchasedCredits, creditBalance, showWatchAdDialog, showConfirmDialog,
                            ),
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                            content = AiScreenLambdas.generateButtonContent,
                        )
                    }
                    AiStep.RESULT -> Column(
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // With no result bitmap, the image is skipped and only the title and
                        // buttons show.
                        resultBitmap.value?.let {
                            Image(
                                it.asImageBitmap(), stringResource(R.string.ai_result),
                                Modifier.fillMaxWidth().height(360.dp).clip(RoundedCornerShape(16.dp)),
                            )
                        }
                        // Uses the title AiGenerationManager reports first, then the selected
                        // category's title, then an empty string.
                        Text(
                            resultTitle.value ?: selectedCategory.value?.title ?: "",
                            style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(8.dp),
                        )
                        val setWallpaper = SetWallpaperAction(resultBitmap, context)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The arguments 1, 2 and 3 are setWallpaper targets: home, lock and
                            // both.
                            OutlinedButton(onClick = { setWallpaper(1) }) { Text(stringResource(R.string.ai_set_home)) }
                            OutlinedButton(onClick = { setWallpaper(2) }) { Text(stringResource(R.string.ai_set_lock)) }
                            OutlinedButton(onClick = { setWallpaper(3) }) { Text(stringResource(R.string.ai_set_both)) }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedButton(onClick = DownloadImageAction(resultBitmap, context, selectedCategory)) {
                                Text(stringResource(R.string.ai_btn_download_cd))
                            }
                            Button(onClick = SetPreviewFromResultAction(resultBitmap, selectedCategory, selectedSize, previewPayload)) {
                                Text(stringResource(R.string.ai_preview))
                                ForwardArrowIcon()
                            }
                        }
                        KawaiiButton(
                            stringResource(R.string.ai_start_over),
                            ResetToStartAction(context, resultBitmap, sharedPref, inputBitmap1, inputBitmap2, selectedCategory, currentStep),
                            Modifier.fillMaxWidth().padding(top = 8.dp),
                        )
                        TextButton(onClick = BackToCategoriesAction(currentStep), content = AiScreenLambdas.backToCategoriesContent)
                    }
                    else -> PullToRefreshBox(
                        isRefreshing = isRefreshing.value,
                        onRefresh = {
                            isRefreshing.value = true
                            scope.launch { refreshCategories(context, categories, isCategoriesError, isRefreshing) }
                        },
                    ) {
                        // The trailing lambda is the retry. It sets loading before launching, so
                        // the grid shows the spinner instead of the error while loadCategories
                        // runs.
                        CategoriesGrid(categories.value, isCategoriesLoading.value, isCategoriesError.value, onCategorySelect) {
                            isCategoriesLoading.value = true
                            scope.launch { loadCategories(context, categories, isCategoriesError, isCategoriesLoading) }
                        }
                    }
                }
            }
        }

        // Declared after the pager column, so it covers the whole screen during generation.
        if (isGenerating.value) AiGeneratingOverlay()
        if (showReview.value) {
            KawaiiReviewDialog(onRateNow = RateNowAction, onRateLater = RateLaterAction, onDismiss = ReviewDismissAction)
        }

        // The preview is drawn over everything declared before it in this Box, and its back clears
        // the payload to close it. Setting the wallpaper from the preview uses target 3, both
        // screens.
        previewPayload.value?.let { p ->
            AiPreviewScreen(
                payload = p,
                onBack = { previewPayload.value = null },
                onShare = { shareImage(context, p.bitmap, p.title) },
                onDownload = { downloadImage(context, p.bitmap, p.title) },
                onSetWallpaper = { setWallpaper(context, p.bitmap, 3) },
            )
        }

        if (showPrivacyConsentDialog.value) {
            // Dismissing from outside closes the dialog but keeps pendingCategory, whereas decline
            // clears it.
            Dialog(onDismissRequest = { showPrivacyConsentDialog.value = false }) {
                Surface(shape = RoundedCornerShape(24.dp)) {
                    Column(Modifier.verticalScroll(rememberScrollState())) {
                        // Accept saves consent to SharedPref and the state before replaying the
                        // pending category, so the replayed onCategorySelect runs with consent
                        // already recorded.
                        AiPrivacyConsentDialogContent(
                            onReadPolicy = PrivacyPolicyClick(sharedPref, context),
                            onAccept = {
                                sharedPref.setAiPrivacyConsent(true)
                                hasAiConsent.value = true
                                showPrivacyConsentDialog.value = false
                                pendingCategory.value?.let(onCategorySelect)
                                pendingCategory.value = null
                            },
                            onDecline = {
                                showPrivacyConsentDialog.value = false
                                pendingCategory.value = null
                            },
                        )
                        PrivacyBulletList()
                    }
                }
            }
        }

        if (showCreditSheet.value) CreditSheet(sharedPref) { showCreditSheet.value = false }

        if (showWatchAdDialog.value) {
            // The animation is loaded only while this dialog is open, and it loops for as long as
            // the dialog shows.
            val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ai_watch_ad))
            val progress = animateLottieCompositionAsState(composition.value, iterations = LottieConstants.IterateForever)
            val dismiss = { showWatchAdDialog.value = false }
            Dialog(onDismissRequest = dismiss) {
                Surface(shape = RoundedCornerShape(24.dp)) {
                    // Watching closes the dialog before starting the ad, and the credit comes
                    // later through claimAdRewardCredit.
                    WatchAdForCreditDialogContent(
                        onWatchAd = {
                            dismiss()
                            watchAdForCredit(activity, scope)
                        },
                        onGetCredits = DismissAndOpenSubscriptionAction(dismiss, context),
                        onDismiss = dismiss,
                        compositionResult = composition,
                        progress = progress,
                    )
                }
            }
        }

        // Confirming rechecks the category and photo 1 because they are read from state at press
        // time. The application context is passed so the running generation is not handed this
        // activity. Photo 2 goes through as it stands.
        if (showConfirmDialog.value) {
            AlertDialog(
                onDismissRequest = { showConfirmDialog.value = false },
                title = { Text(stringResource(R.string.ai_confirm_title)) },
                text = { Text(stringResource(R.string.ai_confirm_text, AI_GENERATION_COST, creditBalance.value)) },
                confirmButton = {
                    TextButton(onClick = {
                        showConfirmDialog.value = false
                        val category = selectedCategory.value
                        val input1 = inputBitmap1.value
                        if (category != null && input1 != null) {
                            AiGenerationManager.startGeneration(
                                context.applicationContext, input1, inputBitmap2.value, category.id,
                                selectedSize.value, category.title,
                            )
                        }
                    }) { Text(stringResource(R.string.ai_generate_btn)) }
                },
                dismissButton = {
                    TextButton(onClick = { showConfirmDialog.value = false }) { Text(stringResource(R.string.cancel)) }
                },
            )
        }
    }
}

/**
 * A tappable slot with a 0.8 (4:5) aspect ratio that shows the picked bitmap cropped, or a plus
 * sign and the label while it is empty.
 */
@Composable
private fun PhotoSlot(label: String, bitmap: Bitmap?, onPick: () -> Unit, modifier: Modifier) {
    Surface(
        onClick = onPick, shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceVariant,
        modifier = modifier.aspectRatio(0.8f),
    ) {
        if (bitmap != null) {
            Image(bitmap.asImageBitmap(), label, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        } else {
            Box(contentAlignment = Alignment.Center) {
                Text("＋ $label", textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * A two-column grid whose status rows span both columns. Loading takes priority over error, and
 * categories are listed only when neither applies.
 */
@Composable
private fun CategoriesGrid(
    categories: List<AiCategory>,
    isLoading: Boolean,
    isError: Boolean,
    onCategorySelect: (AiCategory) -> Unit,
    onRetry: () -> Unit,
) {
    // Trending categories appear twice, in the trending section and again in the full list, so
    // their keys carry a "trending_" prefix to stay distinct from the plain ids.
    val trending = categories.filter { it.is_trending }
    LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize(), contentPadding = PaddingValues(10.dp)) {
        when {
            isLoading -> item(span = fullRowSpan) {
                Box(Modifier.fillMaxWidth().padding(48.dp), Alignment.Center) { KawaiiLoading(40.dp) }
            }
            isError -> item(span = fullRowSpan) {
                Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.ai_categories_error), textAlign = TextAlign.Center)
                    Spacer(Modifier.height(12.dp))
                    KawaiiButton(stringResource(R.string.empty_state_retry), onRetry)
                }
            }
            else -> {
                // The trending header and items are skipped when nothing is trending. The
                // all-categories header is always shown, even when the list is empty.
                if (trending.isNotEmpty()) {
                    item(span = fullRowSpan) { SectionTitle(stringResource(R.string.ai_trending)) }
                    items(
                        trending.size,
                        key = CategoriesViewItemKey({ "trending_" + (it as AiCategory).id }, trending),
                        span = CategoriesViewItemSpan({ scope, _ -> fullRowSpan(scope) }, trending),
                        contentType = CategoriesViewItemContentType(nullContentType, trending),
                    ) { TrendingItem(trending[it], onCategorySelect) }
                }
                item(span = fullRowSpan) { SectionTitle(stringResource(R.string.ai_all_categories)) }
                items(
                    categories.size,
                    key = CategoriesViewItemKey({ (it as AiCategory).id }, categories),
                    contentType = CategoriesViewItemContentType(nullContentType, categories),
                ) { CategoryGridItem(it, categories, onCategorySelect) }
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
}

/**
 * Each card loads the file named by fileName from filesDir/ai_creations.
 */
@Composable
private fun CreationsPage(creations: List<AiCreation>, onSelect: (AiCreation) -> Unit) {
    // An empty list shows a centred message instead of the grid.
    if (creations.isEmpty()) {
        Box(Modifier.fillMaxSize(), Alignment.Center) { Text(stringResource(R.string.ai_no_creations)) }
        return
    }
    val context = LocalContext.current
    LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize(), contentPadding = PaddingValues(10.dp)) {
        // Keyed by creation id, so the stored ids must be unique; a lazy grid throws on duplicate
        // keys.
        items(creations, key = { it.id }) { c ->
            KawaiiCard(Modifier.padding(6.dp).clickable { onSelect(c) }) {
                AsyncImage(
                    model = File(File(context.filesDir, "ai_creations"), c.fileName),
                    contentDescription = c.categoryTitle, contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.75f),
                )
                Text(c.categoryTitle, Modifier.padding(8.dp), fontWeight = FontWeight.Bold)
            }
        }
    }
}
