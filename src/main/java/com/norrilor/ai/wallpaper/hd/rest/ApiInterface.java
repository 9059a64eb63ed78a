/*
 * Declares the Retrofit calls of the wallpaper API: the category list, a paged wallpaper list
 * narrowed by filter, order and category, a paged text search, and a category search. Each method
 * returns an unexecuted Call, which the caller then enqueues or executes.
 */
package com.norrilor.ai.wallpaper.hd.rest;

import com.norrilor.ai.wallpaper.hd.callback.CallbackCategory;
import com.norrilor.ai.wallpaper.hd.callback.CallbackWallpaper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The wallpaper API under {base_url}/api/v1/. */
public interface ApiInterface {

    @GET("categories")
    Call<CallbackCategory> getCategories();

    /**
     * page and count select the slice to return, and each argument becomes a query-string entry.
     * Retrofit leaves a null String query argument out of the URL.
     */
    @GET("wallpapers")
    Call<CallbackWallpaper> getWallpapers(
            @Query("page") int page,
            @Query("count") int count,
            @Query("filter") String filter,
            @Query("order") String order,
            @Query("category") String category
    );

    @GET("search")
    Call<CallbackWallpaper> getSearch(
            @Query("page") int page,
            @Query("count") int count,
            @Query("search") String search,
            @Query("order") String order
    );

    @GET("search_category")
    Call<CallbackCategory> getSearchCategory(
            @Query("search") String search
    );
}
