// Stand-in for the ad SDK: callbacks of a reward video.
package com.kc.openset;

public interface OSETRewardListener {
    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);

    void onVideoStart();

    void onVideoEnd();

    void onReward();
}
