/*
 * Releases a wallpaper engine's ExoPlayer on whatever thread runs the posted task and clears the
 * field, so later tasks for that engine see no player.
 */
package com.norrilor.ai.wallpaper.hd.service;

import android.service.wallpaper.WallpaperService;

/**
 * Runnable that releases the engine's ExoPlayer instance.
 * Mode 0 targets the GIF engine, any other mode the video engine.
 */
public final class PlayerReleaseTask implements Runnable {
    public final int mode;
    public final WallpaperService.Engine engine;

    public PlayerReleaseTask(WallpaperService.Engine engine, int mode) {
        this.mode = mode;
        this.engine = engine;
    }

    @Override
    public final void run() {
        // mode must match the engine's class: 0 casts to GIFEngine, anything else to VideoEngine,
        // and a mismatch throws ClassCastException.
        switch (mode) {
            case 0:
                SetGIFAsWallpaperService.GIFEngine gifEngine = (SetGIFAsWallpaperService.GIFEngine) engine;
                // Both onSurfaceDestroyed and onDestroy post this task, so the null check turns
                // the second run into a no-op.
                if (gifEngine.player != null) {
                    gifEngine.player.release();
                    gifEngine.player = null;
                }
                break;
            default:
                SetMp4AsWallpaperService.VideoEngine videoEngine = (SetMp4AsWallpaperService.VideoEngine) engine;
                if (videoEngine.player != null) {
                    videoEngine.player.release();
                    videoEngine.player = null;
                }
                break;
        }
    }
}
