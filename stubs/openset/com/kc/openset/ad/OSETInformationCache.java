// Stand-in for the ad SDK: the information (banner-like) ad. loadAd builds a placeholder of the set
// size and reports it as a real SDK does once its ad arrives: loadSuccess, onRenderSuccess, onShow
// (posted to the main looper, as the callers may be on another thread).
package com.kc.openset.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.AdPlaceholder;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.listener.OSETNativeAd;

public final class OSETInformationCache {
    private static final OSETInformationCache INSTANCE = new OSETInformationCache();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;
    private String posId;
    private OSETInformationListener listener;

    private OSETInformationCache() {
    }

    public static OSETInformationCache getInstance() {
        return INSTANCE;
    }

    /** Width in pixels; 0 fills the container. */
    public OSETInformationCache setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Height in pixels; 0 wraps the placeholder. */
    public OSETInformationCache setHeight(int height) {
        this.height = height;
        return this;
    }

    public OSETInformationCache setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    /** Preloading has nothing to fetch here: the placeholder is built when loadAd is called. */
    public OSETInformationCache startLoad() {
        return this;
    }

    public OSETInformationCache setOSETVideoListener(OSETInformationListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadAd(Activity activity) {
        final OSETInformationListener l = listener;
        if (l == null) return;
        handler.post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                l.onError("-1", "no activity for ad " + posId);
                return;
            }
            final View[] box = new View[1];
            box[0] = AdPlaceholder.create(activity, v -> l.onClick(box[0]), v -> {
                AdPlaceholder.remove(box[0]);
                l.onClose(box[0]);
            });
            box[0].setLayoutParams(new ViewGroup.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
            final View view = box[0];
            l.loadSuccess(new OSETNativeAd() {
                @Override
                public View getExpressView() {
                    return view;
                }
            });
            l.onRenderSuccess(view);
            l.onShow(view);
        });
    }
}
