// Stand-in for the ad SDK: the splash ad. Shown into the caller's container at once; it closes on its
// "关闭" button or by itself after 5 s (main-looper Handler, so tests can advance the clock).
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class OSETSplash {
    static final long SHOW_MILLIS = 5000;
    private static final OSETSplash INSTANCE = new OSETSplash();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OSETSplash() {
    }

    public static OSETSplash getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, ViewGroup container, String posId, OSETListener listener) {
        if (activity == null || activity.isFinishing() || container == null) {
            listener.onError("-1", "no activity or container");
            return;
        }
        final View[] box = new View[1];
        // Close and timeout share one task so onClose fires once.
        final Runnable close = new Runnable() {
            boolean closed;

            @Override
            public void run() {
                if (closed) return;
                closed = true;
                handler.removeCallbacks(this);
                AdPlaceholder.remove(box[0]);
                listener.onClose();
            }
        };
        box[0] = AdPlaceholder.create(activity, v -> listener.onClick(), v -> close.run());
        container.addView(box[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onShow();
        handler.postDelayed(close, SHOW_MILLIS);
    }
}
