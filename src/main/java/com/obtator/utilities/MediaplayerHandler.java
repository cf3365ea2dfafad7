/*
 * Keeps one MediaPlayer per caller-chosen key. The player is created lazily by the first playSound
 * for that key and reused by later calls until stopPlayer releases it and drops it from the map.
 * Pause and resume act only on a player that is already in the map; for an unknown key they do
 * nothing.
 */
package com.obtator.utilities;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Plays raw sounds, one MediaPlayer per key.
 */
public class MediaplayerHandler {
    private final Context context;
    /**
     * A key is present only while its player is unreleased, because stopPlayer removes the entry
     * before releasing the player.
     */
    private final HashMap<String, MediaPlayer> players = new HashMap<>();

    public MediaplayerHandler(Context context) {
        this.context = context;
    }

    public void playSound(String key, int rawRes, boolean loop) {
        MediaPlayer player = players.get(key);
        if (player == null) {
            player = MediaPlayer.create(context, rawRes);
            // MediaPlayer.create returns null when the resource cannot be prepared. Nothing is
            // cached in that case, so the next call for the key tries again.
            if (player == null) {
                return;
            }
            players.put(key, player);
        }
        player.setLooping(loop);
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public void pausePlayer(String key) {
        MediaPlayer player = players.get(key);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayer(String key) {
        MediaPlayer player = players.get(key);
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stopPlayer(String key) {
        MediaPlayer player = players.remove(key);
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
