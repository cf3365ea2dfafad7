/*
 * Drives a single MediaPlayer for a url and serves as the MediaController's player. play binds the
 * player to a view's surface. It reuses the player when the url matches; otherwise it releases it
 * and prepares a new one asynchronously. The prepared flag guards every call that needs a prepared
 * player. playWhenPrepared lets a pause that arrives before preparation finishes cancel the
 * automatic start. clearPlayer with null forgets the url, so the next play prepares afresh.
 */
package com.obtator.videoplayerhandler;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Keeps one MediaPlayer for the app: plays a url on a CustomsurfaceView with a MediaController,
 * and carries on with the same player when the same url comes back on a new surface.
 */
public class VideoPlayerHandler implements MediaController.MediaPlayerControl {
    private Context context;
    private MediaPlayer player;
    private MediaController mediaController;
    private String url;
    /**
     * True from onPrepared until clearPlayer swaps or drops the player; start, seeking, duration
     * and position all wait on it.
     */
    private boolean prepared;
    private boolean playWhenPrepared;
    private int bufferPercentage;

    public void set_context(Context context) {
        this.context = context;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public void play(String url, CustomsurfaceView view) {
        playWhenPrepared = true;
        if (mediaController != null) {
            mediaController.hide();
        }
        // A fresh controller is anchored to each new view, even when the player is kept, so the
        // controls sit over the current surface.
        mediaController = new MediaController(context);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(view);
        if (player != null && url.equals(this.url)) {
            player.setDisplay(view.getHolder());
            // If the same url is still preparing, onPrepared starts it, because playWhenPrepared
            // was just set to true.
            if (prepared) {
                player.start();
            }
            return;
        }
        // Releases the old player and resets prepared and bufferPercentage. Because the argument
        // is not null, url and the controller are kept.
        clearPlayer(new MediaPlayer());
        this.url = url;
        player.setDisplay(view.getHolder());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    mp.start();
                    mediaController.show();
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            // On failure the player stays unprepared, so the controller's queries return 0 and
            // start does nothing.
            e.printStackTrace();
        }
    }

    /**
     * Releases the current player and keeps next in its place (null for none).
     */
    public void clearPlayer(MediaPlayer next) {
        if (player != null) {
            player.release();
        }
        player = next;
        prepared = false;
        bufferPercentage = 0;
        if (next == null) {
            url = null;
            if (mediaController != null) {
                mediaController.hide();
            }
            mediaController = null;
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // This needs only an existing player, not a prepared one.
        return player != null ? player.getAudioSessionId() : 0;
    }
}
