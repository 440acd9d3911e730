/*
 * Opens the URL passed in the intent in a WebView, with a progress bar and a loading overlay.
 * initData reads the URL, closes the screen if it is missing, and starts loading it. initView
 * turns on JavaScript and DOM storage, turns off caching, and fits the page to the screen width.
 * The WebViewClient hides the overlay when a page finishes or fails. On an SSL error it asks the
 * user whether to proceed or cancel.
 */
package com.fennodor.tanmi.view.page.webview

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
import android.widget.ProgressBar
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseActivity
import com.fennodor.tanmi.model.entity.local.Extra
import com.od.log.AppLogger

class ShareWebViewActivity : BaseActivity() {

    private val progressBar: ProgressBar by lazy { findViewById(R.id.progress_bar) }
    private val webView: WebView by lazy { findViewById(R.id.web_view) }

    /**
     * Starts as the intent's URL and is replaced by the WebView's current URL, which may differ
     * after redirects, each time loading reaches 100.
     */
    private var url: String? = null

    override fun setLayoutResourceID(): Int {
        return R.layout.activity_webview
    }

    override fun initData() {
        super.initData()

        url = intent.getStringExtra(Extra.WEB_VIEW_URL)
        // A null or empty extra closes the screen, and the return keeps execution away from the
        // non-null assertion in loadUrl.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        // 加载网页
        webView.loadUrl(url!!)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress

                // At 100 the bar is hidden with INVISIBLE, which keeps its space in the layout.
                // Any lower value, such as the start of a new navigation, shows it again.
                if (newProgress == 100) {
                    url = view.url
                    AppLogger.log("url:${url}")
                    progressBar.visibility = View.INVISIBLE
                } else {
                    progressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initView() {
        // The overlay stays until onPageFinished or onReceivedError hides it.
        showLoading()

        webView.settings.javaScriptEnabled = true
        // 设置允许JS弹窗
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // 通过自定义WebViewClient覆盖默认行为
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                AppLogger.log("onPageFinished:url：${url}")

                hideLoading()
            }

            // This callback also fires for failed subresources, not only the main page, so the
            // overlay can close while the page is still loading.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                hideLoading()
                AppLogger.log("onReceivedError:error：${error}")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                // The dialog lets the user choose: confirm calls proceed on the handler, and
                // cancel calls cancel.
                val builder = AlertDialog.Builder(view!!.context)
                builder.setMessage(getString(R.string.pop_msg_ssl_error))
                builder.setPositiveButton(getString(R.string.confirm)) { _, _ ->
                    handler!!.proceed()
                }
                builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                    handler!!.cancel()
                }
                val dialog = builder.create()
                dialog.show()
                super.onReceivedSslError(view, handler, error)
            }
        }

        // Together with loadWithOverviewMode, this makes the WebView honor the page's viewport and
        // zoom out to fit the content to the screen width.
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // 不使用缓存
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 安全页面中不加载 HTTP 资源
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        // This is needed by pages that rely on localStorage or sessionStorage.
        webView.settings.domStorageEnabled = true
    }


}
