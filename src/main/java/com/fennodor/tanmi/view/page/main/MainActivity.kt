/*
 * Hosts pages as fragments inside one FrameLayout, driven by the page list that MainViewModel
 * exposes through getCurrentPages. On start it loads the lists, resets the pages and shows index
 * 0. showFragment hides every attached fragment, then shows or adds the requested page's fragment
 * and schedules a thumbnail capture. captureOnPreDraw waits for the next frame, then hands a
 * cropped window screenshot of the selected page to viewModel.updatePage.
 */
package com.fennodor.tanmi.view.page.main

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.fragment.app.Fragment
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.mvvm.BaseVMActivity
import com.od.log.AppLogger

class MainActivity : BaseVMActivity<MainViewModel>(), View.OnClickListener,
    OnBackPressedDispatcherOwner {


    private val mFrameLayout by lazy { findViewById<FrameLayout>(R.id.frame_layout) }

    @SuppressLint("VisibleForTests")
    override fun initData() {
        super.initData()

        viewModel.loadUserHots()
        viewModel.loadHotWords()

        // Pages are reset before showFragment(0), which indexes into the current page list.
        viewModel.resetPages()

        showFragment(0)

    }


    override fun initView() {

    }

    /**
     * Shows whatever page sits at index 0 after addMainFragment updates the list.
     */
    fun resetToMain() {
        viewModel.addMainFragment()

        showFragment(0)

    }

    /*
    缩略图相关
    */

    @Suppress("DEPRECATION")
    fun captureRootBitmap(): Bitmap {
        val rootView = window.decorView.rootView
        // The drawing cache is switched on only for the copy and switched off again after
        // createBitmap has taken its region.
        rootView.isDrawingCacheEnabled = true
        val width = rootView.width
        // The thumbnail's height follows the width but stays within the screen (landscape).
        val bitmap =
            Bitmap.createBitmap(rootView.drawingCache, 0, 0, width, minOf(width * 147 / 142, rootView.height))
        rootView.isDrawingCacheEnabled = false
        return bitmap
    }

    fun captureOnPreDraw(webView: WebView? = null) {
        // A one-shot listener, so the capture reflects the frame drawn after the caller's changes.
        window.decorView.rootView
            .viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    window
                        .decorView
                        .rootView
                        .viewTreeObserver
                        .removeOnPreDrawListener(this)
                    // The selected page is looked up when the frame draws, as closing an earlier
                    // page shifts its index.
                    viewModel.updatePage(viewModel.getCurrentPages().value!!.indexOfFirst { it.isSelected }, captureRootBitmap(), webView)
                    // Returning true lets the pending frame draw normally.
                    return true
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            else -> {

            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        AppLogger.log("onResume")
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.activity_main
    }

    fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()

        var fragment : Fragment? = null
        // Looks up an existing fragment by the page tag. Every fragment is hidden, then that one is
        // shown, or the page's fragment is added when none is found.
        if (!viewModel.getCurrentPages().value.isNullOrEmpty()) {
            // index must be within the page list's bounds.
            fragment = supportFragmentManager.findFragmentByTag(viewModel.getCurrentPages().value!![index].tag)
        }


        for (single in supportFragmentManager.fragments) {
            transaction.hide(single)
        }
        if (fragment != null) {
            transaction.show(fragment)
        }else {
            transaction.add(R.id.frame_layout, viewModel.getCurrentPages().value!![index].fragment!!, viewModel.getCurrentPages().value!![index].tag)
        }

        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, and that change may be lost on restore.
        transaction.commitAllowingStateLoss()

        // Scheduled after the commit, so the thumbnail shows the newly shown fragment.
        captureOnPreDraw()

    }
}
