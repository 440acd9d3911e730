/*
 * Shows a web page inside the app. initData builds the address from an intent extra, loads it with
 * a tenant header and tracks loading progress, while initView sets up the header icon, the click
 * handlers and the WebView settings. The url field is shared state: initData sets it, the progress
 * callback replaces it with the page's current address whenever a load reaches 100, and the
 * browser icon opens whatever it holds at that moment. Leaving through back returns RESULT_OK to
 * the caller.
 */
package com.fennodor.tanmi.view.page.webview

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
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

import androidx.collection.ArrayMap

import com.bumptech.glide.Glide
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.BaseActivity
import com.fennodor.tanmi.model.entity.local.Extra
import com.fennodor.tanmi.view.widget.AlwaysMarqueeTextView
import com.od.log.AppLogger

class WebViewActivity : BaseActivity() {
    /**
     * Stays null until initData runs, and after each full page load it holds the page's current
     * address rather than the starting one.
     */
    private var url: String? = null
    private var title: String? = null
    private val btnBack by lazy { findViewById<ImageView>(R.id.btn_back) }
    private val titleView by lazy { findViewById<AlwaysMarqueeTextView>(R.id.title_view) }
    private val endFunctionText by lazy { findViewById<TextView>(R.id.end_function_text) }
    val endFunctionIcon by lazy { findViewById<ImageView>(R.id.end_function_icon) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }
    private val pageWebView by lazy { findViewById<WebView>(R.id.web_view) }
    private val webView by lazy { findViewById<WebView>(R.id.web_view) }

    override fun setLayoutResourceID() = R.layout.activity_web_view

    override fun initData() {
        super.initData()
        // The extra is appended directly after the fixed prefix, so an extra of "/help" yields the
        // prefix followed by "/help". A missing extra leaves url null, and the check below then
        // finishes the screen.
        url = intent.getStringExtra(Extra.WEB_VIEW_URL)?.let { "https://ck.example$it" }
        title = intent.getStringExtra(Extra.WEB_VIEW_TITLE)
        // A missing or empty address closes the screen before anything loads, so bindActivity
        // below is never reached in that case.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        if (!title.isNullOrEmpty()) {
            titleView.text = title
        }
        //添加tn的header
        val header = ArrayMap<String, String>()
        // The tenant value comes from a string resource, and headers passed to loadUrl go with
        // this initial request.
        val tn = getString(R.string.tn)
        header.put("tenant", tn)
         webView.loadUrl(url!!,header)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // At 100 the address is refreshed from the view, so opening in a browser follows
                // the page the user navigated to. Any lower value shows the bar again, for example
                // when a new link starts loading.
                if (newProgress == 100) {
                    url=view.url
                    AppLogger.log( "url:$url")
                    progressBar.visibility = View.INVISIBLE
                } else {
                    progressBar.visibility = View.VISIBLE
                }
            }
        }
        TMApplication.instance.bindActivity(this)
    }

    override fun initView() {
        // The icon loaded here also serves as the button that opens the current address in an
        // external app.
        Glide.with(this)
            .load(R.drawable.ic_url_2)
            .into(endFunctionIcon)
        btnBack.setOnClickListener(::onBackButtonClick)
        endFunctionIcon.setOnClickListener(::openInBrowser)

        webView.settings.javaScriptEnabled = true
        webView.setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
                // The dialog offers only a cancel button, whose click calls cancel on the handler
                // for the pending load.
                val builder: AlertDialog.Builder = AlertDialog.Builder(view!!.context)
                builder.setMessage(getString(R.string.ssl_error))
                builder.setNegativeButton(
                    getString(R.string.cancel),
                    { dialog, which -> handler!!.cancel() })

                val dialog: AlertDialog = builder.create()
                dialog.show()
                super.onReceivedSslError(view, handler, e)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                AppLogger.log("onPageFinished:url：$url")
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                AppLogger.log("onReceivedError:error：$error")
            }
        })
        // A wide viewport plus overview mode makes a page that is wider than the screen start
        // zoomed out to fit the screen width.
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Every load goes to the network instead of using cached copies.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images, while
        // blocking others.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // DOM storage is required for pages that use localStorage or sessionStorage.
        webView.settings.domStorageEnabled = true
    }

    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    /**
     * Uses the url as last updated by the progress callback. ACTION_VIEW hands the address to
     * whichever installed app handles it, normally a browser.
     */
    private fun openInBrowser(view: View) {
        //先创建 URI 对象
        val uri = Uri.parse(url)
        //然后把 URI 通过 Intent传送即可直接打开网页
        startActivity( Intent(Intent.ACTION_VIEW,uri) );
    }

    override fun onBackPressed() {
        // The result is set before super finishes the screen, so the caller receives it.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
