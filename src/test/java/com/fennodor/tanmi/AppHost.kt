package com.fennodor.tanmi

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import android.widget.Toast
import com.fennodor.tanmi.view.page.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The host's part for the README start command (not a test: the default run leaves it out): starts the
 * launcher activity, runs the app's clock, starts each activity the app asks for, taps the views given in
 * -Dtanmi.tap (by text, or by id name for views without one), and prints what each screen and toast shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        val taps = ArrayDeque(System.getProperty("tanmi.tap", "").split(',').filter { it.isNotBlank() })
        val started = mutableListOf<ActivityController<out Activity>>(Robolectric.buildActivity(SplashActivity::class.java).setup())
        var activity: Activity = started[0].get()
        var shown = ""
        var toasted: Toast? = null
        for (step in 0 until 300) {
            Thread.sleep(20) // answers of the app's server come on other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val intent = shadowOf(activity.application).nextStartedActivity
            if (intent != null && intent.component != null) {
                started += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
                activity = started.last().get()
            }
            started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            val screen = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.joinToString("\n") { window ->
                "== ${(window.layoutParams as WindowManager.LayoutParams).title}\n" + texts(window).joinToString(" | ")
            }
            val toast = ShadowToast.getLatestToast()
            if (toast != null && toast !== toasted) {
                println("[toast] " + (toast.view?.let { all(it).filterIsInstance<TextView>().joinToString(" | ") { it.text } } ?: ShadowToast.getTextOfLatestToast()))
                toasted = toast
            }
            if (screen != shown) {
                println("[app, ${step * 100} ms] ${activity.javaClass.simpleName}\n$screen")
                shown = screen
            } else if (taps.isNotEmpty()) {
                // A view not shown yet is waited for (the splash runs first)
                val text = taps.first()
                val view = WindowManagerGlobal.getInstance().windowViews.flatMap { all(it) }.lastOrNull { it.isShown && ((it as? TextView)?.text?.toString() == text || it.id ushr 24 == 0x7f && it.resources.getResourceEntryName(it.id) == text) }
                if (view != null) {
                    println("[tap] ${taps.removeFirst()}")
                    // a text inside a clickable layout is tapped through that layout
                    (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick()
                }
            }
        }
    }

    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View) = all(view).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString().replace('\n', ' ') }
}
