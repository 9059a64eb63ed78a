/*
 * Holds a category response: status text, a count that starts at -1, and a category list created
 * empty.
 */
package com.norrilor.ai.wallpaper.hd.callback;

import com.norrilor.ai.wallpaper.hd.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CallbackCategory {

    public String status;
    public int count;
    public List<Category> categories;

    public CallbackCategory() {
        status = "";
        count = -1;
        categories = new ArrayList<>();
    }

}
