// Stand-in for the ad SDK: events of the video-content home activity (via Consts.videoContentListener).
package com.kc.openset;

public interface OSETVideoContentListener {
    void startVideo(int videoState, boolean preloading, String message);

    void pauseVideo(int videoState, boolean preloading, String message);

    void resumeVideo(int videoState, boolean preloading, String message);

    void endVideo(int videoState, boolean preloading, String message);

    /** Watched time reached ODVCExtras.maxTime once more. */
    void onTimeOver();

    void onClose();
}
