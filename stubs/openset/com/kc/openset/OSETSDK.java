// Stand-in for the ad SDK: SDK start. There is no server to register with, so a start with an app
// key succeeds at once.
package com.kc.openset;

import android.app.Application;
import android.text.TextUtils;

public final class OSETSDK {
    private static final OSETSDK INSTANCE = new OSETSDK();

    private OSETSDK() {
    }

    public static OSETSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String appKey, OSETInitListener listener) {
        if (app == null || TextUtils.isEmpty(appKey)) {
            listener.onError("-1", "no application or app key");
            return;
        }
        listener.onSuccess();
    }
}
