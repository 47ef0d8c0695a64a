/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video view with overlay layouts: a cover (shown by the app), a start-load layout shown from
 * play() until the video is ready, and an error layout shown when playback fails.
 */
public class VideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private View coverView;
    private View errorView;
    private View startLoadView;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setVisible(startLoadView, View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setVisible(startLoadView, View.GONE);
                setVisible(errorView, View.VISIBLE);
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    public void setCoverLayout(int layoutRes) {
        coverView = overlay(coverView, layoutRes);
    }

    public void setErrorLayout(int layoutRes) {
        errorView = overlay(errorView, layoutRes);
        errorView.setVisibility(View.GONE);
    }

    public void setStartLoadLayout(int layoutRes) {
        startLoadView = overlay(startLoadView, layoutRes);
        startLoadView.setVisibility(View.GONE);
    }

    public void setCoverVisibility(int visibility) {
        setVisible(coverView, visibility);
    }

    public void setVideoPath(String url) {
        videoView.setVideoPath(url);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void play() {
        setVisible(errorView, View.GONE);
        if (!videoView.isPlaying()) {
            setVisible(startLoadView, View.VISIBLE);
        }
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /** Hides the error layout, before the video is set and played again. */
    public void retry() {
        setVisible(errorView, View.GONE);
    }

    public void release() {
        videoView.stopPlayback();
    }

    private View overlay(View old, int layoutRes) {
        if (old != null) {
            removeView(old);
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(view);
        return view;
    }

    private static void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
