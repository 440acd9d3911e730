// Stand-in for the ad SDK: pages of the video-content tabs. Only the shown page is resumed, so page
// pause/resume (and with it the watch timer) follows the selected tab.
package com.kc.openset.vc.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ODFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ODFragmentPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
