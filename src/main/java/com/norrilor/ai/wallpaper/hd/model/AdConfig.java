package com.norrilor.ai.wallpaper.hd.model;

import java.io.Serializable;

/** The ad settings the server sends: whether ads run, and the unit id of each format. */
public class AdConfig implements Serializable {

    public boolean ads_enabled;
    public String app_open_id;
    public String banner_id;
    public String interstitial_id;
    public String rewarded_id;

    public AdConfig() {
    }
}
