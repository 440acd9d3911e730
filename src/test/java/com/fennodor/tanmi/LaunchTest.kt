/*
 * Starts the splash and the main activity against the ads-off server and checks the first text
 * each shows.
 */
package com.fennodor.tanmi

import android.os.Looper
import android.widget.TextView
import com.fennodor.tanmi.view.page.main.MainActivity
import com.fennodor.tanmi.view.page.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashAndHomeShowTheirFirstScreens() {
        TestServer.adsOff.use()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // After one second of the app's clock the skip button still counts down.
        assertEquals("5 秒后可跳过", splash.findViewById<TextView>(R.id.button_skip).text.toString())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // One idle is enough for the home page's quick links to show their labels.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("百度", main.findViewById<TextView>(R.id.btn_baidu).text.toString())
    }
}
