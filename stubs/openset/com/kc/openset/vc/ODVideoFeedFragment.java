// Stand-in for the ad SDK: the page of popular videos (a placeholder, see VideoPagePlaceholder).
package com.kc.openset.vc;

import android.os.Bundle;

public class ODVideoFeedFragment extends VideoPagePlaceholder {
    public static ODVideoFeedFragment newInstance(String posId) {
        ODVideoFeedFragment fragment = new ODVideoFeedFragment();
        Bundle args = new Bundle();
        args.putString(KEY_POS_ID, posId);
        fragment.setArguments(args);
        return fragment;
    }

    public ODVideoFeedFragment setFragmentVideoListener(OSETVCVideoListener listener) {
        this.videoListener = listener;
        return this;
    }

    @Override
    public int videoType() {
        return 1;
    }

    @Override
    String label() {
        return "热门视频 " + posId();
    }
}
