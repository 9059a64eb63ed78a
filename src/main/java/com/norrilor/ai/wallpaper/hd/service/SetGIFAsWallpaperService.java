/*
 * Live wallpaper that plays the file named in SharedPref through a muted ExoPlayer. Each engine
 * callback posts a SurfaceCreatedTask, VisibilityChangedTask or PlayerReleaseTask to a main-looper
 * Handler, and those tasks call setupPlayer or touch the public fields, so all player work runs in
 * posting order on one thread. currentSource records which file the player was built for, letting
 * VisibilityChangedTask rebuild only when the preferences point elsewhere.
 */
package com.norrilor.ai.wallpaper.hd.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.norrilor.ai.wallpaper.hd.database.prefs.SharedPref;

import java.io.File;

public class SetGIFAsWallpaperService extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        return new GIFEngine();
    }

    public class GIFEngine extends Engine {
        /**
         * Passed as mode to the shared tasks; 0 selects their GIFEngine branch.
         */
        public static final int ENGINE_ID = 0;
        public ExoPlayer player;
        public final Handler handler = new Handler(Looper.getMainLooper());
        public String currentSource = null;
        public SurfaceHolder surfaceHolder = null;
        // Enclosing service, used by the posted tasks to read preferences
        final SetGIFAsWallpaperService outerService = SetGIFAsWallpaperService.this;

        @Override
        public final void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Kept so VisibilityChangedTask can rebuild the player on this surface later; cleared
            // again when the surface is destroyed.
            surfaceHolder = holder;
            handler.post(new SurfaceCreatedTask(this, holder, ENGINE_ID));
        }

        public final void setupPlayer(Surface surface) {
            // The old player is released first, so a new surface or a preference change leaves
            // only one player for this engine.
            if (player != null) {
                player.release();
                player = null;
            }

            SharedPref prefs = new SharedPref(SetGIFAsWallpaperService.this.getApplicationContext());
            String gifPath = prefs.getGifPath();
            String gifName = prefs.getGifName();
            String playbackMode = prefs.getGifPlaybackMode();

            // With no stored file, or a file that no longer exists, the engine ends with no player
            // and a null currentSource, so the next visible event with a valid source tries again.
            if (gifPath == null || gifName == null) {
                currentSource = null;
                return;
            }

            File gifFile = new File(gifPath, gifName);
            if (!gifFile.exists()) {
                currentSource = null;
                return;
            }

            currentSource = gifPath + "/" + gifName;

            player = new ExoPlayer.Builder(SetGIFAsWallpaperService.this.getApplicationContext())
                    .build();
            player.setVideoSurface(surface);

            // Only the exact value "once" plays a single pass; null or any other mode loops the
            // file.
            if ("once".equals(playbackMode)) {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            } else {
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            }
            player.setVolume(0f);

            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(gifFile)));
            player.prepare();
            player.setPlayWhenReady(true);
        }

        @Override
        public final void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            handler.post(new VisibilityChangedTask(this, visible, ENGINE_ID));
        }

        @Override
        public final void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            surfaceHolder = null;
            handler.post(new PlayerReleaseTask(this, ENGINE_ID));
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            handler.post(new PlayerReleaseTask(this, ENGINE_ID));
        }
    }
}
