/*
 * Shows web pages inside the main screen: a WebView under a top bar with a search field, a search
 * button and a collect button. initView wires the clicks, the WebView settings and client, the
 * scroll-driven top bar and back handling, and initData adds a chrome client that drives the
 * progress bar and title and reports every progress change to the owning MainFragment. When a page
 * finishes, it is added to history unless private browsing is on, and the collect button's
 * selected state is set from whether its URL is already collected. That selected state then
 * decides whether toggleCollect adds or deletes. Font size and image blocking are read from
 * Settings and reapplied by public methods that reload the page.
 */
package com.fennodor.tanmi.view.page.main.webview

import android.app.AlertDialog
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.mvvm.BaseVMFragment
import com.fennodor.tanmi.database.CollectDataManager
import com.fennodor.tanmi.database.HistoryDataManager
import com.fennodor.tanmi.database.Settings
import com.fennodor.tanmi.model.entity.bean.CollectData
import com.fennodor.tanmi.model.entity.bean.HistoryData
import com.fennodor.tanmi.view.page.main.MainActivity
import com.fennodor.tanmi.view.page.main.MainFragment
import com.fennodor.tanmi.view.page.main.MainViewModel
import com.od.log.AppLogger
import com.od.util.buildSearchUrl
import com.od.util.toByteArray

/**
 * The owning MainFragment comes in through the constructor and is called back to report page
 * progress, open search and remove this fragment.
 */
class WebViewFragment(val mainFragment: MainFragment): BaseVMFragment<MainViewModel>(), View.OnClickListener {
    private val parentGroup by lazy { findViewById<ConstraintLayout>(R.id.parent_group) }
    private val nestedScrollView by lazy { findViewById<NestedScrollView>(R.id.nestedScrollView) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }
    private val webView by lazy { findViewById<WebView>(R.id.webView) }

