// Stand-in for the ad SDK: what the video pages share. A page shows a plain label instead of videos
// and reports playback as a player would: start when first resumed, pause on pause, resume after,
// and every VIDEO_MILLIS the video completes and the next one starts (main-looper Handler).
package com.kc.openset.vc;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.openset.vc.base.ODHomeBaseFragment;

abstract class VideoPagePlaceholder extends ODHomeBaseFragment {
    static final String KEY_POS_ID = "KEY_POS_ID";
    static final long VIDEO_MILLIS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    OSETVCVideoListener videoListener;
    private boolean started;
    /** Index of the video now playing, reported as videoState. */
    private int video;

    private final Runnable nextVideo = new Runnable() {
        @Override
        public void run() {
            if (videoListener != null) {
                videoListener.onVideoPlayCompleted(video, false, posId());
            }
            video++;
            if (videoListener != null) {
                videoListener.onVideoPlayStart(video, false, posId());
            }
            handler.postDelayed(this, VIDEO_MILLIS);
        }
    };

    abstract String label();

    String posId() {
        return getArguments() == null ? null : getArguments().getString(KEY_POS_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.BLACK);
        text.setTextColor(Color.WHITE);
        text.setText(label());
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoListener != null) {
            if (started) {
                videoListener.onVideoPlayResume(video, false, posId());
            } else {
                videoListener.onVideoPlayStart(video, false, posId());
            }
        }
        started = true;
        handler.postDelayed(nextVideo, VIDEO_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(nextVideo);
        if (videoListener != null) {
            videoListener.onVideoPlayPaused(video, false, posId());
        }
    }
}
