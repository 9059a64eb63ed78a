package com.norrilor.ai.wallpaper.hd.model;

import java.io.Serializable;

/** A tab of the home pager: its title, and the order, filter and category of the wallpapers it lists. */
public class Menu implements Serializable {

    public String title;
    public String order;
    public String filter;
    public String category;

    public Menu(String title, String order, String filter, String category) {
        this.title = title;
        this.order = order;
        this.filter = filter;
        this.category = category;
    }
}
