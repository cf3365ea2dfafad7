/*
 * Holds off playback until the view's surface exists. The view registers itself for its own
 * surface callbacks, and each surfaceCreated hands the stored url and the view to the handler.
 * setUrl and setMediaPlayerHandler must therefore be called before the surface is created, and
 * every recreated surface asks for play again.
 */
package com.obtator.videoplayerhandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A surface that has its VideoPlayerHandler play the url on it once the surface exists.
 */
public class CustomsurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private String url;
    private VideoPlayerHandler mediaPlayerHandler;

    public CustomsurfaceView(Context context) {
        this(context, null);
    }

    public CustomsurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMediaPlayerHandler(VideoPlayerHandler mediaPlayerHandler) {
        this.mediaPlayerHandler = mediaPlayerHandler;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayerHandler.play(url, this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
