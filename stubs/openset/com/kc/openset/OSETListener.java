// Stand-in for the ad SDK: callbacks of the splash, interstitial and banner ads.
package com.kc.openset;

public interface OSETListener {
    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);
}
