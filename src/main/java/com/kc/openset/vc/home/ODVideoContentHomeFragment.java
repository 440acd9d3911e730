/*
 * Embeds the same tabbed video page as ODVideoContentHomeActivity inside a host screen, building
 * its child pages from ODVCExtras passed as fragment arguments. onViewCreated reads the arguments,
 * finds the pager and tab bar in the inflated view, then builds and selects the tabs, in that
 * order because the later steps read extras. Playback events from the tab pages are relayed to the
 * listener set through setListener; there is no watch timer, back button or status-bar padding
 * here. Back presses go to the selected child page.
 */
package com.kc.openset.vc.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.kc.openset.OSETVideoContent;
import com.kc.openset.R;
import com.kc.openset.listener.OSETVideoContentFragmentListener;
import com.kc.openset.vc.ODVCExtras;
import com.kc.openset.vc.ODVideoContentFragment;
import com.kc.openset.vc.ODVideoFeedFragment;
import com.kc.openset.vc.ODVideoTabItemFragment;
import com.kc.openset.vc.ODVideoTubeFragment;
import com.kc.openset.vc.OSETVCVideoListener;
import com.kc.openset.vc.base.ODFragmentPagerAdapter;
import com.kc.openset.vc.base.ODHomeBaseFragment;
import com.kc.openset.vc.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ODVideoContentHomeFragment extends ODHomeBaseFragment {
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Never null once readArguments has run.
     */
    private ODVCExtras extras;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Position of the selected tab, kept by the tab listener and used by onBackPressed.
     */
    private int currentTab;
    private int startTabIndex;
    /**
     * May be null; every relay checks it, and onDestroy clears it.
     */
    private OSETVideoContentFragmentListener listener;

    @Override
    public int videoType() {
        return -1;
    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    public ODVideoContentHomeFragment setListener(OSETVideoContentFragmentListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 视频变化监听
     */
    private final OSETVCVideoListener videoListener = new OSETVCVideoListener() {
        @Override
        public void onVideoPlayCompleted(int videoState, boolean preloading, String message) {
            if (listener != null) {
                listener.endVideo(videoState, preloading, message);
            }
        }

        @Override
        public void onVideoPlayError(int videoState, boolean preloading, String message, int what, int extra) {
            if (listener != null) {
                // Only the error's what and extra codes are passed on, as decimal strings;
                // videoState and message are dropped.
                listener.onError(what + "", extra + "");
            }
        }

        @Override
        public void onVideoPlayPaused(int videoState, boolean preloading, String message) {
            if (listener != null) {
                listener.pauseVideo(videoState, preloading, message);
            }
        }

        @Override
        public void onVideoPlayResume(int videoState, boolean preloading, String message) {
            if (listener != null) {
                listener.resumeVideo(videoState, preloading, message);
            }
        }

        @Override
        public void onVideoPlayStart(int videoState, boolean preloading, String message) {
            if (listener != null) {
                listener.startVideo(videoState, preloading, message);
            }
        }
    };

    /**
     * 静态入口
     */
    public static ODVideoContentHomeFragment newInstance(ODVCExtras extras) {
        ODVideoContentHomeFragment fragment = new ODVideoContentHomeFragment();
        Bundle bundle = new Bundle();
        // The key is written even when extras is null; readArguments then uses empty settings.
        bundle.putSerializable("KEY_EXTRAS", extras);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // readArguments must run first, because findViews is followed by initViews, which reads
        // extras.
        super.onViewCreated(view, savedInstanceState);
        //读取传递的参数
        readArguments();
        //查看页面view
        findViews(view);
        //初始化视频数据
        initViews();
    }

    /**
     * 读取传递过来的数据
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            extras = (ODVCExtras) arguments.getSerializable("KEY_EXTRAS");
            if (extras != null) {
                // An index at or past the tab count is reset to 0 in initViews.
                startTabIndex = extras.firstShowTabIndex;
            }
        }
        // Without extras the page runs on empty settings: no tabs.
        if (extras == null) {
            extras = new ODVCExtras();
        }
    }

    /**
     * 查找页面元素
     */
    private void findViews(View view) {
        viewPager = view.findViewById(R.id.vp_pager);
        tabLayout = view.findViewById(R.id.tl_tabs);
    }

    /**
     * 设置页面
     */
    private void initViews() {
        buildTabs();
        // For example, a firstShowTabIndex of 2 with two tabs selects the first tab.
        if (startTabIndex >= fragments.size()) {
            startTabIndex = 0;
        }
        viewPager.setCurrentItem(startTabIndex);

        // With zero or one tab, the tab bar is hidden.
        if (fragments.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 构建标签
     */
    private void buildTabs() {
        // A recreated view builds its tabs anew rather than after the earlier ones.
        tabTitles.clear();
        fragments.clear();
        // 添加推荐短视频页扣
        if (!TextUtils.isEmpty(extras.posIdRecommend)) {
            // Tabs are added in a fixed order, so a tab's index depends on which ids are set.
            tabTitles.add("推荐");
            fragments.add(ODVideoContentFragment.newInstance(extras).setFragmentVideoListener(videoListener));
        }

        // 添加热点视频页扣
        if (!TextUtils.isEmpty(extras.posIdPopular)) {
            tabTitles.add("热门");
            fragments.add(ODVideoFeedFragment.newInstance(extras.posIdPopular).setFragmentVideoListener(videoListener));
        }

        // 添加发现视频页扣
        if (!TextUtils.isEmpty(extras.posIdDiscover)) {
            tabTitles.add("发现");
            fragments.add(ODVideoTabItemFragment.newInstance(extras.posIdDiscover).setFragmentVideoListener(videoListener));
        }

        // 添加短剧1页扣
        if (!TextUtils.isEmpty(extras.posIdTube)) {
            tabTitles.add("短剧" + (TextUtils.isEmpty(extras.posIdTube2) ? "" : "1"));
            // Same tube-tab rules as in ODVideoContentHomeActivity, except that the last argument
            // is false here.
            fragments.add(ODVideoTubeFragment.newInstance(extras.posIdTube, extras.rewardAdID,
                    extras.freeEpisodeCount, extras.unlockEpisodeCount,
                    fragments.size() != 0 || !TextUtils.isEmpty(extras.posIdTube2), false));
        }

        // 添加短剧2页扣
        if (!TextUtils.isEmpty(extras.posIdTube2)) {
            tabTitles.add("短剧" + (TextUtils.isEmpty(extras.posIdTube) ? "" : "2"));
            fragments.add(ODVideoTubeFragment.newInstance(extras.posIdTube2, extras.rewardAdID,
                    extras.freeEpisodeCount, extras.unlockEpisodeCount, fragments.size() != 0, false));
        }

        // The child fragment manager ties the tab pages to this fragment rather than to the host
        // activity.
        viewPager.setAdapter(new ODFragmentPagerAdapter(fragments, getChildFragmentManager()));
        // An offscreen limit equal to the page count keeps every tab's page alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Replaces the adapter-built tabs with tabs titled from tabTitles, which matches fragments
        // index for index.
        tabLayout.removeAllTabs();
        for (String title : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Unlike the activity, this returns the selected child's answer as it is; super is asked
        // only when the child is not an ODHomeBaseFragment or the list has no entry at currentTab.
        if (fragments.size() > currentTab) {
            if (fragments.get(currentTab) instanceof ODHomeBaseFragment) {
                return ((ODHomeBaseFragment) fragments.get(currentTab)).onBackPressed();
            }
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the same layout as the activity, so the same view ids are found.
        return inflater.inflate(R.layout.oset_video_content_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener = null;
        }
        // Tears down the shared OSETVideoContent instance when this fragment is destroyed.
        OSETVideoContent.getInstance().destroy();
    }

}
