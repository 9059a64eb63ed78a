/*
 * Holds a wallpaper reply's status, total count and posts; the constructor starts them empty
 * rather than null.
 */
package com.norrilor.ai.wallpaper.hd.callback;

import com.norrilor.ai.wallpaper.hd.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

/** Reply of the wallpaper list and search calls. */
public class CallbackWallpaper {

    public String status;
    public int count_total;
    public List<Wallpaper> posts;

    public CallbackWallpaper() {
        status = "";
        count_total = 0;
        posts = new ArrayList<>();
    }
}
