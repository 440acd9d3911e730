// Stand-in for the ad SDK: a short-drama page (a placeholder, see VideoPagePlaceholder). The first
// freeEpisodeCount episodes are free; each reward video (rewardAdID) would unlock unlockEpisodeCount more.
package com.kc.openset.vc;

import android.os.Bundle;

public class ODVideoTubeFragment extends VideoPagePlaceholder {
    /**
     * @param underTabs    true when the page sits below a tab bar (other tabs exist)
     * @param inActivity   true in the full-screen activity, false when embedded in a fragment
     */
    public static ODVideoTubeFragment newInstance(String posId, String rewardAdID, int freeEpisodeCount,
                                                  int unlockEpisodeCount, boolean underTabs, boolean inActivity) {
        ODVideoTubeFragment fragment = new ODVideoTubeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_POS_ID, posId);
        args.putString("KEY_REWARD_AD_ID", rewardAdID);
        args.putInt("KEY_FREE_EPISODES", freeEpisodeCount);
        args.putInt("KEY_UNLOCK_EPISODES", unlockEpisodeCount);
        args.putBoolean("KEY_UNDER_TABS", underTabs);
        args.putBoolean("KEY_IN_ACTIVITY", inActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int videoType() {
        return 3;
    }

    @Override
    String label() {
        Bundle args = requireArguments();
        return "短剧 " + posId() + "\n免费 " + args.getInt("KEY_FREE_EPISODES")
                + " 集，每次解锁 " + args.getInt("KEY_UNLOCK_EPISODES") + " 集";
    }
}
