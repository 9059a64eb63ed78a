/*
 * Lets the user search either wallpapers or categories and shows the results in a two-column grid,
 * with saved past queries offered as suggestions. SearchScreen creates every piece of mutable
 * state and passes the same MutableState holders to performSearch, so performSearch keeps no state
 * of its own and reports back only by writing into them. A search starts from the keyboard's
 * search action, a tapped history row, or non-empty initial tags. performSearch saves the query to
 * history, switches to loading, and enqueues a Retrofit call whose callbacks fill in results or an
 * error. The body reads those holders to choose among a spinner, an error message, the history
 * list or a result grid.
 */
package com.norrilor.ai.wallpaper.hd.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.NorthWest
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrilor.ai.wallpaper.hd.R
import com.norrilor.ai.wallpaper.hd.callback.CallbackCategory
import com.norrilor.ai.wallpaper.hd.callback.CallbackWallpaper
import com.norrilor.ai.wallpaper.hd.database.prefs.AdsPref
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref
import com.norrilor.ai.wallpaper.hd.model.Category
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import com.norrilor.ai.wallpaper.hd.ui.components.CategoryItem
import com.norrilor.ai.wallpaper.hd.ui.components.WallpaperItem
import com.norrilor.ai.wallpaper.hd.util.Constant
import com.norrilor.ai.wallpaper.hd.util.RewardUnlockStore
import android.content.Intent
import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiDeepPink
import com.norrilor.ai.wallpaper.hd.ui.theme.kawaiiPink
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Search screen with a wallpaper / category tab switch
@Composable
fun SearchScreen(
    initialQuery: String? = null,
    initialTags: String? = null,
    initialMode: String? = "wallpaper",
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // Wrapped in remember so one SharedPref instance is kept across recompositions and shared by
    // the history reads and every performSearch call.
    val pref = remember { SharedPref(context) }

    val adsPref = remember { AdsPref(context) }
    // Read once, on first composition, because remember has no key, so a later change to this ad
    // setting does not reach the grid while the screen stays open.
    val adRewardsPost = remember { adsPref.isRewardedPostDetails }
    // Collecting the flow as state makes the grid recompose when the ad-free flag changes, so each
    // WallpaperItem gets the current value.
    val adFreeState = SharedPref.getAdFreeActiveFlow().collectAsState()

    // Tags take precedence over the plain query
    val query = remember { mutableStateOf(initialTags ?: initialQuery ?: "") }

    // Either "wallpaper" or "category"
    val searchMode = remember { mutableStateOf(initialMode) }

    // Filled by loadHistory from the saved string set and read only by the suggestions list.
    val historyList = remember { mutableStateOf<List<String>>(emptyList()) }
    // Starts true so history shows when the screen opens; editing the text sets it true again, and
    // performSearch sets it false to reveal results.
    val showSuggestions = remember { mutableStateOf(true) }

    // Kept separate from categoryList, so switching modes does not erase the other mode's last
    // results.
    val postList = remember { mutableStateOf<List<Wallpaper>>(emptyList()) }
    val categoryList = remember { mutableStateOf<List<Category>>(emptyList()) }

    // While true, the body shows only the spinner; performSearch sets it true and each callback
    // sets it false.
    val isLoading = remember { mutableStateOf(false) }
    // A non-null value replaces the results area with this text; performSearch resets it to null
    // at the start of each search.
    val errorMsg = remember { mutableStateOf<String?>(null) }

    // Any exception while reading preferences leaves an empty list, so no suggestions are shown
    // rather than the screen failing.
    fun loadHistory() {
        historyList.value = try { pref.getStringSet(HISTORY_KEY, emptySet()).toList() } catch (e: Exception) { emptyList() }
    }

    // Reread whenever the suggestions come back, so a search just made is listed
    LaunchedEffect(showSuggestions.value) { loadHistory() }

    // Keyed on initialTags, so this runs once per distinct tags value and not on every
    // recomposition. performSearch only enqueues a request and does not suspend.
    LaunchedEffect(initialTags) {
        if (!initialTags.isNullOrEmpty()) {
            performSearch(focusManager, pref, isLoading, showSuggestions, errorMsg, searchMode, postList, categoryList, initialTags)
        }
    }

    // The top bar stacks the search field, the mode tabs and a divider; the content area below
    // receives the Scaffold padding so it starts under that bar.
    Scaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .statusBarsPadding()
            ) {
                // Capsule-shaped search field
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape)
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Invokes onBack directly; no search state is saved on leaving.
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }

                    // Each keystroke stores the text and turns suggestions back on, which also
                    // triggers the history reload keyed on showSuggestions.
                    TextField(
                        value = query.value,
                        onValueChange = { key ->
                            query.value = key
                            showSuggestions.value = true
                        },
                        placeholder = { Text("Search...") },
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {
                            performSearch(focusManager, pref, isLoading, showSuggestions, errorMsg, searchMode, postList, categoryList, query.value)
                        }),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )

                    // The clear button appears only while there is text. It empties the field and
                    // returns to suggestions, but the result lists are left as they were.
                    if (query.value.isNotEmpty()) {
                        IconButton(onClick = {
                            query.value = ""
                            showSuggestions.value = true
                        }) { Icon(Icons.Default.Close, null) }
                    }
                }

                // Tab bar
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // The onClick argument is the value returned by calling WallpaperModeTab
                    // during composition with the shared state holders, so that call runs again on
                    // every recomposition of the top bar.
                    SearchTab(
                        text = stringResource(R.string.search_tab_wallpapers),
                        selected = searchMode.value == "wallpaper",
                        onClick = WallpaperModeTab(searchMode, query, showSuggestions, focusManager, pref, isLoading, errorMsg, postList, categoryList)
                    )
                    // Same as the wallpaper tab, but built by CategoryModeTab and shown as
                    // selected only when the mode is exactly "category".
                    SearchTab(
                        text = stringResource(R.string.search_tab_categories),
                        selected = searchMode.value == "category",
                        onClick = CategoryModeTab(searchMode, query, showSuggestions, focusManager, pref, isLoading, errorMsg, postList, categoryList)
                    )
                }

                Divider(color = MaterialTheme.colorScheme.outlineVariant)
            }
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Priority is loading first, then error, then content, so a stale result list stays
            // hidden while a request is running or after a failure.
            if (isLoading.value) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = kawaiiPink)
            } else if (errorMsg.value != null) {
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.Search, null, Modifier.size(64.dp), tint = Color.LightGray)
                    Spacer(Modifier.height(16.dp))
                    // This branch is reached only after the non-null check above on the same
                    // state, so the non-null assertion holds for this read.
                    Text(errorMsg.value!!, color = Color.Gray)
                }
            } else {
                // History suggestions, wallpaper results or category results
                when {
                    // Suggestions win over results only while the flag is set and history is
                    // non-empty; with empty history the last results show even in suggestion mode.
                    showSuggestions.value && historyList.value.isNotEmpty() -> {
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            items(historyList.value) { item ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // Puts the tapped entry into the field before
                                            // searching, so the field and the search match and the
                                            // entry is saved to history again. Because history is
                                            // a set, it is not duplicated.
                                            query.value = item
                                            performSearch(focusManager, pref, isLoading, showSuggestions, errorMsg, searchMode, postList, categoryList, item)
                                        }
                                        .padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(Icons.Default.History, null, tint = Color.Gray, modifier = Modifier.size(20.dp))
                                    Spacer(Modifier.width(12.dp))
                                    Text(item)
                                    Spacer(Modifier.weight(1f))
                                    Icon(Icons.Default.NorthWest, null, tint = Color.Gray, modifier = Modifier.size(16.dp))
                                }
                            }
                        }
                    }
                    // Any mode other than "wallpaper", including null, falls through to the
                    // category grid, matching the category branch in performSearch.
                    searchMode.value == "wallpaper" -> {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The index from itemsIndexed is the tapped item's position in
                            // postList, which becomes Constant.position.
                            itemsIndexed(postList.value) { index, wall ->
                                WallpaperItem(
                                    wallpaper = wall,
                                    isPremium = pref.isPremium,
                                    isRewarded = adRewardsPost,
                                    isUnlocked = RewardUnlockStore.isUnlocked(context, wall.image_id ?: ""),
                                    isAdsFreeActive = adFreeState.value,
                                    onClick = {
                                        Constant.wallpapers = ArrayList(postList.value)
                                        Constant.position = index
                                        context.startActivity(Intent().setClassName(context, "com.norrilor.ai.wallpaper.hd.activity.ActivityWallpaperDetail"))
                                    },
                                    baseUrl = pref.baseUrl
                                )
                            }
                        }
                    }
                    else -> {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Each tap opens the category detail activity by class name, passing
                            // the tapped category's category_id and category_name as intent
                            // extras.
                            items(categoryList.value) { cat ->
                                CategoryItem(category = cat, onClick = {
                                    context.startActivity(Intent().setClassName(context, "com.norrilor.ai.wallpaper.hd.activity.ActivityCategoryDetails")
                                        .putExtra("category_id", it.category_id).putExtra("category_name", it.category_name))
                                }, baseUrl = pref.baseUrl)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Tab with a label and an underline indicator when selected.
 */
@Composable
fun SearchTab(text: String, selected: Boolean, onClick: () -> Unit) {
    // The clickable modifier comes before the padding, so the 8 dp bottom padding under the label
    // is part of the tap target.
    Box(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(bottom = 8.dp)
            .wrapContentWidth()
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Selection changes both colour and weight, so the active tab stands out even without
            // the underline.
            Text(
                text = text,
                color = if (selected) kawaiiDeepPink else Color.Gray,
                fontSize = 16.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
            if (selected) {
                // The underline is a 24 by 3 dp pill, and it is composed only for the selected
                // tab.
                Box(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(24.dp, 3.dp)
                        .background(kawaiiDeepPink, CircleShape)
                )
            }
        }
    }
}

// SharedPref string set holding the searches made
internal const val HISTORY_KEY = "search_history"

/**
 * Runs a wallpaper or category search for [queryText], depending on the current search mode,
 * and updates the loading, error and result states.
 */
internal fun performSearch(
    focusManager: FocusManager,
    sharedPref: SharedPref,
    isLoading: MutableState<Boolean>,
    showSuggestions: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    searchMode: MutableState<String?>,
    wallpapers: MutableState<List<Wallpaper>>,
    categories: MutableState<List<Category>>,
    queryText: String
) {
    // A blank query returns before anything else, so it is not saved to history, no state changes
    // and no request is sent.
    if (queryText.isBlank()) return
    // Each search made is kept in the history list
    sharedPref.putStringSet(HISTORY_KEY, sharedPref.getStringSet(HISTORY_KEY, emptySet()) + queryText)

    // State is set before the request is built. The spinner and the hidden suggestions show right
    // away, and any earlier error is cleared so it cannot cover the new results.
    isLoading.value = true
    showSuggestions.value = false
    errorMessage.value = null
    // Dropping focus takes the cursor out of the search field once a search starts.
    focusManager.clearFocus()

    // A new API client is built for every search from the base URL currently saved in preferences.
    val api = RestAdapter.createAPI(sharedPref.getBaseUrl())

    // Any mode other than "wallpaper", including null, takes the category branch.
    when (searchMode.value) {
        "wallpaper" -> {

            // A 3-column grid loads 15 items per page, otherwise 12
            val call = when (sharedPref.wallpaperSpanCount) {
                // Page is always 1. For example, a span count of 3 requests 15 recent matches,
                // while 2 or any other value requests 12.
                3 -> api.getSearch(1, 15, queryText, Constant.Order.RECENT)
                else -> api.getSearch(1, 12, queryText, Constant.Order.RECENT)
            }

            call.enqueue(object : Callback<CallbackWallpaper> {
                override fun onResponse(call: Call<CallbackWallpaper>, response: Response<CallbackWallpaper>) {
                    isLoading.value = false
                    // A missing body makes the status null, so it fails the "ok" test and ends in
                    // "Failed to load". In Retrofit this also covers non-2xx responses, whose body
                    // is null.
                    if (response.body()?.status == "ok") {
                        wallpapers.value = response.body()!!.posts
                        // An empty list still replaces the old results, and the error text then
                        // reports that nothing matched instead of showing an empty grid.
                        if (wallpapers.value.isEmpty()) { errorMessage.value = "No wallpapers found" }
                    } else { errorMessage.value = "Failed to load" }
                }

                override fun onFailure(call: Call<CallbackWallpaper>, t: Throwable) {
                    isLoading.value = false
                    // Called for network or conversion failures; the exception message is shown,
                    // or "Failed to load" when it is null. The earlier result list is kept but
                    // hidden by the error.
                    errorMessage.value = t.message ?: "Failed to load"
                }
            })
        }
        else -> {
            // Category search sends only the query text, with no page, count or order, so whatever
            // the endpoint returns fills the category grid.
            api.getSearchCategory(queryText).enqueue(object : Callback<CallbackCategory> {
                override fun onResponse(call: Call<CallbackCategory>, response: Response<CallbackCategory>) {
                    isLoading.value = false
                    if (response.body()?.status == "ok") {
                        // Same handling as the wallpaper branch: results replace the earlier
                        // category list, and an empty list shows "No categories found".
                        categories.value = response.body()!!.categories
                        if (categories.value.isEmpty()) { errorMessage.value = "No categories found" }
                    } else { errorMessage.value = "Failed to load" }
                }

                override fun onFailure(call: Call<CallbackCategory>, t: Throwable) {
                    // As in the wallpaper branch, loading stops and the message or the fallback
                    // text is shown.
                    isLoading.value = false
                    errorMessage.value = t.message ?: "Failed to load"
                }
            })
        }
    }
}
