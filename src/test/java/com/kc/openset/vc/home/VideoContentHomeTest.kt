/*
 * Exercises the video content home screen both as an activity and as a fragment, each configured
 * by ODVCExtras. The set position ids decide which tabs appear and in what fixed order,
 * firstShowTabIndex picks the starting page, and maxTime with rewardCount drive the watch-time
 * ring and the listener events. The activity test installs a dynamic proxy as
 * Consts.videoContentListener that records only onTimeOver and onClose. It then moves fake time
 * and pauses the screen to see when rewards fire and that closing clears the listener.
 */
package com.kc.openset.vc.home

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.fennodor.tanmi.idle
import com.google.android.material.tabs.TabLayout
import com.kc.openset.Consts
import com.kc.openset.OSETVideoContentListener
import com.kc.openset.R
import com.kc.openset.util.CircularProgressView
import com.kc.openset.vc.ODVCExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class VideoContentHomeTest {
    /**
     * Lists a page's tab labels in tab order.
     */
    private fun View.titles() = findViewById<TabLayout>(R.id.tl_tabs).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    @Test
    fun activityBuildsFourTabsAndCountsWatchedTimeToItsRewards() {
        val events = mutableListOf<String>()
        Consts.videoContentListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OSETVideoContentListener::class.java)) { _, m, _ ->
            if (m.name == "onTimeOver" || m.name == "onClose") events += m.name
        } as OSETVideoContentListener
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ODVideoContentHomeActivity.start(host, ODVCExtras().apply {
            posIdTube2 = "t2"; posIdPopular = "p"; posIdTube = "t1"; posIdRecommend = "r"
            // The ids are set out of display order. The tabs still come out as recommend, popular,
            // tube one, tube two.
            firstShowTabIndex = 1; maxTime = 3; rewardCount = 2
        })
        // start() only queues an intent on the host, so the activity is built from that intent.
        val c = Robolectric.buildActivity(ODVideoContentHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = c.get().window.decorView
        assertEquals(listOf("推荐", "热门", "短剧1", "短剧2"), page.titles())
        assertEquals(1, page.findViewById<ViewPager>(R.id.vp_pager).currentItem)
        assertTrue(page.findViewById<View>(R.id.tl_tabs).isShown)
        val ring = page.findViewById<CircularProgressView>(R.id.cpv)
        val down = page.findViewById<View>(R.id.rl_down)
        assertTrue(down.isShown)
        idle(1000)
        // With maxTime 3 s, one second fills a third of the ring: 10000 / 3 gives 3333.
        assertEquals(3333, ring.progress)
        c.pause()
        idle(5000)
        // While paused, time does not count.
        assertEquals(3333, ring.progress)
        c.resume()
        idle(2000)
        // Resuming for 2 s completes the first 3 s period, so one onTimeOver fires.
        assertEquals(listOf("onTimeOver"), events)
        idle(9000)
        assertEquals(listOf("onTimeOver", "onTimeOver"), events)
        // Nine more seconds would cover three periods, but events stop at rewardCount 2 and the
        // progress area is hidden.
        assertEquals(View.GONE, down.visibility)
        c.get().onBackPressed()
        assertTrue(c.get().isFinishing)
        c.pause().stop().destroy()
        // Back finishes the activity, and destroy reports onClose and clears the shared listener.
        assertEquals(listOf("onTimeOver", "onTimeOver", "onClose"), events)
        assertNull(Consts.videoContentListener)
    }

    @Test
    fun fragmentWithOneTabHidesTheBarAndClampsTheStart() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content,
            ODVideoContentHomeFragment.newInstance(ODVCExtras().apply { posIdTube = "t"; firstShowTabIndex = 3 })).commitNow()
        idle()
        val page = host.window.decorView
        assertEquals(listOf("短剧"), page.titles())
        assertEquals(0, page.findViewById<ViewPager>(R.id.vp_pager).currentItem)
        assertEquals(View.GONE, page.findViewById<View>(R.id.tl_tabs).visibility)
    }

    @Test
    fun withoutExtrasBothOpenEmptyAndARecreatedViewKeepsItsTabs() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Null extras give an empty activity with a hidden tab bar.
        ODVideoContentHomeActivity.start(host, null)
        val page = Robolectric.buildActivity(ODVideoContentHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(View.GONE, page.findViewById<View>(R.id.tl_tabs).visibility)
        val none = ODVideoContentHomeFragment.newInstance(null)
        val two = ODVideoContentHomeFragment.newInstance(ODVCExtras().apply { posIdTube = "t1"; posIdTube2 = "t2" })
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, none).add(android.R.id.content, two).commitNow()
        assertEquals(emptyList<String>(), none.requireView().titles())
        host.supportFragmentManager.beginTransaction().detach(two).commitNow()
        // Detach and attach recreate the view, and the tabs are rebuilt from the same extras.
        host.supportFragmentManager.beginTransaction().attach(two).commitNow()
        assertEquals(listOf("短剧1", "短剧2"), two.requireView().titles())
    }
}
