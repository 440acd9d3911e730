// Stand-in for the ad SDK: the interstitial ad, a placeholder over the activity's content until its
// "关闭" button is pressed.
package com.kc.openset;

import android.app.Activity;
import android.view.View;

public final class OSETInterstitial {
    private static final OSETInterstitial INSTANCE = new OSETInterstitial();

    private OSETInterstitial() {
    }

    public static OSETInterstitial getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String posId, OSETListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onError("-1", "no activity to show over");
            return;
        }
        final View[] box = new View[1];
        box[0] = AdPlaceholder.create(activity, v -> listener.onClick(), v -> {
            AdPlaceholder.remove(box[0]);
            listener.onClose();
        });
        AdPlaceholder.showOver(activity, box[0]);
        listener.onShow();
    }
}
