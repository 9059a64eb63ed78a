/*
 * Applies a wallpaper engine's visibility change on the Handler thread. When shown, it reads the
 * stored path and name, rebuilds the player through setupPlayer if they name a different file than
 * currentSource and a surface is still held, and otherwise resumes any existing player. When
 * hidden, it pauses and rewinds to the start.
 */
package com.norrilor.ai.wallpaper.hd.service;

import android.service.wallpaper.WallpaperService;

import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref;

/**
 * Runnable that handles onVisibilityChanged logic.
 * Mode 0 targets the GIF engine, any other mode the video engine.
 */
public final class VisibilityChangedTask implements Runnable {
    public final int mode;
    public final WallpaperService.Engine engine;
    public final boolean visible;

    public VisibilityChangedTask(WallpaperService.Engine engine, boolean visible, int mode) {
        this.mode = mode;
        this.engine = engine;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // Both branches run the same steps; mode 0 casts to GIFEngine and reads GIF preferences,
        // anything else casts to VideoEngine and reads MP4 preferences.
        switch (mode) {
            case 0:
                SetGIFAsWallpaperService.GIFEngine gifEngine = (SetGIFAsWallpaperService.GIFEngine) engine;
                if (visible) {
                    SharedPref prefs = new SharedPref(gifEngine.outerService.getApplicationContext());
                    String newPath = prefs.getGifPath();
                    String newName = prefs.getGifName();
                    String newSource = (newPath != null && newName != null)
                            ? newPath + "/" + newName : null;

                    // Example: currentSource is dir/a and prefs now give dir/b, so the strings
                    // differ and setupPlayer swaps the player; if prefs are unset, newSource is
                    // null and the existing player just resumes. A null surfaceHolder means the
                    // surface is gone, so no rebuild is tried.
                    if (newSource != null && !newSource.equals(gifEngine.currentSource)
                            && gifEngine.surfaceHolder != null) {
                        gifEngine.setupPlayer(gifEngine.surfaceHolder.getSurface());
                    } else if (gifEngine.player != null) {
                        gifEngine.player.setPlayWhenReady(true);
                    }
                } else {
                    if (gifEngine.player != null) {
                        gifEngine.player.setPlayWhenReady(false);
                        // Rewinding while hidden makes playback restart from the first frame when
                        // shown, which also replays a file in once mode that had already ended.
                        gifEngine.player.seekTo(0);
                    }
                }
                break;
            default:
                SetMp4AsWallpaperService.VideoEngine videoEngine = (SetMp4AsWallpaperService.VideoEngine) engine;
                if (visible) {
                    SharedPref prefs = new SharedPref(videoEngine.outerService.getApplicationContext());
                    String newPath = prefs.getMp4Path();
                    String newName = prefs.getMp4Name();
                    String newSource = (newPath != null && newName != null)
                            ? newPath + "/" + newName : null;

                    if (newSource != null && !newSource.equals(videoEngine.currentSource)
                            && videoEngine.surfaceHolder != null) {
                        videoEngine.setupPlayer(videoEngine.surfaceHolder.getSurface());
                    } else if (videoEngine.player != null) {
                        videoEngine.player.setPlayWhenReady(true);
                    }
                } else {
                    if (videoEngine.player != null) {
                        videoEngine.player.setPlayWhenReady(false);
                        videoEngine.player.seekTo(0);
                    }
                }
                break;
        }
    }
}
