// Stand-in for the ad SDK: the page of discover videos (a placeholder, see VideoPagePlaceholder).
package com.kc.openset.vc;

import android.os.Bundle;

public class ODVideoTabItemFragment extends VideoPagePlaceholder {
    public static ODVideoTabItemFragment newInstance(String posId) {
        ODVideoTabItemFragment fragment = new ODVideoTabItemFragment();
        Bundle args = new Bundle();
        args.putString(KEY_POS_ID, posId);
        fragment.setArguments(args);
        return fragment;
    }

    public ODVideoTabItemFragment setFragmentVideoListener(OSETVCVideoListener listener) {
        this.videoListener = listener;
        return this;
    }

    @Override
    public int videoType() {
        return 2;
    }

    @Override
    String label() {
        return "发现视频 " + posId();
    }
}
