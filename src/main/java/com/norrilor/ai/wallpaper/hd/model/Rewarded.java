package com.norrilor.ai.wallpaper.hd.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A wallpaper unlocked by a rewarded ad (tbl_rewarded). */
@Entity(tableName = "tbl_rewarded")
public class Rewarded {

    @PrimaryKey
    public long saved_date;
    public String image_id;

    public Rewarded() {
    }
}
