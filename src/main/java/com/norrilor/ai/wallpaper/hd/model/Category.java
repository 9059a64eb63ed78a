package com.norrilor.ai.wallpaper.hd.model;

import java.io.Serializable;

/** A wallpaper category as the server sends it. */
public class Category implements Serializable {

    public String category_id;
    public String category_name;
    public String category_image;

    public Category() {
    }
}
