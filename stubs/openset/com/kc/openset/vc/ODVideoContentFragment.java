// Stand-in for the ad SDK: the page of recommended short videos (a placeholder, see
// VideoPagePlaceholder); it takes the whole extras and plays posIdRecommend.
package com.kc.openset.vc;

import android.os.Bundle;

public class ODVideoContentFragment extends VideoPagePlaceholder {
    public static ODVideoContentFragment newInstance(ODVCExtras extras) {
        ODVideoContentFragment fragment = new ODVideoContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_EXTRAS", extras);
        args.putString(KEY_POS_ID, extras == null ? null : extras.posIdRecommend);
        fragment.setArguments(args);
        return fragment;
    }

    public ODVideoContentFragment setFragmentVideoListener(OSETVCVideoListener listener) {
        this.videoListener = listener;
        return this;
    }

    @Override
    public int videoType() {
        return 0;
    }

    @Override
    String label() {
        return "推荐视频 " + posId();
    }
}
