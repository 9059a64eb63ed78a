package com.norrilor.ai.wallpaper.hd.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A wallpaper as the server sends it (JSON keys = field names) and as tbl_favorite stores it.
 */
@Entity(tableName = "tbl_favorite")
public class Wallpaper implements Serializable {

    @PrimaryKey
    public long saved_date;
    public String image_id;
    public String image_name;
    public String image_upload;
    public String image_url;
    public String image_thumb;
    public String type;
    public String resolution;
    public String size;
    public String mime;
    public int views;
    public int downloads;
    public String featured;
    public String tags;
    public String category_id;
    public String category_name;
    public String last_update;
    public int rewarded;
    public String media_type;
    public String playback_mode;

    public Wallpaper() {
    }

    /** GIF or video media, set as a live wallpaper; everything else is a still image. */
    public boolean isAnimated() {
        String m = mime == null ? "" : mime;
        String file = image_upload == null ? (image_url == null ? "" : image_url) : image_upload;
        file = file.toLowerCase();
        return "gif".equals(media_type) || "mp4".equals(media_type) || "video".equals(media_type)
                || m.contains("gif") || m.contains("mp4") || m.contains("octet-stream")
                || file.endsWith(".gif") || file.endsWith(".mp4");
    }

    /** Live wallpapers loop unless the server says they play once. */
    public boolean shouldLoop() {
        return !"once".equals(playback_mode);
    }

    @NonNull
    @Override
    public String toString() {
        return "Wallpaper{" + image_id + ", " + image_name + "}";
    }
}
