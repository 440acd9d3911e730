// Stand-in for the ad SDK: events of the embeddable video-content home fragment.
package com.kc.openset.listener;

public interface OSETVideoContentFragmentListener {
    void startVideo(int videoState, boolean preloading, String message);

    void pauseVideo(int videoState, boolean preloading, String message);

    void resumeVideo(int videoState, boolean preloading, String message);

    void endVideo(int videoState, boolean preloading, String message);

    void onError(String code, String message);
}
