// Stand-in for the ad SDK: the settings of the video-content home (activity intent extra / fragment
// argument "KEY_EXTRAS"). Empty ids leave their tab out.
package com.kc.openset.vc;

import java.io.Serializable;

public class ODVCExtras implements Serializable {
    private static final long serialVersionUID = 1L;

    public String posIdRecommend;
    public String posIdPopular;
    public String posIdDiscover;
    public String posIdTube;
    public String posIdTube2;
    /** Reward video that unlocks short-drama episodes. */
    public String rewardAdID;
    public int freeEpisodeCount;
    public int unlockEpisodeCount;
    /** Index among the tabs actually built. */
    public int firstShowTabIndex;
    public boolean needBack;
    /** Seconds of watching per reward; 0 turns the watch timer off. */
    public int maxTime;
    public int rewardCount;
}
