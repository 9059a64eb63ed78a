package com.norrilor.ai.wallpaper.hd.service;

import android.service.wallpaper.WallpaperService;

/**
 * Runnable that sets up the engine's player on a newly created surface.
 * Mode 0 targets the GIF engine, any other mode the video engine.
 */
public final class SurfaceCreatedTask implements Runnable {
    public final int mode;
    public final WallpaperService.Engine engine;
    public final android.view.SurfaceHolder holder;

    public SurfaceCreatedTask(WallpaperService.Engine engine, android.view.SurfaceHolder holder, int mode) {
        this.mode = mode;
        this.engine = engine;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Mode 0 expects a GIFEngine and any other value a VideoEngine, and the cast fails on a
        // mismatch. The surface comes from the holder captured when the task was posted.
        switch (mode) {
            case 0:
                ((SetGIFAsWallpaperService.GIFEngine) engine).setupPlayer(holder.getSurface());
                break;
            default:
                ((SetMp4AsWallpaperService.VideoEngine) engine).setupPlayer(holder.getSurface());
                break;
        }
    }
}
