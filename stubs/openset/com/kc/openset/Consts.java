// Stand-in for the ad SDK: shared state of the video-content screens.
package com.kc.openset;

public final class Consts {
    /** Receives the video-content home activity's events; that activity clears it on destroy. */
    public static OSETVideoContentListener videoContentListener;

    private Consts() {
    }
}
