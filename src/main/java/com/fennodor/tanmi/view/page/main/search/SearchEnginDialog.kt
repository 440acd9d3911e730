/*
 * A dialog at the bottom of the screen that lets the user pick a SearchEngine, saves the choice in
 * Settings and hands it to an optional callback. initView wires every button to the one onClick,
 * which maps the clicked view id to an engine, writes its ordinal to Settings.searchEngine, calls
 * the callback and dismisses. initData marks the stored engine's button as selected through
 * updateSelection. The views are found lazily, so each lookup runs on first use and needs the
 * layout from setLayoutResourceID to be in place by then.
 */
package com.fennodor.tanmi.view.page.main.search

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment
import com.fennodor.tanmi.database.Settings

class SearchEnginDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * The casts assume each id names a TextView in popup_choose_search; any other view type throws
     * ClassCastException on first access.
     */
    val baiduButton: TextView by lazy { found(R.id.baidu) as TextView }
    val s360Button: TextView by lazy { found(R.id.s360) as TextView }
    val wuzhuiButton: TextView by lazy { found(R.id.wuzhui) as TextView }
    val bingButton: TextView by lazy { found(R.id.bing) as TextView }
    val kuakeButton: TextView by lazy { found(R.id.kuake) as TextView }
    val googleButton: TextView by lazy { found(R.id.google) as TextView }
    private val cancelButton: TextView by lazy { found(R.id.cancel) as TextView }

    override fun initData() {


        updateSelection()


    }

    override fun initView() {
        // 百度
        baiduButton.setOnClickListener(this)
        // 360
        s360Button.setOnClickListener(this)
        // 悟追
        wuzhuiButton.setOnClickListener(this)
        // 必应
        bingButton.setOnClickListener(this)
        // 夸克
        kuakeButton.setOnClickListener(this)
        // 谷歌
        googleButton.setOnClickListener(this)

        // 取消
        cancelButton.setOnClickListener(this)

    }

    override fun initWindow(window: Window?) {
        // A transparent window background lets only the layout's own background show.
        window!!.setBackgroundDrawable(
            ColorDrawable(
                requireContext().getColor(
                    android.R.color.transparent
                )
            )
        )
        // The dialog spans the full screen width and wraps its content height.
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Content behind the dialog is dimmed to 30 percent.
        window.setDimAmount(0.3f)
        window.attributes.height =
            WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes.gravity = Gravity.BOTTOM
        // Outside touches and the back key do not close the dialog, so it is closed only by one of
        // its buttons.
        setCancelable(false)
    }

    /**
     * Null until setCallback is called; clicks still save the engine and dismiss without it.
     */
    private var callback: ((SearchEngine) -> Unit)? = null
    fun setCallback(callback: (SearchEngine) -> Unit) {
        this.callback = callback
    }

    fun updateSelection(){
        // Settings stores the engine as its enum ordinal, e.g. BING as 3, so the branches below
        // test each ordinal in turn; a value matching none leaves every button unselected.
        val searchEngine = Settings.searchEngine
        if (searchEngine == SearchEngine.BAIDU.ordinal) {
            baiduButton.isSelected = true
        } else if (searchEngine == SearchEngine.S360.ordinal) {
            s360Button.isSelected = true
        } else if (searchEngine == SearchEngine.WUZHUI.ordinal) {
            wuzhuiButton.isSelected = true
        } else if (searchEngine == SearchEngine.BING.ordinal) {
            bingButton.isSelected = true
        } else if (searchEngine == SearchEngine.KUAKE.ordinal) {
            kuakeButton.isSelected = true
        } else if (searchEngine == SearchEngine.GOOGLE.ordinal) {
            googleButton.isSelected = true
        }
    }

    override fun onClick(v: View?) {
        // Settings is written before the callback runs, so a callback reading
        // Settings.searchEngine already sees the new choice.
        when (v?.id) {
            R.id.baidu -> {
                Settings.searchEngine = SearchEngine.BAIDU.ordinal
                callback?.invoke(SearchEngine.BAIDU)
                this.dismiss()
            }

            R.id.s360 -> {
                Settings.searchEngine = SearchEngine.S360.ordinal
                callback?.invoke(SearchEngine.S360)
                this.dismiss()
            }

            R.id.bing -> {
                Settings.searchEngine = SearchEngine.BING.ordinal
                callback?.invoke(SearchEngine.BING)
                this.dismiss()
            }

            // 悟追
            R.id.wuzhui -> {
                Settings.searchEngine = SearchEngine.WUZHUI.ordinal
                callback?.invoke(SearchEngine.WUZHUI)
                this.dismiss()
            }

            // 夸克
            R.id.kuake -> {
                Settings.searchEngine = SearchEngine.KUAKE.ordinal
                callback?.invoke(SearchEngine.KUAKE)
                this.dismiss()
            }

            // 谷歌
            R.id.google -> {
                Settings.searchEngine = SearchEngine.GOOGLE.ordinal
                callback?.invoke(SearchEngine.GOOGLE)
                this.dismiss()
            }

            // Closes without touching Settings or calling the callback.
            R.id.cancel -> {
                this.dismiss()

            }

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    /**
     * 找到view
     *
     */
    private fun found(id: Int): View {
        return findViewById(id)
    }

    /**
     * 定义layout id
     *
     */
    override fun setLayoutResourceID(): Int {
        // This layout must hold the six engine buttons and the cancel button that the lazy fields
        // look up.
        return R.layout.popup_choose_search
    }
}
