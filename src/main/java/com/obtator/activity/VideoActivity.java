/*
 * Plays the video whose URL comes in the intent, using a player handler held by the
 * LockApplication instance. On every resume and every configuration change, a new
 * CustomsurfaceView is built, given the URL and that handler, and placed as the only child of the
 * player container. onPause pauses the handler and onDestroy clears its player.
 */
package com.obtator.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.utilities.Constants;
import com.obtator.videoplayerhandler.CustomsurfaceView;

public class VideoActivity extends BaseAppCompactActivity {

    private String videoId = "";
    private String videoUrl;
    private CustomsurfaceView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the sensor rotate the screen into any orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        setContentView(R.layout.activity_video);
        Intent intent = getIntent();
        // Both extras must be present; otherwise videoUrl stays null and videoId stays empty.
        if (intent.hasExtra(Constants.VIDEO_URL) && intent.hasExtra(Constants.VIDEO_ID)) {
            videoUrl = intent.getStringExtra(Constants.VIDEO_URL);
            videoId = intent.getStringExtra(Constants.VIDEO_ID);
        }
    }

    @Override
    public boolean showAddOnThisScreen() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LockApplication.getInstance().getVideoPlayerHandler().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler gets this activity as its context before the new view is attached.
        // removeAllViews keeps a view from an earlier resume from staying stacked under the new
        // one.
        LockApplication.getInstance().getVideoPlayerHandler().set_context(this);
        playerView = new CustomsurfaceView(this);
        playerView.setUrl(videoUrl);
        playerView.setMediaPlayerHandler(LockApplication.getInstance().getVideoPlayerHandler());
        FrameLayout layout = findViewById(R.id.playercontainer);
        layout.removeAllViews();
        layout.addView(playerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockApplication.getInstance().getVideoPlayerHandler().clearPlayer(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LockApplication.getInstance().getVideoPlayerHandler().pause();
        playerView = new CustomsurfaceView(this);
        playerView.setUrl(videoUrl);
        playerView.setMediaPlayerHandler(LockApplication.getInstance().getVideoPlayerHandler());
        FrameLayout layout = findViewById(R.id.playercontainer);
        layout.removeAllViews();
        layout.addView(playerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (LockApplication.getInstance().getVideoPlayerHandler().getMediaController() != null) {
            LockApplication.getInstance().getVideoPlayerHandler().getMediaController().show();
        }
        return false;
    }
}
