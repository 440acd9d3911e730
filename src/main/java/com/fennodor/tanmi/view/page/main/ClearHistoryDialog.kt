/*
 * Shows a bottom dialog where the user ticks which stored data to wipe, then clears the ticked
 * kinds on confirm. Each option button's selected state works as a checkbox that onClick flips,
 * and confirm reads those flags in clearSelectedHistory before dismissing. The owner may register
 * a no-argument callback through setCallBack. It runs on confirm, ahead of the clearing.
 * initWindow makes the dialog full screen width with a fixed height, anchored to the bottom over a
 * dimmed backdrop.
 */
package com.fennodor.tanmi.view.page.main

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment
import com.fennodor.tanmi.database.HistoryDataManager
import com.fennodor.tanmi.model.entity.local.GlobalData

class ClearHistoryDialog : BaseDialogFragment(), View.OnClickListener {

    private val mGorupStar by lazy { findViewById<LinearLayout>(R.id.group_star) }

    private val mBtnClearHistory by lazy { findViewById<TextView>(R.id.btn_clear_history) }
    private val mBtnCacheFile by lazy { findViewById<TextView>(R.id.btn_cache_file) }
    private val mBtnCookies by lazy { findViewById<TextView>(R.id.btn_cookies) }
    private val mBtnInputRecord by lazy { findViewById<TextView>(R.id.btn_input_record) }
    private val mBtnGeolocation by lazy { findViewById<TextView>(R.id.btn_geolocation) }
    private val mBtnCancel by lazy { findViewById<TextView>(R.id.btn_cancel) }
    private val mBtnConfirm by lazy { findViewById<TextView>(R.id.btn_confirm) }

    /**
     * Null until setCallBack is called, so confirm then only clears and dismisses. When set, it is
     * invoked before any data is removed.
     */
    private var callBack: (() -> Unit)? = null

    /**
     * Each flag is checked on its own, so any mix of options can be cleared in one pass.
     * Unselected kinds are left untouched, and with nothing selected nothing is removed.
     */
    private fun clearSelectedHistory() {
        if (mBtnClearHistory.isSelected) {
            HistoryDataManager.clear()
        }
        if (mBtnCacheFile.isSelected) {
            // deleteRecursively removes the cache directory itself along with everything in it,
            // and its Boolean result is ignored. When the fragment is no longer attached, context
            // is null and the step is skipped.
            context?.cacheDir?.deleteRecursively()
        }
        if (mBtnCookies.isSelected) {
            // removeAllCookies works asynchronously, and the null callback means no completion is
            // reported. flush then pushes the cookie store's current state to persistent storage.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        if (mBtnInputRecord.isSelected) {
            GlobalData.clearSearchHistory()
        }
        if (mBtnGeolocation.isSelected) {
        }


    }

    override fun setLayoutResourceID(): Int {
        return R.layout.dialog_history_clear
    }

    override fun initData() {
    }

    /**
     * All seven buttons share this fragment as their listener, so every tap is dispatched by view
     * id in onClick.
     */
    override fun initView() {
        mBtnClearHistory.setOnClickListener(this)
        mBtnCacheFile.setOnClickListener(this)
        mBtnCookies.setOnClickListener(this)
        mBtnInputRecord.setOnClickListener(this)
        mBtnGeolocation.setOnClickListener(this)

        mBtnCancel.setOnClickListener(this)
        mBtnConfirm.setOnClickListener(this)
    }


    /**
     * window!! throws if the dialog has no window. The dp_400 dimension is converted to pixels and
     * truncated by toInt.
     */
    override fun initWindow(window: Window?) {
        window!!.setBackgroundDrawable(ColorDrawable(requireContext().getColor(android.R.color.transparent)))
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        //设置遮罩透明度
        window.setDimAmount(0.3f)
        //设置高度
        window.attributes.height = resources.getDimension(R.dimen.dp_400).toInt()
        window.attributes.gravity = Gravity.BOTTOM
        //设置是否可以点击外部和返回键关闭


        setCancelable(true)
    }

    /**
     * Option buttons only toggle isSelected and clear nothing yet. For example, tapping Cookies
     * twice leaves it unselected, so cookies survive the confirm.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_clear_history -> {
                mBtnClearHistory.isSelected = !mBtnClearHistory.isSelected
            }

            R.id.btn_cache_file -> {
                mBtnCacheFile.isSelected = !mBtnCacheFile.isSelected
            }


            R.id.btn_cookies -> {
                mBtnCookies.isSelected = !mBtnCookies.isSelected
            }

            R.id.btn_input_record -> {
                mBtnInputRecord.isSelected = !mBtnInputRecord.isSelected
            }
            R.id.btn_geolocation -> {
                mBtnGeolocation.isSelected = !mBtnGeolocation.isSelected
            }

            R.id.btn_cancel -> {
                dismiss()
            }
            // Order is callback, then clearing, then dismiss, so clearSelectedHistory still reads
            // the buttons' selected states while the dialog is showing.
            R.id.btn_confirm -> {
                callBack?.invoke()
                clearSelectedHistory()
                dismiss()
            }
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    fun setCallBack(callBack: () -> Unit) {
        this.callBack = callBack
    }
}
