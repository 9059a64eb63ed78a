/*
 * Shows a paged grid of wallpapers for one filter, order and category. WallpaperListScreen keeps
 * the list, total, page number and flags in Compose state. A first-page load runs when the screen
 * enters composition or its keys change. A snapshotFlow over the grid layout asks for the next
 * page as the last visible cell nears the end. Both loads go through fetchWallpapers and hand
 * their result to callback objects given the state holders. WallpaperGrid draws the cells, and a
 * tap passes the whole list and the index to openWallpaperDetail.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperDetail
import com.norrilor.ai.wallpaper.hd.callback.CallbackWallpaper
import com.norrilor.ai.wallpaper.hd.database.prefs.AdsPref
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.rest.NetworkError
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiLoading
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiNoInternet
import com.norrilor.ai.wallpaper.hd.ui.components.WallpaperItem
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.RequestThrottler
import com.norrilor.ai.wallpaper.hd.util.RewardUnlockStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Rows of thumbnails asked for per page: 4 rows, so 12 at the default 3 columns. */
private const val ROWS_PER_PAGE = 4

/**
 * Loads one page of wallpapers, from RequestThrottler's cache when it holds that page (unless
 * [forceRefresh]), else from the server, caching an "ok" reply. [onResult] gets the posts, the
 * server's total and null, or an empty list, 0 and the error.
 */
internal fun fetchWallpapers(
    baseUrl: String,
    page: Int,
    filter: String,
    order: String,
    category: String,
    spanCount: Int,
    forceRefresh: Boolean,
    onResult: (List<Wallpaper>, Int, NetworkError?) -> Unit
) {
    val cacheKey = RequestThrottler.wallpaperKey(page, filter, order, category)
    // With forceRefresh false, a cache hit calls onResult at once, before this function returns. A
    // network reply calls it later, from Retrofit's callback.
    if (!forceRefresh) {
        val cached = RequestThrottler.getCached<Pair<List<Wallpaper>, Int>>(cacheKey)
        if (cached != null) {
            onResult(cached.first, cached.second, null)
            return
        }
    }
    // Page size follows the column count, e.g. 3 columns ask for 12 posts and 2 columns ask for 8.
    RestAdapter.createAPI(baseUrl).getWallpapers(page, spanCount * ROWS_PER_PAGE, filter, order, category)
        .enqueue(object : Callback<CallbackWallpaper> {
            override fun onResponse(call: Call<CallbackWallpaper>, response: Response<CallbackWallpaper>) {
                val body = response.body()
                // All three checks must pass. An HTTP 200 whose body status is not "ok" takes the
                // error branch.
                if (response.isSuccessful && body != null && body.status == "ok") {
                    // Only good replies are cached, so a failed page is fetched again on the next
                    // call.
                    RequestThrottler.cache(cacheKey, Pair(body.posts, body.count_total))
                    onResult(body.posts, body.count_total, null)
                } else {
                    // Only a whole-number Retry-After is kept. A missing header or a date form
                    // gives null.
                    val retryAfter = response.headers()["Retry-After"]?.toIntOrNull()
                    // When fromHttpCode maps no error for this code, a ServerError carries the
                    // code and the body's status, or the HTTP message if there is no body.
                    onResult(emptyList(), 0, NetworkError.fromHttpCode(response.code(), retryAfter)
                        ?: NetworkError.ServerError(response.code(), body?.status ?: response.message()))
                }
            }

            override fun onFailure(call: Call<CallbackWallpaper>, t: Throwable) {
                // Called when no HTTP response arrived at all. The Throwable is mapped by
                // NetworkError.from.
                onResult(emptyList(), 0, NetworkError.from(t))
            }
        })
}

/** Opens the detail pager over [list], starting at [position]. */
internal fun openWallpaperDetail(context: Context, list: List<Wallpaper>, position: Int) {
    // The list is copied, so later changes to the screen's state list do not reach the pager. Both
    // statics must be set before the activity starts, because the detail screen gets nothing
    // through the Intent.
    Constant.wallpapers = ArrayList(list)
    Constant.position = position
    context.startActivity(Intent(context, ActivityWallpaperDetail::class.java))
}

/**
 * A grid of wallpapers for one filter, order and category (empty for all), paged from the server
 * as the user nears the end. A failed first page shows a retry screen.
 */
