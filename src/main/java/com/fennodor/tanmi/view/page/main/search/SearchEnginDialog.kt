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

/**
 * This bottom dialog picks the search engine and stores the choice in Settings.searchEngine as the
 * enum ordinal.
 */
class SearchEnginDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Views are looked up on first access, so none of these may be read before the layout is in
     * place.
     */
    @get:JvmName("baiduButtonView") private val baiduButton: TextView by lazy { found(R.id.baidu) as TextView }
    @get:JvmName("s360ButtonView") private val s360Button: TextView by lazy { found(R.id.s360) as TextView }
    @get:JvmName("wuzhuiButtonView") private val wuzhuiButton: TextView by lazy { found(R.id.wuzhui) as TextView }
    @get:JvmName("bingButtonView") private val bingButton: TextView by lazy { found(R.id.bing) as TextView }
    @get:JvmName("kuakeButtonView") private val kuakeButton: TextView by lazy { found(R.id.kuake) as TextView }
    @get:JvmName("googleButtonView") private val googleButton: TextView by lazy { found(R.id.google) as TextView }
    @get:JvmName("cancelButtonView") private val cancelButton: TextView by lazy { found(R.id.cancel) as TextView }

    private fun getCancelButton(): TextView {
        return cancelButton
    }

    fun getS360Button(): TextView {
        return s360Button
    }

    fun getBaiduButton(): TextView {
        return baiduButton
    }

    fun getBingButton(): TextView {
        return bingButton
    }


    override fun initData() {


        // Only the button matching the stored engine is marked; other buttons are not cleared, and
        // an unknown value leaves none selected.
        updateSelection()


    }

    override fun initView() {
        // 百度
        getBaiduButton().setOnClickListener(this)
        // 360
        getS360Button().setOnClickListener(this)
        // 悟追
        getWuzhuiButton().setOnClickListener(this)
        // 必应
        getBingButton().setOnClickListener(this)
        // 夸克
        getKuakeButton().setOnClickListener(this)
        // 谷歌
        getGoogleButton().setOnClickListener(this)

        // 取消
        getCancelButton().setOnClickListener(this)

    }

    override fun initWindow(window: Window?) {
        // This throws if the dialog has no window.
        window!!.setBackgroundDrawable(
            ColorDrawable(
                requireContext().getColor(
                    android.R.color.transparent
                )
            )
        )
        // The dialog is full screen width and content height, pinned to the bottom, with the
        // screen behind dimmed by 30%.
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0.3f)
        window.attributes.height =
            WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes.gravity = Gravity.BOTTOM
        // Back press and outside touches do not close it; only the buttons do.
        setCancelable(false)
    }

    fun getGoogleButton(): TextView {
        return googleButton
    }

    fun getKuakeButton(): TextView {
        return kuakeButton
    }


    fun getWuzhuiButton(): TextView {
        return wuzhuiButton
    }

    /**
     * The callback is optional; with none set, the choice is still saved.
     */
    private var callback: ((SearchEngine) -> Unit)? = null
    fun setCallback(callback: (SearchEngine) -> Unit) {
        this.callback = callback
    }

    fun updateSelection(){
        val searchEngine = Settings.searchEngine
        if (searchEngine == SearchEngine.BAIDU.ordinal) {
            getBaiduButton().isSelected = true
        } else if (searchEngine == SearchEngine.S360.ordinal) {
            getS360Button().isSelected = true
        } else if (searchEngine == SearchEngine.WUZHUI.ordinal) {
            getWuzhuiButton().isSelected = true
        } else if (searchEngine == SearchEngine.BING.ordinal) {
            getBingButton().isSelected = true
        } else if (searchEngine == SearchEngine.KUAKE.ordinal) {
            getKuakeButton().isSelected = true
        } else if (searchEngine == SearchEngine.GOOGLE.ordinal) {
            getGoogleButton().isSelected = true
        }
    }

    /**
     * Each engine button saves the ordinal before calling back, so the callback already sees the
     * new setting, then closes. Cancel closes without saving or calling back.
     */
    override fun onClick(v: View?) {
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
        return R.layout.popup_choose_search
    }
}
