/*
 * Hosts a full-screen page of video tabs, one pager tab for each non-empty slot id in the
 * ODVCExtras passed through the launching Intent, and can run a watch timer that rewards viewing
 * time. onCreate reads the extras first, because finding views and building the pager both read
 * them. Tab pages report playback through videoListener, which toggles the shared paused flag,
 * forwards events to the static Consts.videoContentListener and starts timerHandler. The handler
 * then ticks once a second on the main looper and counts only unpaused seconds. onPause stops the
 * tick chain, and a later start or resume event restarts it.
 */
package com.kc.openset.vc.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.kc.openset.Consts;
import com.kc.openset.OSETVideoContent;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.R;
import com.kc.openset.util.CircularProgressView;
import com.kc.openset.util.LogUtil;
import com.kc.openset.vc.ODVCExtras;
import com.kc.openset.vc.ODVideoContentFragment;
import com.kc.openset.vc.ODVideoFeedFragment;
import com.kc.openset.vc.ODVideoTabItemFragment;
import com.kc.openset.vc.ODVideoTubeFragment;
import com.kc.openset.vc.OSETVCVideoListener;
import com.kc.openset.vc.base.ODFragmentPagerAdapter;
import com.kc.openset.vc.base.ODHomeBaseActivity;
import com.kc.openset.vc.base.ODHomeBaseFragment;
import com.kc.openset.vc.view.NoScrollViewPager;
import com.od.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ODVideoContentHomeActivity extends ODHomeBaseActivity {
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    /**
     * Filled by timerHandler on a 0..10000 scale of elapsedTime against extras.maxTime.
     */
    protected CircularProgressView progressView;
    /**
     * Shown by onResume while the timer still has rewards left, and hidden once rewardedCount
     * reaches extras.rewardCount.
     */
    protected RelativeLayout downLayout;

    /**
     * Never null once readExtras has run; all tab, back-button and timer settings are read from
     * it.
     */
    protected ODVCExtras extras;

    private final List<String> tabTitles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Position of the selected tab, kept by the tab listener, so that onBackPressed knows which
     * page to ask first.
     */
    private int currentTab;
    private int startTabIndex;
    /**
     * Set by the video callbacks; while true, timer ticks are re-posted without being counted.
     */
    private boolean paused;
    /**
     * 已计时时间
     */
    private int elapsedTime;
    /**
     * 已奖励次数
     */
    private int rewardedCount;
    /**
     * 计时器是否已开启
     */
    private boolean timerScheduled;

    @Override
    public int getLayoutId() {
        return R.layout.oset_video_content_home;
    }

    /**
     * 视频变化监听
     */
    private final OSETVCVideoListener videoListener = new OSETVCVideoListener() {
        @Override
        public void onVideoPlayCompleted(int videoState, boolean preloading, String message) {
            // Stops the timer from counting until playback starts or resumes again.
            paused = true;
            OSETVideoContentListener contentListener = Consts.videoContentListener;
            if (contentListener != null) {
                contentListener.endVideo(videoState, preloading, message);
            }
            LogUtil.info("ODVideoContentHomeActivity", "initListener-onVideoPlayCompleted");
        }

        @Override
        public void onVideoPlayError(int videoState, boolean preloading, String message, int what, int extra) {
            // Errors only stop the count and are logged; unlike the other events, they are not
            // forwarded to the shared listener.
            paused = true;
            Log.e("aaaContentPage", "position: " + videoState + "视频PlayError");
            LogUtil.error("ODVideoContentHomeActivity", "initListener-onVideoPlayError what=" + what + " extra=" + extra);
        }

        @Override
        public void onVideoPlayPaused(int videoState, boolean preloading, String message) {
            paused = true;
            OSETVideoContentListener contentListener = Consts.videoContentListener;
            if (contentListener != null) {
                contentListener.pauseVideo(videoState, preloading, message);
            }
            LogUtil.info("ODVideoContentHomeActivity", "initListener-onVideoPlayPaused");
        }

        @Override
        public void onVideoPlayResume(int videoState, boolean preloading, String message) {
            paused = false;
            // A maxTime of 0 turns the timer off, which also keeps the progress division from
            // dividing by zero; the flag check stops a second chain that would count twice as
            // fast.
            if (extras.maxTime != 0 && getRewardedCount() < extras.rewardCount && !isTimerScheduled()) {
                setTimerScheduled(true);
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
            OSETVideoContentListener contentListener = Consts.videoContentListener;
            if (contentListener != null) {
                contentListener.resumeVideo(videoState, preloading, message);
            }
            LogUtil.info("ODVideoContentHomeActivity", "initListener-onVideoPlayResume");
        }

        @Override
        public void onVideoPlayStart(int videoState, boolean preloading, String message) {
            paused = false;
            // Same rule for starting the timer as in onVideoPlayResume.
            if (extras.maxTime != 0 && getRewardedCount() < extras.rewardCount && !isTimerScheduled()) {
                setTimerScheduled(true);
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
            OSETVideoContentListener contentListener = Consts.videoContentListener;
            if (contentListener != null) {
                contentListener.startVideo(videoState, preloading, message);
            }

            LogUtil.info("ODVideoContentHomeActivity", "initListener-onVideoPlayStart");
        }
    };

    /**
     * 解析传递过来的数据
     */
    private void readExtras() {
        //获取传递过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            // The key is never written when start was given no extras.
            extras = (ODVCExtras) intent.getSerializableExtra("KEY_EXTRAS");
            if (extras != null) {
                // An index at or past the tab count is reset to 0 later in setupPager.
                startTabIndex = extras.firstShowTabIndex;
            }
        }
        // Without extras the page runs on empty settings: no tabs, no back button, no timer.
        if (extras == null) {
            extras = new ODVCExtras();
        }
    }

    /**
     * 查找页面元素
     */
    public void findViews() {
        viewPager = findViewById(R.id.vp_pager);
        tabLayout = findViewById(R.id.tl_tabs);
        progressView = findViewById(R.id.cpv);
        downLayout = findViewById(R.id.rl_down);

        ImageView backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ODVideoContentHomeActivity.this.finish();
            }
        });

        // Only when needBack is set is the button shown and moved below the status bar; for
        // example, a 60 px status bar gives a top margin of 70 and a left margin of 30. The cast
        // requires the button's parent in the layout to be a FrameLayout.
        if (extras.needBack) {
            backIv.setVisibility(View.VISIBLE);
            //返回按钮避开状态栏的高度
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backIv.getLayoutParams();
            layoutParams.topMargin = statusBarHeight + 10;
            layoutParams.leftMargin = statusBarHeight / 2;
            backIv.setLayoutParams(layoutParams);
        }

    }

    /**
     * 入口
     */
    public static void start(Activity activity, ODVCExtras extras) {
        Intent intent = new Intent(activity, ODVideoContentHomeActivity.class);
        // Extras are attached only when non-null, and readExtras falls back to empty settings
        // otherwise.
        if (extras != null) {
            intent.putExtra("KEY_EXTRAS", extras);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readExtras must run before findViews and setupPager, because both read extras.
        super.onCreate(savedInstanceState);
        //读取传递的参数
        readExtras();
        //查看页面view
        findViews();
        //初始化视频数据
        setupPager();
    }

    @Override
    public void onBackPressed() {
        // The selected tab's page gets the back press first; if it is an ODHomeBaseFragment and
        // returns true, the press is consumed, otherwise the activity closes as usual. The size
        // check keeps an empty pager from indexing past the list.
        if (fragments.size() > currentTab) {
            if (fragments.get(currentTab) instanceof ODHomeBaseFragment) {
                ODHomeBaseFragment fragment = (ODHomeBaseFragment) fragments.get(currentTab);
                if (fragment != null && fragment.onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifies the shared listener once and clears the static reference, so it is not called
        // again after this page is gone.
        OSETVideoContentListener contentListener = Consts.videoContentListener;
        if (contentListener != null) {
            contentListener.onClose();
            Consts.videoContentListener = null;
        }
        // Tears down the shared OSETVideoContent instance along with the page.
        OSETVideoContent.getInstance().destroy();
        LogUtil.info("ODVideoContentHomeActivity","退出页面");
    }

    /**
     * 设置view
     */
    private void setupPager() {
        buildTabs();
        // For example, a firstShowTabIndex of 4 with three tabs falls back to the first tab.
        if (startTabIndex >= fragments.size()) {
            startTabIndex = 0;
        }
        //顶部留出状态栏高度
        tabLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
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
        // 添加推荐短视频页扣
        if (!TextUtils.isEmpty(extras.posIdRecommend)) {
            // Tabs are added in a fixed order, so a tab's index depends on which ids are set; with
            // only posIdPopular and posIdTube set, the tube tab has index 1.
            tabTitles.add("推荐");
            // Only the first three tab kinds receive videoListener, so only their playback drives
            // the watch timer.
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
            // Titled without a number when it is the only tube tab, and numbered 1 when posIdTube2
            // is set as well.
            tabTitles.add("短剧" + (TextUtils.isEmpty(extras.posIdTube2) ? "" : "1"));
            // The fifth argument is true when a tab comes before this one or a second tube tab
            // follows; the last argument is true here and false in ODVideoContentHomeFragment.
            fragments.add(ODVideoTubeFragment.newInstance(extras.posIdTube, extras.rewardAdID,
                    extras.freeEpisodeCount, extras.unlockEpisodeCount,
                    fragments.size() != 0 || !TextUtils.isEmpty(extras.posIdTube2), true));
        }

        // 添加短剧2页扣
        if (!TextUtils.isEmpty(extras.posIdTube2)) {
            tabTitles.add("短剧" + (TextUtils.isEmpty(extras.posIdTube) ? "" : "2"));
            // Here the fifth argument is true only when some tab, the first tube tab included, was
            // added before this one.
            fragments.add(ODVideoTubeFragment.newInstance(extras.posIdTube2, extras.rewardAdID,
                    extras.freeEpisodeCount, extras.unlockEpisodeCount, fragments.size() != 0, true));
        }

        viewPager.setAdapter(new ODFragmentPagerAdapter(fragments, getSupportFragmentManager()));
        viewPager.setCurrentItem(startTabIndex);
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

        // The tabs setupWithViewPager built from the adapter are replaced with tabs titled from
        // tabTitles, which matches fragments index for index.
        tabLayout.removeAllTabs();
        for (String title : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }
    }

    //每秒累计一次观看时间的计时器
    final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Paused time is skipped by re-posting the tick without counting it.
            if (isPaused()) {
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                elapsedTime++;
                // Progress runs from 0 to 10000; for example, maxTime 30 with 15 counted seconds
                // gives 5000.
                progressView.setProgress((int) (elapsedTime * 10000.0 / extras.maxTime));

                // Each full maxTime period resets the count, adds a reward and fires onTimeOver;
                // with maxTime 30 and rewardCount 2, the listener fires after 30 and after 60
                // counted seconds, and then the timer stops.
                if (getElapsedTime() >= extras.maxTime) {
                    elapsedTime = 0;
                    rewardedCount++;
                    OSETVideoContentListener contentListener = Consts.videoContentListener;
                    if (contentListener != null) {
                        contentListener.onTimeOver();
                    }

                    if (getRewardedCount() >= extras.rewardCount) {
                        downLayout.setVisibility(View.GONE);
                        // Returns without re-posting, which ends the chain; timerScheduled stays
                        // true and rewardedCount is at its limit, so the callbacks never start it
                        // again.
                        return;
                    }
                }
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag before dropping pending ticks lets the next start or resume event post
        // a fresh chain.
        this.timerScheduled = false;
        timerHandler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only shows the progress area; counting resumes with the next start or resume event, not
        // here.
        if (extras.maxTime != 0 && rewardedCount < extras.rewardCount) {
            downLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isTimerScheduled() {
        return timerScheduled;
    }

    /**
     * Returns the value just stored.
     */
    public boolean setTimerScheduled(boolean timerScheduled) {
        this.timerScheduled = timerScheduled;
        return this.timerScheduled;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getRewardedCount() {
        return rewardedCount;
    }

}
