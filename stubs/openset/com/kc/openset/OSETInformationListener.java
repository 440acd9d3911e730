// Stand-in for the ad SDK: callbacks of an information (native express) ad.
package com.kc.openset;

import android.view.View;

import com.kc.openset.listener.OSETNativeAd;

public interface OSETInformationListener {
    void loadSuccess(OSETNativeAd ad);

    void onRenderSuccess(View view);

    void onRenderFail(View view);

    void onShow(View view);

    void onVideoPlayError(View view, String code, String message);

    void onClick(View view);

    void onClose(View view);

    void onError(String code, String message);
}