@Composable
fun WallpaperListScreen(filter: String, order: String, category: String = "") {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sharedPref = remember { SharedPref(context) }
    // rememberUpdatedState lets the long-lived effects and callbacks read .value at call time and
    // see the current base url and column count. Without it they would keep the values of the
    // first composition.
    val baseUrl = rememberUpdatedState(sharedPref.baseUrl)
    val spanCount = rememberUpdatedState(sharedPref.wallpaperSpanCount)

    // These holders use plain remember, not rememberSaveable, so leaving composition drops the
    // list. The first-page effect then loads it again, often from the cache.
    val wallpapers = remember { mutableStateOf<List<Wallpaper>>(emptyList()) }
    val totalCount = remember { mutableStateOf(0) }
    val hasMorePages = remember { mutableStateOf(false) }
    val networkError = remember { mutableStateOf<NetworkError?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val isPaging = remember { mutableStateOf(false) }
    val page = remember { mutableStateOf(1) }

    // Scroll position kept across the grid leaving and re-entering composition.
    val firstVisibleIndex = rememberSaveable { mutableStateOf(0) }
    val firstVisibleOffset = rememberSaveable { mutableStateOf(0) }
    // The saved index and offset are read only when the grid state is first created, which
    // restores the scroll position after re-entry.
    val gridState = rememberLazyGridState(firstVisibleIndex.value, firstVisibleOffset.value)

    // The wallpaper list is not cleared here, so a reload keeps the old cells on screen until the
    // callback replaces them. A retry after an error still reaches the server, because errors are
    // never cached.
    val loadFirstPage = {
        isLoading.value = true
        networkError.value = null
        page.value = 1
        fetchWallpapers(
            baseUrl.value, 1, filter, order, category, spanCount.value, false,
            WallpaperPageCallback(scope, filter, order, category, baseUrl, spanCount, wallpapers, totalCount, hasMorePages, networkError, isLoading)
        )
    }

    // Keyed on the three query values, so changing any of them starts a fresh first page.
    LaunchedEffect(filter, order, category) { loadFirstPage() }

    LaunchedEffect(gridState) {
        snapshotFlow(GridScrollPosition(gridState)).collect(ScrollPositionCollector(firstVisibleIndex, firstVisibleOffset))
    }

    // Next page once the last visible cell is within two rows of the end.
    LaunchedEffect(gridState) {
        // snapshotFlow emits only when the Boolean changes. Each true value therefore fires once
        // until the flags flip again. Example: 3 columns, 12 loaded and 40 in total fires once the
        // last visible index reaches 6.
        snapshotFlow {
            // When no cell is visible the index is -1, which keeps the check false unless the list
            // is tiny.
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            hasMorePages.value && !isPaging.value && !isLoading.value &&
                wallpapers.value.size < totalCount.value &&
                lastVisible >= wallpapers.value.size - 2 * spanCount.value
        }.collect { nearEnd ->
            if (nearEnd) {
                // Set before the request, so the condition turns false and no second request
                // starts while this one is in flight.
                isPaging.value = true
                // page is not moved forward here. The next page number and the page holder are
                // passed to WallpaperPagingCallback instead.
                val nextPage = page.value + 1
                fetchWallpapers(
                    baseUrl.value, nextPage, filter, order, category, spanCount.value, false,
                    WallpaperPagingCallback(scope, nextPage, isPaging, wallpapers, hasMorePages, page)
                )
            }
        }
    }

    when {
        // An error replaces even a loaded grid, and Retry runs the same first-page load.
        networkError.value != null -> KawaiiNoInternet(onRetry = loadFirstPage)
        // The full-screen spinner shows only while nothing is loaded. A reload over an existing
        // list keeps the grid visible.
        isLoading.value && wallpapers.value.isEmpty() ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { KawaiiLoading(size = 40.dp) }
        else -> WallpaperGrid(wallpapers.value, spanCount.value, baseUrl.value, sharedPref, isPaging.value, gridState)
    }
}

/** The wallpaper cells, a tap opening the detail over [wallpapers]; [isPaging] adds a spinner row. */
@Composable
internal fun WallpaperGrid(
    wallpapers: List<Wallpaper>,
    spanCount: Int,
    baseUrl: String,
    sharedPref: SharedPref,
    isPaging: Boolean = false,
    gridState: LazyGridState = rememberLazyGridState()
) {
    val context = LocalContext.current
    // Read once while this grid stays composed, so a change in AdsPref shows only after it is
    // composed afresh.
    val rewardedOn = remember { AdsPref(context).isRewardedPostDetails }
    LazyVerticalGrid(
        columns = GridCells.Fixed(spanCount),
        state = gridState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Premium, ads-free and unlock flags are read from prefs each time a cell is composed.
        // Each tap passes the full list so the pager can swipe to its neighbours.
        itemsIndexed(wallpapers, key = WallpaperKeyFactory) { index, wallpaper ->
            WallpaperItem(
                wallpaper = wallpaper,
                isPremium = sharedPref.isPremium,
                isRewarded = rewardedOn,
                isUnlocked = RewardUnlockStore.isUnlocked(context, wallpaper.image_id ?: ""),
                isAdsFreeActive = sharedPref.isAdsFreeActive,
                onClick = { openWallpaperDetail(context, wallpapers, index) },
                baseUrl = baseUrl
            )
        }
        if (isPaging) {
            // maxLineSpan makes the spinner fill a whole row below the last cells.
            item(span = { GridItemSpan(maxLineSpan) }, content = WallpaperListScreenLambdas.pagingSpinner)
        }
    }
}
