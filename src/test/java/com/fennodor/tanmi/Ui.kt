package com.fennodor.tanmi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.model.entity.response.InitializeData
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Screen helpers for the tests: run the clock, find and tap views by their text in every window. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

fun shown(text: String) = WindowManagerGlobal.getInstance().windowViews.flatMap { all(it) }
    .filter { it.isShown && (it as? TextView)?.text?.toString() == text }

/** A touch on a text reaches its first clickable view upwards, as on a device. */
fun tap(text: String) = generateSequence(shown(text).last()) { it.parent as? View }.first { it.isClickable }.performClick()

/** The activities the app asked for since the last call: simple name and title extra. */
fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    .map { it.component!!.className.substringAfterLast('.') + (it.getStringExtra("WEB_VIEW_TITLE")?.let { t -> " $t" } ?: "") }.toList()

fun storeAds(on: Boolean) = GlobalData.putJsonData(InitializeData(null, on))
