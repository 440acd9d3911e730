// Stand-in for the ad SDK: the reward video. The placeholder "plays" for 5 s (main-looper Handler),
// then ends and rewards; closing it before the end gives no reward.
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class OSETRewardVideo {
    static final long VIDEO_MILLIS = 5000;
    private static final OSETRewardVideo INSTANCE = new OSETRewardVideo();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OSETRewardVideo() {
    }

    public static OSETRewardVideo getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String posId, OSETRewardListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onError("-1", "no activity to show over");
            return;
        }
        final Runnable end = () -> {
            listener.onVideoEnd();
            listener.onReward();
        };
        final View[] box = new View[1];
        box[0] = AdPlaceholder.create(activity, v -> listener.onClick(), v -> {
            handler.removeCallbacks(end);
            AdPlaceholder.remove(box[0]);
            listener.onClose();
        });
        AdPlaceholder.showOver(activity, box[0]);
        listener.onShow();
        listener.onVideoStart();
        handler.postDelayed(end, VIDEO_MILLIS);
    }
}
