/*
 * Checks the main screen's ads against the ads-on server, with the ads flag stored before the ad
 * SDK starts and the activity is built. Each ad is seen through a second "关闭" view beside the
 * banner and closed by tapping it, after running the clock long enough or not for a reward video
 * to finish. The tests follow the start ad into the offer and consent dialogs, show that two
 * finished reward videos stop every kind of ad until the stored time is 24 hours old, and show
 * that with ads off none appear.
 */
package com.fennodor.tanmi.view.page.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.TestServer
import com.fennodor.tanmi.idle
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.shown
import com.fennodor.tanmi.storeAds
import com.fennodor.tanmi.tap
import com.od.storage.KeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun home(ads: Boolean): MainActivity {
        TestServer.adsOn.use()
        storeAds(ads)
        // The ad SDK starts after the flag is stored, and the activity is built after both.
        TMApplication.instance.initAdSdk {}
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle(300) }
    }

    private fun MainActivity.banners() = findViewById<ViewGroup>(R.id.express_layout).childCount

    /** Sees an ad over the page (beside the banner), lets a reward video play to its end or not, closes it. */
    private fun watch(toEnd: Boolean) {
        assertEquals(2, shown("关闭").size)
        // 5100 ms lets a reward video play to its end; 100 ms closes it early.
        idle(if (toEnd) 5100 else 100)
        tap("关闭")
        idle(300)
    }

    @Test
    fun startAdOpensTheOfferWhoseCancelShowsAnAdThenTheConsent() {
        val main = home(true)
        // With ads on, the main screen shows one banner.
        assertEquals(1, main.banners())
        watch(false)
        tap("暂不需要")
        assertTrue(shown("同意并继续").isEmpty())
        watch(false)
        tap("同意并继续")
        // Agreeing to the consent stores the authorization.
        assertTrue(GlobalData.getIsAuthorization())
        main.findViewById<View>(R.id.btn_pages).performClick()
        idle(300)
        watch(false)
    }

    @Test
    fun twoFinishedRewardVideosStopAllAdsFor24Hours() {
        GlobalData.putIsAuthorization()
        val main = home(true)
        watch(false)
        tap("立即观看")
        watch(true)
        tap("搜索或输入网址")
        idle(300)
        watch(false)

        tap("免广告")
        watch(false)
        assertTrue(shown("观看视频").isEmpty())
        tap("免广告")
        watch(true)
        tap("观看视频")
        watch(true)
        // Two finished videos store the reward time as the current time.
        assertTrue(System.currentTimeMillis() - GlobalData.noAdReward < 1000)
        assertEquals("奖励已领取，24小时内免广告", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.ll).text)
        assertEquals(0, main.banners())
        var results = ""
        TMApplication.instance.showAd(main) { results += "ad " }
        TMApplication.instance.initDullScreen(main)
        TMApplication.instance.showRewardVideoWithResult(main) { results += "video $it" }
        // While ads are paused, showAd never calls back, and the reward video reports false.
        assertEquals("video false", results)
        assertTrue(shown("关闭").isEmpty())

        // A pause date 25 hours old has passed the 24-hour limit, so the full-screen ad shows
        // again.
        KeyValueStore.INSTANCE.putLong("noad_date", System.currentTimeMillis() - 25 * 3600_000L)
        TMApplication.instance.initDullScreen(main)
        assertEquals(1, shown("关闭").size)
    }

    @Test
    fun withAdsOffNoneShows() {
        val main = home(false)
        tap("搜索或输入网址")
        idle(1000)
        assertEquals(0, main.banners())
        // With ads off, the reward button is gone too.
        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_reward_ad).visibility)
        assertTrue(shown("关闭").isEmpty() && shown("立即观看").isEmpty())
    }
}
