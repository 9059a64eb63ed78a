/*
 * Exposes favorite and rewarded wallpaper storage as suspend functions, each of which moves its
 * database call onto Dispatchers.IO so callers can invoke it from the main thread. The object
 * holds no state: every function fetches the data-access object afresh from the given context and
 * forwards to it. List and count queries turn a null result into an empty list or zero.
 */
package com.norrilor.ai.wallpaper.hd.database.dao

import android.content.Context
import com.norrilor.ai.wallpaper.hd.model.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DatabaseRepository {

    /**
     * Resolved on every call rather than cached, so each operation uses whatever AppDatabase.getDb
     * returns for the supplied context.
     */
    internal fun dao(context: Context) = AppDatabase.getDb(context).get()

    suspend fun addFavorite(context: Context, wallpaper: Wallpaper): Unit =
        withContext(Dispatchers.IO) {
            // Every nullable string field is stored as an empty string, so a Wallpaper with a null
            // image_name reads back with "" instead of null; views, downloads and rewarded pass
            // through unchanged, and time is the current epoch milliseconds.
            dao(context).addFavorite(
                time = System.currentTimeMillis(),
                image_id = wallpaper.image_id ?: "",
                image_name = wallpaper.image_name ?: "",
                image_upload = wallpaper.image_upload ?: "",
                image_url  = wallpaper.image_url  ?: "",
                type     = wallpaper.type   ?: "",
                resolution = wallpaper.resolution ?: "",
                size = wallpaper.size ?: "",
                mime   = wallpaper.mime ?: "",
                views     = wallpaper.views,
                downloads = wallpaper.downloads,
                featured = wallpaper.featured ?: "",
                tags = wallpaper.tags ?: "",
                category_id = wallpaper.category_id ?: "",
                category_name = wallpaper.category_name ?: "",
                rewarded  = wallpaper.rewarded,
                last_update = wallpaper.last_update ?: "",
                media_type = wallpaper.media_type ?: "",
                playback_mode = wallpaper.playback_mode ?: ""
            )
        }

    suspend fun getFavorite(context: Context, imageId: String) =
        withContext(Dispatchers.IO) {
            dao(context).getFavorite(imageId)
        }

    suspend fun isFavorite(context: Context, imageId: String) =
        withContext(Dispatchers.IO) {
            // True whenever the lookup returns a row for imageId; the row itself is discarded.
            dao(context).getFavorite(imageId) != null
        }

    suspend fun getAllFavorite(context: Context) =
        withContext(Dispatchers.IO) {
            // A null result becomes an empty list, so callers can iterate without a null check.
            dao(context).getAllFavorite() ?: listOf()
        }

    suspend fun getAllFavoriteCount(context: Context) =
        withContext(Dispatchers.IO) {
            // A null count reads as 0.
            dao(context).getAllFavoriteCount() ?: 0
        }

    suspend fun deleteFavorite(context: Context, imageId: String): Unit =
        withContext(Dispatchers.IO) {
            dao(context).deleteFavorite(imageId)
        }

    suspend fun deleteAllFavorite(context: Context): Unit =
        withContext(Dispatchers.IO) {
            dao(context).deleteAllFavorite()
        }

    suspend fun addRewarded(context: Context, imageId: String): Unit =
        withContext(Dispatchers.IO) {
            // Stores the id with the current epoch milliseconds.
            dao(context).addRewarded(System.currentTimeMillis(), imageId)
        }

    suspend fun getRewarded(context: Context, imageId: String) =
        withContext(Dispatchers.IO) {
            dao(context).getRewarded(imageId)
        }

    suspend fun getAllRewarded(context: Context) =
        withContext(Dispatchers.IO) {
            // Same empty-list fallback as getAllFavorite.
            dao(context).getAllRewarded() ?: listOf()
        }

    suspend fun deleteRewarded(context: Context, imageId: String): Unit =
        withContext(Dispatchers.IO) {
            dao(context).deleteRewarded(imageId)
        }

    suspend fun deleteAllRewarded(context: Context): Unit =
        withContext(Dispatchers.IO) {
            dao(context).deleteAllRewarded()
        }

}
