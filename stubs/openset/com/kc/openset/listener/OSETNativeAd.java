// Stand-in for the ad SDK: a loaded information ad and the view that shows it.
package com.kc.openset.listener;

import android.view.View;

public interface OSETNativeAd {
    View getExpressView();
}
