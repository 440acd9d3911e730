// Stand-in for the ad SDK: the video-content entry point. Its placeholder pages hold no players or
// loaded ads, so destroy has nothing to release.
package com.kc.openset;

public final class OSETVideoContent {
    private static final OSETVideoContent INSTANCE = new OSETVideoContent();

    private OSETVideoContent() {
    }

    public static OSETVideoContent getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}
