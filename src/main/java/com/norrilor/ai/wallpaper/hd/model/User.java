package com.norrilor.ai.wallpaper.hd.model;

import java.io.Serializable;

/** A user entry of the saved user list (SharedPref.saveUserList). */
public class User implements Serializable {
}
