// Stand-in for the ad SDK: playback events of one video-content page.
package com.kc.openset.vc;

public interface OSETVCVideoListener {
    void onVideoPlayStart(int videoState, boolean preloading, String message);

    void onVideoPlayPaused(int videoState, boolean preloading, String message);

    void onVideoPlayResume(int videoState, boolean preloading, String message);

    void onVideoPlayCompleted(int videoState, boolean preloading, String message);

    void onVideoPlayError(int videoState, boolean preloading, String message, int what, int extra);
}
