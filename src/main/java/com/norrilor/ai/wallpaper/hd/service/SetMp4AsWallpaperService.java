/*
 * Live wallpaper that plays the video file stored in SharedPref, muted, on the engine's surface,
 * looping or once. Engine callbacks only record state and post tasks to a main-looper Handler;
 * SurfaceCreatedTask, VisibilityChangedTask and PlayerReleaseTask then run in the order posted,
 * calling setupPlayer or releasing player. currentSource holds the path the current player was
 * built from, which VisibilityChangedTask compares against the preferences to decide whether to
 * rebuild.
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

public class SetMp4AsWallpaperService extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        /**
         * Mode value for the shared tasks; any value other than 0 selects their VideoEngine
         * branch.
         */
        public static final int ENGINE_ID = 1;
        public ExoPlayer player;
        public final Handler handler = new Handler(Looper.getMainLooper());
        public String currentSource = null;
        public SurfaceHolder surfaceHolder = null;
        // Enclosing service, used by the posted tasks to read preferences
        final SetMp4AsWallpaperService outerService = SetMp4AsWallpaperService.this;

        @Override
        public final void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            // The holder is captured now, but its surface is read only when the posted task runs.
            handler.post(new SurfaceCreatedTask(this, holder, ENGINE_ID));
        }

        public final void setupPlayer(Surface surface) {
            // Releasing first keeps at most one player per engine when setupPlayer is re-entered
            // for a new source.
            if (player != null) {
                player.release();
                player = null;
            }

            SharedPref prefs = new SharedPref(SetMp4AsWallpaperService.this.getApplicationContext());
            String mp4Path = prefs.getMp4Path();
            String mp4Name = prefs.getMp4Name();
            String playbackMode = prefs.getMp4PlaybackMode();

            if (mp4Path == null || mp4Name == null) {
                currentSource = null;
                return;
            }

            File videoFile = new File(mp4Path, mp4Name);
            if (!videoFile.exists()) {
                currentSource = null;
                return;
            }

            // Built in the same path plus "/" plus name form that VisibilityChangedTask uses, so
            // equal strings mean the same file.
            currentSource = mp4Path + "/" + mp4Name;

            player = new ExoPlayer.Builder(SetMp4AsWallpaperService.this.getApplicationContext())
                    .build();
            player.setVideoSurface(surface);

            if ("once".equals(playbackMode)) {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            } else {
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            }
            // Volume zero keeps the wallpaper silent even if the video has an audio track.
            player.setVolume(0f);

            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(videoFile)));
            player.prepare();
            // Playback starts as soon as preparation completes; VisibilityChangedTask pauses it
            // again while hidden.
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
