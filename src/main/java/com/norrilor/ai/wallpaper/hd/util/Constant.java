package com.norrilor.ai.wallpaper.hd.util;

import com.norrilor.ai.wallpaper.hd.model.Wallpaper;

import java.util.ArrayList;

public class Constant {

    /** Set while a redirect gate is open; cleared when it closes. */
    public static boolean isAppOpen = false;

    /** The list the wallpaper detail pages through, and the page it opens at. */
    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    public static int position = 0;

    /** Sort orders the wallpaper API takes. */
    public static class Order {
        public static final String RECENT = "recent";
        public static final String POPULAR = "popular";
        public static final String RANDOM = "random";
    }

    /** Wallpaper filters the wallpaper API takes. */
    public static class Filter {
        public static final String BOTH = "both";
        public static final String WALLPAPER = "wallpaper";
        public static final String LIVE_WALLPAPER = "live";
        public static final String PREMIUM = "premium";
    }
}
