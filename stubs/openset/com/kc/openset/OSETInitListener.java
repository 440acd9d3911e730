// Stand-in for the ad SDK: result of OSETSDK.init.
package com.kc.openset;

public interface OSETInitListener {
    void onSuccess();

    void onError(String code, String message);
}
