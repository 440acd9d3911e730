/*
 * Drives the main activity's browser pages: the hot lists that flip on a timer, the quick links
 * and arrows, page switching in normal and private mode and in grid or list style, the menu
 * buttons, font size and clearing history. Each test starts from home(), which resets the shared
 * Settings flags and builds a fresh activity. Overlay fragments are read from the page's top
 * container, and the page lists from the view model's current mode. Several tests tap in sequence
 * and reopen the menu after each action, because a tap closes it.
 */
package com.fennodor.tanmi.view.page.main

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.webkit.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TestServer
import com.fennodor.tanmi.database.*
import com.fennodor.tanmi.model.entity.bean.*
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.model.entity.response.*
import com.fennodor.tanmi.view.page.main.hot.HotFragment
import com.fennodor.tanmi.view.page.main.newfragment.*
import com.fennodor.tanmi.view.page.main.webview.WebViewFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var act: MainActivity
    /**
     * Advances the app's clock; 100 ms by default.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun View.tap(ms: Long = 100) { performClick(); idle(ms) }
    private fun View.tapChild(id: Int) = findViewById<View>(id)!!.tap()
    private fun pages() = act.viewModel.getCurrentPages().value!!
    /**
     * Settings keeps its values across tests in this JVM, so private browsing, no-picture mode and
     * the grid style are reset first.
     */
    private fun home(): MainFragment {
        Settings.isPrivateBrowsing = false; Settings.isNoPicture = false; Settings.fragmentStyle = 0
        TestServer.adsOff.use()
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return pages()[0].fragment!!
    }
    /**
     * Null when nothing lies over the home page.
     */
    private fun top(main: MainFragment) = main.childFragmentManager.findFragmentById(R.id.frame_top_container)
    private fun web(main: MainFragment) = (top(main) as WebViewFragment).requireView().findViewById<WebView>(R.id.webView)!!
    private fun windows(main: MainFragment): RecyclerView {
        main.btnPages.tap()
        // Measuring and laying out at 1080x1920 creates the view holders that row() looks up.
        return (top(main) as AddNewFragment).mRecycleView.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
    }
    /**
     * The !! fails if that position was not laid out.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun menu(main: MainFragment): MenuDialog {
        main.btnMenu.tap()
        return main.childFragmentManager.findFragmentByTag("menuDialog") as MenuDialog
    }
    /**
     * Takes a start for a result first, else a plain start; each call uses one start up.
     */
    private fun started() = (shadowOf(act).nextStartedActivityForResult?.intent ?: shadowOf(act).nextStartedActivity)!!
    private fun startedName() = started().component!!.className.substringAfterLast('.')

    @Test
    fun hotPagesFlipWithTheirDotsAndOpenAnEntry() {
        val main = home()
        for (i in 0 until 100) if (main.viewPager.currentItem == 0) { Thread.sleep(100); idle() } // flips every 3 s
        // Once the pager has left page 0, only the second dot is selected.
        assertEquals(listOf(false, true, false), listOf(main.btnPager0, main.btnPager1, main.btnPager2).map { it.isSelected })
        val labels = mapOf(1 to ("要闻" to R.color.COLOR_E16464), 2 to ("头条" to R.color.COLOR_4984D3), 3 to ("热榜" to R.color.COLOR_E2A637))
        val hots = act.supportFragmentManager.fragments.filterIsInstance<HotFragment>()
        for (hot in hots) {
            val label = hot.requireView().findViewById<TextView>(R.id.label_title)!!
            val (text, color) = labels[hot.data.category]!!
            // Each hot page's label has the text and background tint of its category.
            assertEquals(text to act.getColor(color), label.text to label.backgroundTintList!!.defaultColor)
        }
        val news = hots.single { it.data.category == 2 }
        val list = news.requireView().findViewById<RecyclerView>(R.id.rv)!!
        val entry = list.row(0) as TextView
        // Category 2 has six entries, shown numbered from 1.
        assertEquals(6 to "1.今日天气预报", list.adapter!!.itemCount to entry.text)
        entry.tap(300)
        assertEquals(news.data.hots[0].url, shadowOf(web(main)).lastLoadedUrl)
        // The tap loads the entry's URL and saves its title without the number to the search
        // history.
        assertEquals("今日天气预报", GlobalData.searchHistory!![0])
    }

    @Test
    fun newHotDataReplacesThePagesOnOneTimerAndShortListsShowWhole() {
        home()
        for (i in 0 until 100) if (act.viewModel.userHots.value == null) { Thread.sleep(50); idle() }
        // Counts live threads named "Timer-", the default names of java.util.Timer threads.
        val timers = { Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("Timer-") } }
        val running = timers()
        val short = (1..3).map { HotPagerData(it, listOf(HotData("新$it", "https://n$it.example/"))) }
        act.viewModel.userHots.value = short // same number of pages as before
        idle(300); Thread.sleep(300)
        // The same count after new data shows the old timer was replaced rather than a second one
        // started.
        assertEquals(running, timers())
        val hots = act.supportFragmentManager.fragments.filterIsInstance<HotFragment>()
        assertTrue(hots.isNotEmpty() && hots.all { it.data in short })
        // A list with a single entry shows that entry.
        assertEquals(1, hots[0].requireView().findViewById<RecyclerView>(R.id.rv)!!.adapter!!.itemCount)
    }

    @Test
    fun quickLinkOpensItsPageHomeClearsOverlaysArrowsFollowHistory() {
        val main = home()
        // Counts the progress bars added to the content frame, which should fall back to their
        // home count.
        val bars = { act.findViewById<FrameLayout>(android.R.id.content).run { (0 until childCount).count { getChildAt(it) is ProgressBar } } }
        val homeBars = bars()
        main.btnNews.tap(300)
        assertEquals("www.news.cn", shadowOf(web(main)).lastLoadedUrl)
        val web = shadowOf(web(main))
        web.setCanGoBack(true)
        // With a way back and progress 100, only the left arrow is selected.
        web.webChromeClient.onProgressChanged(web(main), 100)
        assertTrue(main.btnLeft.isSelected && !main.btnRight.isSelected)
        main.btnLeft.tap(); main.btnRight.tap()
        // The right arrow stays unselected, so its tap does not go forward.
        assertEquals(1 to 0, web.goBackInvocations to web.goForwardInvocations)
        top(main)!!.requireView().tapChild(R.id.input_search) // a search over the page: home clears both
        main.btnHome.tap()
        assertNull(top(main))
        assertEquals(homeBars, bars()) // the pages' progress bars go with them
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeThumbnailsAndAPageNotLoadedYetAreCaptured() {
        home()
        // Captures a web view that has loaded nothing; the pre-draw dispatch runs the capture.
        act.captureOnPreDraw(WebView(act)) // a page that has not loaded yet
        act.window.decorView.viewTreeObserver.dispatchOnPreDraw()
        assertEquals(act.getString(R.string.homePage), pages()[0].title)
        // The page falls back to the home page title, and its thumbnail takes the window's
        // landscape height.
        assertEquals(act.window.decorView.height, pages()[0].screen!!.height)
    }

    @Test
    fun pageWindowsShowCloseAndAddPagesInBothModesAndStyles() {
        var main = home()
        // Each new page goes to index 0, so main moves to the newest page.
        repeat(2) { main.btnPages.tap(); (top(main) as AddNewFragment).mBtnAddNew.tap(300); main = pages()[0].fragment!! }
        assertEquals("3", main.valuePages.text)
        assertTrue(pages().drop(1).all { it.fragment!!.isHidden }) // a new page hides the others
        var list = windows(main)
        // Style 0 shows the pages in two grid columns.
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        list.row(0).tapChild(R.id.delete)
        assertEquals(3, pages().size) // the selected page stays
        // Row 2 is the oldest page; tapping it selects it and hides the others.
        list.row(2).tap()
        val oldest = pages()[2]
        main = oldest.fragment!!
        assertTrue(oldest.isSelected && !main.isHidden && pages()[0].fragment!!.isHidden)
        list = windows(main)
        // Row 0 is no longer selected, so it closes.
        list.row(0).tapChild(R.id.delete)
        assertEquals("2", main.valuePages.text)
        act.captureOnPreDraw(); act.window.decorView.viewTreeObserver.dispatchOnPreDraw()
        list.row(1).tap() // the row after the closed one still opens its page
        assertTrue(oldest.isSelected && !main.isHidden)

        main.btnPages.tap()
        val w = top(main) as AddNewFragment
        // Style 1 drops the grid, and private mode shows only its own single page.
        w.mBtnSwitchStyle.tap(); w.mBtnPrivate.tap()
        assertTrue(Settings.fragmentStyle == 1 && w.mRecycleView.layoutManager !is GridLayoutManager)
        assertTrue(Settings.isPrivateBrowsing && w.mBtnPrivate.isSelected && w.mRecycleView.adapter!!.itemCount == 1)
        w.mBtnAddNew.tap(300)
        assertEquals("2", pages()[0].fragment!!.valuePages.text)
        val private = act.viewModel.privatePages.value!!.map { it.fragment }
        // The new private page does not join the normal pages, which stay at two.
        assertEquals(2, act.viewModel.normalPages.value!!.count { it.fragment !in private })
    }

    @Test
    fun viewModelKeepsTheSelectedAndLastPageAndAListPerMode() {
        Settings.isPrivateBrowsing = false
        val vm = MainViewModel()
        vm.resetPages()
        val normal = vm.normalPages.value!!
        // With no page selected, deleting the only page still keeps it.
        normal[0].isSelected = false
        vm.deleteNormalFragment(0)
        assertEquals(1, normal.size) // the last page stays
        // The two added pages make three, with the selected one first.
        vm.addMainFragment(); vm.addMainFragment()
        vm.deleteNormalFragment(0)
        assertEquals(listOf(true, false, false), normal.map { it.isSelected }) // the selected page stays
        vm.selectPage(2)
        assertEquals(listOf(false, false, true), normal.map { it.isSelected })
        // This leaves two normal pages.
        vm.deleteNormalFragment(0)
        Settings.isPrivateBrowsing = true
        // In private mode the current list is the private one itself.
        assertSame(vm.privatePages, vm.getCurrentPages())
        vm.addMainFragment()
        vm.deletePrivateFragment(0)
        // Both deletes still leave one private page.
        vm.deletePrivateFragment(1)
        assertEquals(1 to 2, vm.privatePages.value!!.size to normal.size)
        Settings.isPrivateBrowsing = false
    }

    @Test
    fun gridDecorationShiftsTheFirstColumnRightAndTheSecondLeft() {
        val list = RecyclerView(home().requireContext())
        list.layoutManager = GridLayoutManager(act, 2)
        list.adapter = FragmentGlidAdapter().apply { updateItems(List(3) { FragmentPagerData() }) }
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val rect = Rect()
        assertEquals(listOf(7, -7, 7), (0 until 3).map {
            // With two columns and a gap of 7, items 0, 1 and 2 get left offsets of 7, -7 and 7.
            AddNewFragment.CustomItemDecoration(2, 7).getItemOffsets(rect, list.row(it), list, RecyclerView.State())
            rect.left
        })
    }

    @Test
    fun listRowsCloseAndOpenByTheirPositionAtTapTime() {
        val list = RecyclerView(home().requireContext()).apply { layoutManager = LinearLayoutManager(act) }
        val closed = mutableListOf<Int>(); val opened = mutableListOf<String>()
        list.adapter = FragmentLinearAdapter().apply {
            updateItems(MutableList(4) { FragmentPagerData(title = "p$it") })
            setDeleteCallback { closed += it }; setItemClickCallback { i, page -> opened += "$i ${page.title}" }
        }
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // Rows are taken before any tap. Deleting row 1 moves old row 2 up, so its delete also
        // reports 1, and old row 3, now at 1, opens as "1 p3".
        val rows = (0 until 4).map { list.row(it) }
        rows[1].tapChild(R.id.delete); rows[2].tapChild(R.id.delete); rows[3].tap()
        assertEquals(listOf(1, 1) to listOf("1 p3"), closed to opened)
    }

    @Test
    fun menuButtonsActAndAreEnabledByThePageShown() {
        val main = home()
        var m = menu(main)
        // isSelected marks which of the three buttons are enabled.
        val enabled = { listOf(m.btnCollectHistory, m.btnRefresh, m.btnExit).map { it.isSelected } }
        assertTrue(m.dialog is BottomSheetDialog && m.dialog!!.isShowing)
        // On the home page with nothing over it, all three are off.
        assertEquals(listOf(false, false, false), enabled())
        m.ivUser.tap()
        // With no user stored, the user icon opens the login screen.
        assertEquals("LoginActivity", startedName())
        menu(main).ivSetting.tap()
        assertEquals("SettingsActivity", startedName())
        m = menu(main)
        m.btnFile.tap()
        assertEquals(Intent.ACTION_GET_CONTENT, started().action)
        m.btnNoPicture.tap(); m.btnPrivateBrowsing.tap()
        m = menu(main)
        // The reopened menu shows both toggles on.
        assertTrue(Settings.isNoPicture && Settings.isPrivateBrowsing && m.btnNoPicture.isSelected && m.btnPrivateBrowsing.isSelected)
        m.btnPrivateBrowsing.tap()
        m.btnWindow.tap()
        assertTrue(top(main) is AddNewFragment)
        main.btnHome.tap()
        // Once a user is stored, the menu shows the logged-in label and opens the user screen.
        GlobalData.putJsonData(UserDetailData(1, "13800000000", "nick", "token"))
        m = menu(main)
        assertEquals("已登录", m.valueName.text)
        m.valueName.tap()
        assertEquals("UserMsgActivity", startedName())

        main.btnSearch.tap()
        m = menu(main)
        // A search overlay enables only exit, which removes it.
        assertEquals(listOf(false, false, true), enabled())
        m.btnExit.tap()
        assertNull(top(main))
        main.btnBaidu.tap(300)
        val web = web(main)
        m = menu(main)
        // A loaded page enables all three.
        assertEquals(listOf(true, true, true), enabled())
        m.btnCollectUrl.tap()
        m = menu(main)
        // The page is collected under its loaded URL.
        assertTrue(CollectDataManager.find("www.baidu.com") && m.btnCollectUrl.isSelected)
        val reloads = shadowOf(web).reloadInvocations
        m.btnRefresh.tap()
        menu(main).btnNoPicture.tap()
        // Refresh reloads once, and turning no-picture mode back off reloads again and shows
        // images.
        assertEquals(reloads + 2, shadowOf(web).reloadInvocations)
        assertFalse(web.settings.blockNetworkImage)
        menu(main).btnExit.tap()
        assertNull(top(main))

        menu(main).btnCollectHistory.tap()
        assertEquals("CollectHistoryActivity", startedName())
        shadowOf(act).receiveResult(started(), Activity.RESULT_OK, Intent().putExtra("url", "https://example.com/"))
        idle(300)
        // The returned URL opens in a web page.
        assertEquals("https://example.com/", shadowOf(web(main)).lastLoadedUrl)
    }

    @Test
    fun fontSizeStepsWithinZeroToSixteenAndZoomsThePage() {
        val main = home()
        main.btnBaidu.tap(300)
        Settings.fontSize = 1
        menu(main).btnFontSize.tap()
        val dialog = act.supportFragmentManager.findFragmentByTag("fontSizeDialog")!!.requireView()
        val seekBar = dialog.findViewById<SeekBar>(R.id.seek_bar)!!
        val sizes = mutableListOf<Int>()
        val steps = listOf({ dialog.tapChild(R.id.btn_diminished) }, { dialog.tapChild(R.id.btn_diminished) }, { seekBar.progress = 3 },
            { dialog.tapChild(R.id.btn_largen) }, { seekBar.progress = 16 }, { dialog.tapChild(R.id.btn_largen) })
        for (step in steps) { step(); sizes += listOf(Settings.fontSize, web(main).settings.textZoom) }
        // From 1, two decreases stop at 0 with zoom 25; setting 3 gives 79; an increase to 4 gives
        // 100; setting 16 gives 250, and a further increase stays at 16.
        assertEquals(listOf(0, 25, 0, 25, 3, 79, 4, 100, 16, 250, 16, 250), sizes)
    }

    @Test
    fun clearHistoryErasesOnlyWhatWasPicked() {
        val main = home()
        val url = "https://example.com/"
        HistoryDataManager.clear()
        HistoryDataManager.add(HistoryData(title = "page", url = url))
        GlobalData.saveSearchHistory("query")
        CookieManager.getInstance().setCookie(url, "a=b")
        val cached = File(act.cacheDir, "page.cache").apply { writeText("x") }
        // History rows, search entries, the cookie's length and the cache file's length; "a=b" has
        // length 3.
        val kept = { listOf(HistoryDataManager.getAll().size, GlobalData.searchHistory?.size ?: 0, CookieManager.getInstance().getCookie(url)?.length ?: 0, cached.length().toInt()) }
        fun clear(vararg picks: Int) {
            menu(main).btnClearHistory.tap()
            val dialog = main.childFragmentManager.findFragmentByTag("clearHistoryDialog")!!.requireView()
            for (id in picks) dialog.tapChild(id)
        }
        clear(R.id.btn_clear_history, R.id.btn_cache_file, R.id.btn_cookies, R.id.btn_input_record, R.id.btn_cancel)
        // Cancel keeps everything.
        assertEquals(listOf(1, 1, 3, 1), kept())
        clear(R.id.btn_clear_history, R.id.btn_input_record, R.id.btn_geolocation, R.id.btn_confirm)
        // History and search entries go, while cookies and the cache file stay.
        assertEquals(listOf(0, 0, 3, 1), kept())
        assertEquals("历史记录已清除", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.ll)!!.text)
        clear(R.id.btn_cache_file, R.id.btn_cookies, R.id.btn_confirm)
        // Cookies and the cache go, the deleted file now reading as length 0.
        assertEquals(listOf(0, 0, 0, 0), kept())
    }
}
