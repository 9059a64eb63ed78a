package com.norrilor.ai.wallpaper.hd.util;

/** Called on the main thread when a task has finished. */
public interface OnCompleteListener {
    void onComplete();
}
