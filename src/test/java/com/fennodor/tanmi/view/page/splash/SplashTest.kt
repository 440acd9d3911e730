/*
 * Checks the splash screen's routes to MainActivity: the consent dialog on first run, the
 * countdown once consent is stored, and the ad path with or without a no-ad reward. Shared helpers
 * control fake time (idle), report launched activities (started), tap views by text (tap) and
 * choose what the server answers about ads (TestServer, storeAds). Timing checks use fake uptime,
 * so each assertion marks when a launch may and may not have happened.
 */
package com.fennodor.tanmi.view.page.splash

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.TextView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TestServer
import com.fennodor.tanmi.idle
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.started
import com.fennodor.tanmi.storeAds
import com.fennodor.tanmi.tap
import com.fennodor.tanmi.view.widget.common.AuthorizationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * The expected launch list when the splash moves on: MainActivity alone.
     */
    private val main = listOf("MainActivity")

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun withoutConsentTheDialogStopsTheCountdownAndConfirmMovesOn() {
        TestServer.adsOff.use()
        val splash = splash()
        var dialog: AuthorizationDialog? = null
        // Polls up to 100 times. While the dialog is missing it sleeps 50 ms and idles; once the
        // dialog is found, later turns only read it again.
        repeat(100) { // the server answers on another thread
            if (dialog == null) Thread.sleep(50).also { idle() }
            dialog = splash.supportFragmentManager.findFragmentByTag("AuthorizationDialog") as AuthorizationDialog?
        }
        assertFalse(GlobalData.initializeData!!.ad_enable)
        // Thirteen seconds pass with no launch, showing that the open dialog holds back the
        // countdown.
        idle(13000)
        assertEquals(emptyList<String>(), started())

        val text = dialog!!.messageView.text as Spanned
        // Each clickable span in the message opens WebViewActivity for one of the two agreements.
        text.getSpans(0, text.length, ClickableSpan::class.java).forEach { it.onClick(dialog.messageView) }
        assertEquals(setOf("WebViewActivity 《用户协议》", "WebViewActivity 《隐私政策》"), started().toSet())
        tap("同意并继续")
        assertTrue(GlobalData.getIsAuthorization())
        assertEquals(main, started())
    }

    @Test
    fun withConsentTheCountdownAloneMovesOnOnce() {
        TestServer.adsOff.use()
        GlobalData.putIsAuthorization()
        val t0 = SystemClock.uptimeMillis()
        val splash = splash()
        // Idles up to an absolute offset from t0. For example, at(1500) idles 1500 ms minus the
        // time already spent creating the activity.
        fun at(millis: Long) = idle(t0 + millis - SystemClock.uptimeMillis())
        val id = GlobalData.androidId!!
        // The id is 32 lowercase hex digits wrapped in double quotes.
        assertTrue(id, id.matches(Regex("\"[0-9a-f]{32}\"")))
        val skip = splash.findViewById<TextView>(R.id.button_skip)
        at(1500)
        assertEquals("4 秒后可跳过", skip.text.toString())
        at(4500)
        assertEquals("1 秒后可跳过", skip.text.toString())
        // Neither the early skip tap nor the back press ends the splash.
        skip.performClick()
        splash.onBackPressedDispatcher.onBackPressed()
        at(6500)
        assertEquals("跳过", skip.text.toString())
        assertFalse(splash.isFinishing)
        at(11900)
        assertEquals(emptyList<String>(), started())
        at(12200)
        // The launch happens between 11.9 s and 12.2 s after creation, and only once.
        assertEquals(main, started())

        splash()
        // A second splash keeps the same stored id.
        assertEquals(id, GlobalData.androidId)
    }

    @Test
    fun withAdsTheSplashAdClosesOnceAndANoAdRewardSkipsIt() {
        storeAds(true)
        val splash = splash()
        // With ads on, one ad view fills the container.
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.container).childCount)
        idle(5100) // the stand-in ad closes itself after 5 s
        assertEquals(main, started())
        idle(1000)
        splash.findViewById<TextView>(R.id.button_skip).performClick()
        idle(6000)
        // After moving on once, a later skip tap and more time launch nothing.
        assertEquals(emptyList<String>(), started())

        GlobalData.saveNoAdReward()
        val second = splash()
        // A no-ad reward shows no ad view. Back is ignored, and the 12 s countdown leads to
        // MainActivity.
        assertEquals(0, second.findViewById<ViewGroup>(R.id.container).childCount)
        second.onBackPressedDispatcher.onBackPressed()
        assertFalse(second.isFinishing)
        idle(12100)
        assertEquals(main, started())
    }

    @Test
    fun splashAdClosesItselfOnly() {
        storeAds(true)
        val ad = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
        ad.onBackPressedDispatcher.onBackPressed()
        // The ad activity ignores back; only its close button finishes it.
        assertFalse(ad.isFinishing)
        tap("关闭")
        assertTrue(ad.isFinishing)
        GlobalData.saveNoAdReward()
        val plain = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
        assertEquals(0, plain.findViewById<ViewGroup>(R.id.container).childCount)
        idle(12100)
        assertTrue(plain.isFinishing)
        // With the reward, it shows nothing, finishes by itself within 12.1 s and launches no
        // activity.
        assertEquals(emptyList<String>(), started())
    }
}
