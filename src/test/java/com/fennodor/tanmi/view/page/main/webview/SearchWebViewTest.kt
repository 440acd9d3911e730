/*
 * Drives the main screen's web page and search page through Robolectric. Each test builds
 * MainActivity, finds its MainFragment and then acts only through the buttons, dialogs and child
 * fragments a user would touch. The helpers share that activity and fragment. idle() runs the main
 * looper forward, and top() reads whatever fragment fills the top container at that moment, so v()
 * and web() look into the page currently shown. The tests check the loaded URLs, the search
 * history kept in GlobalData, the rows in the history and favourites stores, and the WebView
 * settings.
 */
package com.fennodor.tanmi.view.page.main.webview

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.*
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TestServer
import com.fennodor.tanmi.database.*
import com.fennodor.tanmi.model.entity.bean.CollectData
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.view.page.main.*
import com.fennodor.tanmi.view.page.main.search.*
import com.od.util.buildSearchUrl
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchWebViewTest {
    private lateinit var main: MainActivity
    private lateinit var home: MainFragment

    /**
     * Advances the main looper by 300 ms of fake time, which runs posted tasks and any delayed
     * tasks due within that window. Most actions below are followed by it before anything is
     * asserted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    /**
     * Returns null when the top container is empty; the back-press check near the end of the
     * history test relies on this.
     */
    private fun top() = home.childFragmentManager.findFragmentById(R.id.frame_top_container)
    /**
     * Defaults to the fragment on top at call time, so a lookup made after navigation searches the
     * new page. Passing a dialog or a saved page searches that fragment instead. The call throws
     * if the fragment is null.
     */
    private fun <T : View> v(id: Int, f: Fragment? = top()): T = f!!.requireView().findViewById(id)
    private fun web(): WebView = v(R.id.webView)
    private fun open(url: String) = home.loadWebPage("", url).also { idle() }
    private fun openSearch() = home.btnSearch.performClick().also { idle() }
    /**
     * Each call taps the menu button again and returns the newly shown dialog, so every menu
     * action starts from a fresh dialog.
     */
    private fun menu(): MenuDialog = home.btnMenu.performClick().let { idle(); home.childFragmentManager.findFragmentByTag("menuDialog") as MenuDialog }

    @Before
    fun start() {
        // Room databases and Settings outlive one test in this JVM: start each from a known state.
        Settings.searchEngine = 0; Settings.isPrivateBrowsing = false; Settings.fontSize = 4; Settings.isNoPicture = false
        HistoryDataManager.clear(); CollectDataManager.deleteList(CollectDataManager.getAll())
        TestServer.adsOff.use()
        // setup() runs create, start and resume, and the looper is then idled, so MainFragment is
        // attached before it is looked up.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get(); idle()
        home = main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
    }

    @Test
    fun searchPageSearchesListsHistoryAndHotWords() {
        openSearch()
        v<EditText>(R.id.input_search).setText("kotlin 协程"); v<View>(R.id.btn_search).performClick(); idle()
        // Engine 0 is the first prefix. The query is URL-encoded, so the space becomes '+' and the
        // non-ASCII words become percent-encoded UTF-8 bytes.
        assertEquals("https://www.baidu.com/s?wd=kotlin+%E5%8D%8F%E7%A8%8B", shadowOf(web()).lastLoadedUrl)
        assertEquals("kotlin 协程", v<TextView>(R.id.input_search).text.toString())
        v<View>(R.id.btn_search).performClick(); idle() // the page's search button opens the search page
        val hot = v<RecyclerView>(R.id.recyclerViewSearch)
        // Hot words arrive off the main thread. The loop sleeps real time and idles up to 50 times
        // (about 5 s) until more than one row exists.
        for (i in 0 until 50) { if (hot.childCount > 1) break; Thread.sleep(100); idle() }
        assertEquals("1.天气预报", (hot.getChildAt(0) as TextView).text)
        assertEquals("kotlin 协程", (v<RecyclerView>(R.id.recyclerViewSearchHistory).getChildAt(0) as TextView).text)
        hot.getChildAt(1).performClick(); idle()
        assertEquals("https://www.baidu.com/s?wd=%E4%B8%96%E7%95%8C%E6%9D%AF", shadowOf(web()).lastLoadedUrl)
        openSearch()
        v<RecyclerView>(R.id.recyclerViewSearchHistory).getChildAt(1).performClick(); idle()
        // History is newest-first and keeps duplicates. After the first search it is [kotlin 协程].
        // The hot-word tap prepends 世界杯, and tapping history row 1 prepends kotlin 协程 again.
        assertEquals(listOf("kotlin 协程", "世界杯", "kotlin 协程"), GlobalData.searchHistory)
        openSearch()
        v<View>(R.id.btn_clear_search_history).performClick()
        assertEquals(View.GONE, v<View>(R.id.groupSearchHistory).visibility)
        // Clearing leaves the history null rather than an empty list.
        assertNull(GlobalData.searchHistory)
        main.onBackPressedDispatcher.onBackPressed(); idle()
        assertTrue(top() is WebViewFragment)
    }

    @Test
    fun engineDialogStoresTheChoiceAndCancelKeepsIt() {
        // The test starts on KUAKE so the dialog must show that engine preselected.
        Settings.searchEngine = SearchEngine.KUAKE.ordinal
        openSearch()
        // Kept so that later lookups target this search page explicitly while the engine dialog is
        // open.
        val page = top()
        fun dialog() = v<View>(R.id.btn_search_engine).performClick()
            .let { idle(); main.supportFragmentManager.findFragmentByTag("search_engine_dialog") as SearchEnginDialog }
        var d = dialog()
        assertTrue(d.kuakeButton.isSelected && !d.baiduButton.isSelected)
        // Picking an engine stores it at once and swaps the icon on the search page.
        d.bingButton.performClick(); idle()
        assertEquals(SearchEngine.BING.ordinal, Settings.searchEngine)
        assertEquals(R.drawable.search_bing, shadowOf(v<ImageView>(R.id.btn_search_engine, page).drawable).createdFromResId)
        d = dialog()
        assertTrue(d.bingButton.isSelected)
        v<View>(R.id.cancel, d).performClick(); idle()
        assertEquals(SearchEngine.BING.ordinal, Settings.searchEngine)
        // An empty query on Bing loads the bare prefix with nothing appended.
        v<View>(R.id.btn_search, page).performClick(); idle()
        assertEquals("https://cn.bing.com/search?q=", shadowOf(web()).lastLoadedUrl)
    }

    @Test
    fun buildSearchUrlPerEngineAndHistoryRules() {
        // The prefixes are listed in SearchEngine ordinal order, so urls[it.ordinal] pairs each
        // engine with its expected base.
        val urls = listOf("https://www.baidu.com/s?wd=", "https://www.so.com/s?q=", "https://www.wuzhuiso.com/s?q=",
            "https://cn.bing.com/search?q=", "https://quark.sm.cn/s?q=", "https://www.google.com/search?q=")
        SearchEngine.values().forEach {
            Settings.searchEngine = it.ordinal
            // For "a b&c", the space becomes '+' and '&' becomes %26 so it cannot split the query
            // string.
            assertEquals(urls[it.ordinal] + "a+b%26c", buildSearchUrl("a b&c"))
        }
        (0..11).forEach { GlobalData.saveSearchHistory("q$it") }
        // Twelve saves of q0 to q11 leave only the newest ten, q11 down to q2.
        assertEquals((11 downTo 2).map { "q$it" }, GlobalData.searchHistory)
        GlobalData.clearSearchHistory()
        assertNull(GlobalData.searchHistory)
    }

    @Test
    fun finishedPageGoesToHistoryWindowAndFavouritesNotInPrivateMode() {
        open("https://example.com/a")
        val wv = web()
        // The favicon is set before loading finishes, so the history row stored at page finish can
        // carry an icon.
        shadowOf(wv).setFavicon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        shadowOf(wv).webChromeClient.onProgressChanged(wv, 40)
        assertEquals(40, v<ProgressBar>(R.id.progress_bar).progress)
        shadowOf(wv).webChromeClient.onProgressChanged(wv, 100)
        // At 100 % progress, the page title replaces the text in the address field.
        assertEquals(wv.title, v<TextView>(R.id.input_search).text.toString())
        // The favourite is stored before the page finishes, so the collect button is expected to
        // show as selected.
        CollectDataManager.add(CollectData(title = "a", url = wv.url))
        shadowOf(wv).webViewClient.onPageFinished(wv, wv.url)
        // A pre-draw pass runs work the page defers to the next frame, which includes the history
        // write checked below.
        main.window.decorView.viewTreeObserver.dispatchOnPreDraw() // the next frame
        assertTrue(HistoryDataManager.getAll().single().run { url == wv.url && icon != null })
        assertEquals(wv.title, ViewModelProvider(main)[MainViewModel::class.java].getCurrentPages().value!![0].title)
        val collect = v<View>(R.id.btn_collect)
        assertTrue(collect.isSelected)
        // The collect button toggles, removing the favourite here and adding it again on the next
        // tap.
        collect.performClick()
        assertFalse(collect.isSelected || CollectDataManager.find(wv.url!!))
        collect.performClick()
        assertTrue(collect.isSelected && CollectDataManager.find(wv.url!!))
        shadowOf(wv).setCanGoBack(true)
        // With back history, a back press calls goBack once and the page stays open.
        main.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals(1, shadowOf(wv).goBackInvocations)
        shadowOf(wv).setCanGoBack(false)
        main.onBackPressedDispatcher.onBackPressed(); idle()
        // With no back history, back removes the web page and leaves the top container empty.
        assertNull(top())
        Settings.isPrivateBrowsing = true
        open("https://example.com/p")
        shadowOf(web()).webViewClient.onPageFinished(web(), web().url)
        // In private mode the finished page adds no row, so the count stays at 1.
        assertEquals(1, HistoryDataManager.getAll().size)
    }

    @Test
    fun fontSizeNoPictureAndSslErrorApplyToThePage() {
        Settings.fontSize = 0
        open("https://example.com/f")
        // Font size setting 0 maps to a 25 % text zoom; seek-bar step 6 maps to 125 %, as checked
        // below.
        assertEquals(25, web().settings.textZoom)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web().settings.mixedContentMode)
        menu().btnNoPicture.performClick(); idle()
        assertTrue(web().settings.blockNetworkImage)
        menu().btnFontSize.performClick(); idle()
        // Moving the seek bar changes the page zoom directly, with no confirm step.
        v<SeekBar>(R.id.seek_bar, main.supportFragmentManager.findFragmentByTag("fontSizeDialog")).progress = 6
        assertEquals(125, web().settings.textZoom)
        val calls = mutableListOf<String>()
        // Records which answer the page gives to each SSL error.
        val handler = object : SslErrorHandler() {
            override fun proceed() { calls += "proceed" }
            override fun cancel() { calls += "cancel" }
        }
        // Each error opens its own dialog. The positive button proceeds and the negative cancels,
        // so the calls follow this list's order.
        listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE).forEach {
            shadowOf(web()).webViewClient.onReceivedSslError(web(), handler, null); idle()
            ShadowAlertDialog.getLatestAlertDialog().getButton(it).performClick(); idle()
        }
        assertEquals(listOf("proceed", "cancel"), calls)
    }
}
