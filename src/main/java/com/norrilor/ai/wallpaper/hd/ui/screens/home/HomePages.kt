package com.norrilor.ai.wallpaper.hd.ui.screens.home

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.activity.ActivityCategoryDetails
import com.norrilor.ai.wallpaper.hd.callback.CallbackCategory
import com.norrilor.ai.wallpaper.hd.database.dao.DatabaseRepository
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Category
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.ui.components.CategoryItem
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiLoading
import com.norrilor.ai.wallpaper.hd.ui.components.KawaiiNoInternet
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.WallpaperGrid
import com.norrilor.ai.wallpaper.hd.ui.screens.wallpaper.WallpaperListScreen
import com.norrilor.ai.wallpaper.hd.util.DefaultMenus
import com.norrilor.ai.wallpaper.hd.util.RequestThrottler
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// MainActivity's pages 0-2.

/** Tabs over the default menus (New, Live, Premium, Popular, Random), each a wallpaper list. */
@Composable
fun HomePage() {
    val menus = remember { DefaultMenus.get() }
    val pagerState = rememberPagerState { menus.size }
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize()) {
        PrimaryScrollableTabRow(selectedTabIndex = pagerState.currentPage, edgePadding = 8.dp) {
            menus.forEachIndexed { index, menu ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                    text = { Text(menu.title) }
                )
            }
        }
        // The home tabs list every category, with the key DataPreloader warms the first page under.
        HorizontalPager(pagerState, Modifier.weight(1f)) { index ->
            WallpaperListScreen(filter = menus[index].filter, order = menus[index].order)
        }
    }
}

/** Loads the categories, from RequestThrottler's cache when DataPreloader or a visit filled it. */
private fun fetchCategories(baseUrl: String, onResult: (List<Category>?) -> Unit) {
    val cacheKey = RequestThrottler.categoryKey()
    val cached = RequestThrottler.getCached<List<Category>>(cacheKey)
    if (cached != null) {
        onResult(cached)
        return
    }
    RestAdapter.createAPI(baseUrl).getCategories().enqueue(object : Callback<CallbackCategory> {
        override fun onResponse(call: Call<CallbackCategory>, response: Response<CallbackCategory>) {
            val body = response.body()
            if (response.isSuccessful && body != null && body.status == "ok") {
                RequestThrottler.cache(cacheKey, body.categories)
                onResult(body.categories)
            } else {
                onResult(null)
            }
        }

        override fun onFailure(call: Call<CallbackCategory>, t: Throwable) {
            onResult(null)
        }
    })
}

/** The server's categories as a grid; a tap lists that category's wallpapers. */
@Composable
fun CategoriesPage() {
    val context = LocalContext.current
    val sharedPref = remember { SharedPref(context) }
    // null while loading or after a failure
    val categories = remember { mutableStateOf<List<Category>?>(null) }
    val failed = remember { mutableStateOf(false) }
    val load = {
        failed.value = false
        fetchCategories(sharedPref.baseUrl) { list ->
            categories.value = list
            failed.value = list == null
        }
    }
    LaunchedEffect(Unit) { load() }

    val list = categories.value
    when {
        failed.value -> KawaiiNoInternet(onRetry = load)
        list == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { KawaiiLoading(size = 40.dp) }
        else -> LazyVerticalGrid(
            columns = GridCells.Fixed(sharedPref.categorySpanCount),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(list) { category ->
                CategoryItem(
                    category = category,
                    onClick = {
                        context.startActivity(
                            Intent(context, ActivityCategoryDetails::class.java)
                                .putExtra("category_id", it.category_id)
                                .putExtra("category_name", it.category_name)
                        )
                    },
                    baseUrl = sharedPref.baseUrl
                )
            }
        }
    }
}

/** The wallpapers saved in tbl_favorite, read again each time the screen resumes. */
@Composable
fun FavoritesPage() {
    val context = LocalContext.current
    val sharedPref = remember { SharedPref(context) }
    val scope = rememberCoroutineScope()
    val favorites = remember { mutableStateOf<List<Wallpaper>?>(null) }
    LifecycleResumeEffect(Unit) {
        val job = scope.launch { favorites.value = DatabaseRepository.getAllFavorite(context) }
        onPauseOrDispose { job.cancel() }
    }

    val list = favorites.value
    when {
        list == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { KawaiiLoading(size = 40.dp) }
        list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.favorites_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        else -> WallpaperGrid(list, sharedPref.wallpaperSpanCount, sharedPref.baseUrl, sharedPref)
    }
}