    private val groupTop by lazy { findViewById<ConstraintLayout>(R.id.group_top) }
    private val btnCollect by lazy { findViewById<ImageView>(R.id.btn_collect) }
    private val inputSearch by lazy { findViewById<TextView>(R.id.input_search) }
    private val btnSearch by lazy { findViewById<ImageView>(R.id.btn_search) }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_webview
    }

    override fun initData() {
        super.initData()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // At 100 the page counts as loaded, so its title replaces the text in the search
                // field. Any lower value shows the bar again, so a new load brings it back.
                if (newProgress == 100) {
                    inputSearch.text = view.title
                    progressBar.visibility = View.INVISIBLE
                } else {
                    progressBar.visibility = View.VISIBLE
                }
                // Runs on every progress step, not only when loading is complete.
                mainFragment.updateWebView(view)

            }
        }

        getMainActivity()?.let {
            TMApplication.instance.bindActivity(it)
        }
    }

    override fun initView() {
        btnSearch.setOnClickListener(this)
        btnCollect.setOnClickListener(this)
        inputSearch.setOnClickListener(this)
        setupWebView()
        bindScrollListener()

        // Registered with this fragment as lifecycle owner and enabled from the start, so while
        // the fragment is started a back press goes through navigateBack.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppLogger.log("onBackPressedCallback")
                navigateBack()
            }
        }
        )
    }

    private fun bindScrollListener() {
        nestedScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY) }
    }

    private fun onScrollChanged(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // 超过阈值后，向下滚动隐藏顶部栏，向上滚动显示顶部栏
        if (scrollY > resources.getDimension(R.dimen.dimen_50px)) {
            // A smaller scrollY than before means the user scrolled up. An unchanged value falls
            // to the hiding branch.
            if (scrollY < oldScrollY) {
                groupTop.visibility = View.VISIBLE
            } else {
                groupTop.visibility = View.INVISIBLE
            }
        } else {
            groupTop.visibility = View.VISIBLE
        }

    }


    private fun setupWebView() {
        webView.settings.javaScriptEnabled = true
        webView.isNestedScrollingEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                AppLogger.log("onReceivedError:error" + "：" + error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                AppLogger.log("onPageFinished:url" + "：" + url)
                // Without a view there is nothing to record, so the collect state is cleared and
                // history is skipped.
                if (view == null) {
                    btnCollect.isSelected = false
                    return
                }
                if (!Settings.isPrivateBrowsing) {
                    addHistory(view)
                    // Under private browsing neither the history entry nor the capture is made.
                    getMainActivity()?.captureOnPreDraw(view)
                }
                // With a null URL the collect state from the previous page is left unchanged.
                if (view.url != null) {
                    btnCollect.isSelected = CollectDataManager.find(view.url!!)
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Each SSL error shows a dialog, and the load waits on the handler until the user
                // chooses to proceed or cancel.
                val context = view!!.context
                val builder = AlertDialog.Builder(context)
                builder.setMessage(getString(R.string.ssl_warning))
                builder.setPositiveButton(getString(R.string.confirm)) { dialog, which -> handler!!.proceed() }
                builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> handler!!.cancel() }
                val dialog = builder.create()
                dialog.show()
            }
        }

        webView.settings.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            // Every load goes to the network rather than the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE

            // An HTTPS page will not load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            domStorageEnabled = true
            // Sets the starting value only. Later changes go through applyImageBlocking.
            blockNetworkImage = Settings.isNoPicture
        }
        // The stored font size applies to a new page too, not only when it is changed.
        applyTextZoom()

    }


    /**
     * 获取mainActivity
     */
    fun getMainActivity(): MainActivity? {
        // Returns null when the fragment is not attached. A non-null activity of another type
        // makes the cast throw.
        return activity as MainActivity?
    }

    private fun addHistory(view: WebView) {
        // Pages without a favicon are stored with a null icon.
        val favicon = view.favicon
        val data = HistoryData(
            title = view.title,
            url = view.url,
            icon = favicon?.toByteArray()
        )
        HistoryDataManager.add(data)
    }

    override fun initViewModel() {
        // Scoped to the activity so that the same MainViewModel is shared with it. Without an
        // activity the base class creates the model.
        getMainActivity()?.let {
            viewModel =
                ViewModelProvider(it).get(
                    MainViewModel::class.java
                )
        } ?: super.initViewModel()
    }

    fun applyTextZoom() {
        // Below level 4 each step adds 18 percent from 25, so 0 gives 25 and 3 gives 79. From 4
        // each step adds 12.5 from 100, truncated, so 4 gives 100 and 5 gives 112.
        val textZoom = if (Settings.fontSize < 4) {
            25 + Settings.fontSize * 18
        } else {
            (100 + (Settings.fontSize - 4) * 12.5).toInt()
        }
        webView.settings.textZoom = textZoom
        // Reloads so that the new zoom shows on the current page.
        webView.reload()

    }

    fun applyImageBlocking() {
        webView.settings.blockNetworkImage = Settings.isNoPicture
        reloadPage()
    }

    /**
     * 是否收藏
     */
    fun isCollected(): Boolean {
        // Reflects the button state last set by onPageFinished or toggleCollect, not a fresh
        // database lookup.
        return btnCollect.isSelected
    }

    /**
     * 加载网页
     */
    fun loadPage(url: String) {
        webView.loadUrl(url)
    }

    fun searchQuery(q: String) {
        val url = buildSearchUrl(q)
        // The query stays in the field until loading reaches 100 and the page title replaces it.
        inputSearch.text = q
        webView.loadUrl(url)
    }

    /**
     * 返回按钮
     */
    fun navigateBack() {
        // Steps back through WebView history first. The fragment is removed only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            mainFragment.removeWebViewFragment()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping either the field or the button opens the search fragment rather than editing
            // in place.
            R.id.input_search, R.id.btn_search -> {
                mainFragment.showSearchFragment()
            }

            R.id.btn_refresh -> {
                reloadPage()
            }

            R.id.btn_collect -> {
                toggleCollect()
            }

            R.id.btn_close -> {
                mainFragment.removeWebViewFragment()
            }
        }
    }

    /**
     * 刷新
     */
    fun reloadPage() {
        webView.reload()
    }

    /**
     * 切换收藏状态
     */
    fun toggleCollect() {
        if (btnCollect.isSelected) {
            // The collection entry is deleted by the current page's URL.
            val url = webView.url!!
            CollectDataManager.delete(url)
            btnCollect.isSelected = false
        } else {
            val favicon = webView.favicon
            // The new entry is built from the current page's title, URL and favicon.
            val data = CollectData(
                title = webView.title,
                url = webView.url,
                icon = favicon?.toByteArray()
            )
            CollectDataManager.add(data)
            btnCollect.isSelected = true
        }
    }
}
