/*
 * Drives the collect and history screen with three stored rows of each kind, set up again before
 * every test. Pages are read through the ViewPager2's inner RecyclerView, and rows are turned into
 * "title url" strings with a "+" or "-" check mark while edit mode shows them. The tests cover
 * opening on a given page with the tabs following, edit mode marking, deleting and finishing,
 * returning a tapped row to the home page's web view, and the view model and data manager rules.
 */
package com.fennodor.tanmi.view.page.collect

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TestServer
import com.fennodor.tanmi.database.*
import com.fennodor.tanmi.model.entity.bean.*
import com.fennodor.tanmi.view.page.main.*
import com.od.util.toByteArray
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CollectHistoryTest {
    /**
     * 300 ms of the app's clock lets list updates and page changes settle.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    @Before
    fun store() {
        // The Room database outlives one test in this JVM: start each from the same rows.
        HistoryDataManager.clear(); CollectDataManager.deleteList(CollectDataManager.getAll())
        // A 4x4 bitmap stored as bytes gives each collected row an icon to show.
        val icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).toByteArray()
        (1..3).forEach {
            CollectDataManager.add(CollectData(title = "收藏$it", url = "https://c$it.example/", icon = icon))
            HistoryDataManager.add(HistoryData(title = "历史$it", url = "https://h$it.example/"))
        }
        TestServer.adsOff.use()
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(CollectHistoryActivity::class.java, intent).setup().get().also { idle() }
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * The pager's first child is its inner RecyclerView; the holder of the current page holds the
     * list, with id recycle_main on page 0 and recycler_view on page 1. The !! fails if that page
     * is not bound yet.
     */
    private fun Activity.list(): RecyclerView {
        val pager = findViewById<ViewPager2>(R.id.viewpager)
        val pages = pager.getChildAt(0) as RecyclerView
        return pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
            .findViewById(if (pager.currentItem == 0) R.id.recycle_main else R.id.recycler_view)
    }
    /**
     * Rows are taken in child order, which here matches their list order as all three are laid
     * out.
     */
    private fun Activity.row(i: Int) = list().getChildAt(i)
    // title and url of each row, and its check mark when shown: "+" marked, "-" not
    private fun Activity.rows() = (0 until list().childCount).map { row(it) }.map {
        it.findViewById<TextView>(R.id.tv_title).text.toString() + " " + it.findViewById<TextView>(R.id.tv_url).text +
            it.findViewById<View>(R.id.ic_checkbox).run { if (!isShown) "" else if (isSelected) " +" else " -" }
    }
    private fun Activity.tabs() = listOf(R.id.btn_collect, R.id.btn_history).map { findViewById<View>(it).isSelected }
    private fun texts(title: String, host: Char, mark: String = "") = (1..3).map { "$title$it https://$host$it.example/$mark" }

    @Test
    fun opensOnTheAskedPageAndTabsFollow() {
        // page_position 1 opens on the history page with its tab selected.
        val screen = open(Intent().putExtra("page_position", 1))
        assertEquals(listOf(false, true), screen.tabs())
        assertEquals(texts("历史", 'h'), screen.rows())
        screen.tap(R.id.btn_collect)
        assertEquals(listOf(true, false), screen.tabs())
        assertEquals(texts("收藏", 'c'), screen.rows())
        assertNotNull(screen.row(0).findViewById<ImageView>(R.id.iv_icon).drawable)
        // A fake drag of -600 px moves the pager to the next page, and the tabs follow the swipe.
        screen.findViewById<ViewPager2>(R.id.viewpager).run { beginFakeDrag(); fakeDragBy(-600f); endFakeDrag() }; idle()
        assertEquals(listOf(false, true), screen.tabs())
        HistoryDataManager.clear()
        // With history empty, a new screen shows the empty layout.
        assertTrue(open(Intent().putExtra("page_position", 1)).findViewById<View>(R.id.layout_empty).isShown)
    }

    @Test
    fun editMarksDeletesAndFinishes() {
        // With no extra the screen opens on the collect page.
        val screen = open(Intent())
        screen.tap(R.id.btn_setting)
        assertTrue(screen.findViewById<View>(R.id.bottom_group).isShown)
        // Row 0 is clicked twice, marking and then unmarking it, and row 1 once, so only the
        // second row is marked.
        listOf(0, 0, 1).forEach { screen.row(it).performClick() }; idle()
        assertEquals(texts("收藏", 'c', " -").mapIndexed { i, s -> if (i == 1) s.replace('-', '+') else s }, screen.rows())
        // Deleting removes only the marked row, from the store and from the list.
        screen.tap(R.id.btn_delete)
        assertEquals(listOf("收藏1", "收藏3"), CollectDataManager.getAll().map { it.title })
        assertEquals(2, screen.rows().size)
        screen.tap(R.id.btn_history)
        screen.tap(R.id.btn_pickAll)
        assertEquals(texts("历史", 'h', " +"), screen.rows())
        // Finishing leaves edit mode without deleting anything, and the marks hide.
        screen.tap(R.id.btn_finish)
        assertFalse(screen.findViewById<View>(R.id.bottom_group).isShown)
        assertEquals(texts("历史", 'h'), screen.rows())
        assertEquals(3, HistoryDataManager.getAll().size)
    }

    @Test
    fun tappedRowOpensOnTheHomePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get(); idle()
        val home = main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
        home.btnMenu.performClick(); idle()
        (home.childFragmentManager.findFragmentByTag("menuDialog") as MenuDialog).btnCollectHistory.performClick(); idle()
        // The menu started the screen for a result, so the same intent is used to open it here.
        val asked = shadowOf(main).nextStartedActivityForResult
        val screen = open(asked.intent)
        screen.row(2).performClick()
        assertTrue(screen.isFinishing && shadowOf(screen).resultCode == Activity.RESULT_OK)
        // The returned intent is passed back to the main activity, whose top page then loads the
        // third row's URL.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent); idle()
        val page = home.childFragmentManager.findFragmentById(R.id.frame_top_container)!!
        assertEquals("https://c3.example/", shadowOf(page.requireView().findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun viewModelAndManagerRules() {
        // With a second row for the first URL added, deleting by that URL leaves no row with it
        // and two rows in all.
        CollectDataManager.add(CollectData(url = "https://c1.example/"))
        CollectDataManager.delete("https://c1.example/")
        assertFalse(CollectDataManager.find("https://c1.example/"))
        assertEquals(2, CollectDataManager.getAll().size)
        val model = CollectHistoryViewModel().apply { loadCollects(); loadHistories(); setEditMode(true) }
        // With edit mode on but nothing selected, deleting removes nothing.
        model.deleteSelectedCollects()
        assertEquals(2, CollectDataManager.getAll().size)
        // The copy marks the second history row as selected, and deleting removes it from the
        // store and the LiveData alike.
        model.updateHistorySelection(model.historyLiveData.value!![1].copy(selected = true))
        model.deleteSelectedHistories()
        assertEquals(listOf("历史1", "历史3"), HistoryDataManager.getAll().map { it.title })
        assertEquals(listOf("历史1", "历史3"), model.historyLiveData.value!!.map { it.title })
        model.setAllCollectSelected(true); model.setAllCollectSelected(false)
        // Selecting all and then none leaves every row unselected and with its editor flag off,
        // even with edit mode turned on above.
        assertTrue(model.collectLiveData.value!!.none { it.selected || it.editor })
    }
}
