// Stand-in for the ad SDK: base of the video-content pages and of the embeddable home fragment.
package com.kc.openset.vc.base;

import androidx.fragment.app.Fragment;

public abstract class ODHomeBaseFragment extends Fragment {
    /** Which kind of video page this is (-1 for the home that holds the tabs). */
    public abstract int videoType();

    /** The host asks the shown page first; true means the page consumed back. */
    public boolean onBackPressed() {
        return false;
    }
}
