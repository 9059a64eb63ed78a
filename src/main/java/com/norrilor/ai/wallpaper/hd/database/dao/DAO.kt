/*
 * Declares the Room queries for two tables: tbl_favorite holds full wallpaper rows and
 * tbl_rewarded holds only a saved time and an image id. Every method is synchronous and written as
 * raw SQL, inserts included. Both list reads return the newest saved_date first.
 */
package com.norrilor.ai.wallpaper.hd.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.norrilor.ai.wallpaper.hd.model.Rewarded
import com.norrilor.ai.wallpaper.hd.model.Wallpaper

@Dao
interface DAO {

    /**
     * Room binds each :name to the parameter of that name, so the nineteen columns and the
     * nineteen parameters must stay paired whenever a column is added.
     */
    @Query("INSERT INTO tbl_favorite (saved_date, image_id, image_name, image_upload, image_url, type, resolution, size, mime, views, downloads, featured, tags, category_id, category_name, rewarded, last_update, media_type, playback_mode) VALUES (:time, :image_id, :image_name, :image_upload, :image_url, :type, :resolution, :size, :mime, :views, :downloads, :featured, :tags, :category_id, :category_name, :rewarded, :last_update, :media_type, :playback_mode)")
    fun addFavorite(
        time: Long, image_id: String, image_name: String, image_upload: String, image_url: String,
        type: String, resolution: String, size: String, mime: String, views: Int, downloads: Int,
        featured: String, tags: String, category_id: String, category_name: String, rewarded: Int,
        last_update: String, media_type: String, playback_mode: String
    )

    /**
     * Returns null when no row matches; LIMIT 1 keeps a single row if the same id was saved twice.
     */
    @Query("SELECT * FROM tbl_favorite WHERE image_id = :image_id LIMIT 1")
    fun getFavorite(image_id: String): Wallpaper?

    @Query("SELECT * FROM tbl_favorite ORDER BY saved_date DESC")
    fun getAllFavorite(): List<Wallpaper>?

    @Query("SELECT COUNT(*) FROM tbl_favorite")
    fun getAllFavoriteCount(): Int?

    @Query("DELETE FROM tbl_favorite WHERE image_id = :image_id")
    fun deleteFavorite(image_id: String)

    @Query("DELETE FROM tbl_favorite")
    fun deleteAllFavorite()

    @Query("INSERT INTO tbl_rewarded (saved_date, image_id) VALUES (:time, :image_id)")
    fun addRewarded(time: Long, image_id: String)

    @Query("SELECT * FROM tbl_rewarded WHERE image_id = :image_id LIMIT 1")
    fun getRewarded(image_id: String): Rewarded?

    @Query("SELECT * FROM tbl_rewarded ORDER BY saved_date DESC")
    fun getAllRewarded(): List<Rewarded>?

    @Query("DELETE FROM tbl_rewarded WHERE image_id = :image_id")
    fun deleteRewarded(image_id: String)

    @Query("DELETE FROM tbl_rewarded")
    fun deleteAllRewarded()
}
