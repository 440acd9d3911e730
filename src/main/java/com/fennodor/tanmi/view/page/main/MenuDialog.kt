/*
 * Shows the browser's bottom-sheet menu: the status and collect flag passed to the constructor
 * decide which buttons start highlighted, and clicks are forwarded to a CallBack given through
 * setCallBack. Views are looked up lazily with findViewById, so each is resolved on first use,
 * once the layout from setLayoutResourceID exists. For refresh and exit, the selected state set in
 * initData also works as the switch that lets the action run. The no-picture and private-browsing
 * toggles write straight to Settings. onStart stretches the bottom sheet and sets its peek height
 * to the same dimension initWindow uses for the window height.
 */
package com.fennodor.tanmi.view.page.main

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseBottomDialogFragment
import com.fennodor.tanmi.database.Settings
import com.fennodor.tanmi.view.page.setting.SettingsActivity
import com.od.util.UserSession

/**
 * mainActivityStatus sets the starting button states in initData and gates collectUrl; isCollect
 * only sets the collect button's selected look.
 */
class MenuDialog(private val mainActivityStatus: MainStatus, private val isCollect: Boolean) : BaseBottomDialogFragment(), View.OnClickListener {
    /**
     * Stays null until setCallBack is called; every forward uses ?., so until then those clicks do
     * nothing apart from any dismiss in the same branch.
     */
    private var callBack: CallBack? = null

    val viewTop by lazy { findViewById<View>(R.id.viewTop) }
    val bottomLayout by lazy { findViewById<ConstraintLayout>(R.id.bottomLayout) }

    // 用户信息
    val ivUser by lazy { findViewById<ImageView>(R.id.ivUser) }
    val valueName by lazy { findViewById<TextView>(R.id.valueName) }
    val ivSetting by lazy { findViewById<ImageView>(R.id.ivSetting) }

    val groupTop by lazy { findViewById<LinearLayout>(R.id.groupTop) }
    val btnCollectHistory by lazy { findViewById<TextView>(R.id.btnCollectHistory) }
    val btnFile by lazy { findViewById<TextView>(R.id.btnFile) }
    val btnCollectUrl by lazy { findViewById<TextView>(R.id.btnCollectUrl) }
    val btnWindow by lazy { findViewById<TextView>(R.id.btnWindow) }
    val btnRefresh by lazy { findViewById<TextView>(R.id.btnRefresh) }

    val groupBottom by lazy { findViewById<LinearLayout>(R.id.groupBottom) }
    val btnExit by lazy { findViewById<TextView>(R.id.btnExit) }
    val btnNoPicture by lazy { findViewById<TextView>(R.id.btnNoPicture) }
    val btnPrivateBrowsing by lazy { findViewById<TextView>(R.id.btnPrivateBrowsing) }
    val btnClearHistory by lazy { findViewById<TextView>(R.id.btnClearHistory) }
    val btnFontSize by lazy { findViewById<TextView>(R.id.btnFontSize) }

    /**
     * Every clickable control goes to onClick except viewTop, which only dismisses the menu.
     */
    override fun initView() {
        ivUser.setOnClickListener(this)
        valueName.setOnClickListener(this)
        ivSetting.setOnClickListener(this)

        btnCollectHistory.setOnClickListener(this)
        btnFile.setOnClickListener(this)
        btnCollectUrl.setOnClickListener(this)
        btnWindow.setOnClickListener(this)
        btnRefresh.setOnClickListener(this)

        btnExit.setOnClickListener(this)
        btnNoPicture.setOnClickListener(this)
        btnPrivateBrowsing.setOnClickListener(this)
        btnClearHistory.setOnClickListener(this)
        btnFontSize.setOnClickListener(this)

        viewTop.setOnClickListener(::dismissOnClick)
    }

    private fun dismissOnClick(view: View){
        dismiss()
    }

    override fun initWindow(window: Window?) {
        // window!! throws if no window is passed; the transparent background leaves only the
        // layout's own drawing visible.
        window!!.setBackgroundDrawable(
            ColorDrawable(
                requireContext().getColor(
                    android.R.color.transparent
                )
            )
        )
        // Full screen width, a 30% dim behind the menu, a fixed height from bottom_menu_height,
        // and anchored to the bottom edge.
        window.attributes?.width = ScreenUtils.getScreenWidth()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        window.setDimAmount(0.3f)
        window.attributes?.height = resources.getDimension(R.dimen.bottom_menu_height).toInt()
        window.attributes?.gravity = Gravity.BOTTOM
    }

    override fun initData() {
        // webview highlights collect-history, collect-url (full alpha, selected when isCollect is
        // true), refresh and exit; search highlights only exit; any other status leaves them at
        // their layout defaults.
        when (mainActivityStatus) {
            MainStatus.webview -> {
                btnCollectHistory.isSelected = true
                btnCollectUrl.alpha = 1f
                btnCollectUrl.isSelected = isCollect
                btnRefresh.isSelected = true
                btnExit.isSelected = true
            }

            MainStatus.search -> {
                btnExit.isSelected = true
            }

            else -> {

            }
        }
        // The toggle buttons reflect the stored settings each time data is set up.
        btnPrivateBrowsing.isSelected = Settings.isPrivateBrowsing
        btnNoPicture.isSelected = Settings.isNoPicture
        // Only a logged-in session changes the avatar and label; otherwise the layout defaults
        // stay.
        if(UserSession.isLoggedIn()){
            ivUser.setImageResource(R.mipmap.ic_user_login_done);
            valueName.text = getString(R.string.login_done)
        }
    }

    /**
     * User, settings and window close the menu after acting; the other buttons leave it open.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivUser, R.id.valueName -> {
                callBack?.login()
                dismiss()
            }
            R.id.ivSetting -> {
                startActivity(Intent(requireContext(),SettingsActivity::class.java))
                dismiss()
            }
            R.id.btnCollectHistory -> callBack?.collectHistory()
            R.id.btnFile -> callBack?.fileManager()
            // Collect is forwarded only while on a web page, whatever isSelected says.
            R.id.btnCollectUrl -> if (mainActivityStatus == MainStatus.webview) callBack?.collectUrl()
            R.id.btnWindow -> {
                callBack?.window()
                dismiss()
            }
            // Refresh and exit do nothing unless initData selected them for the current status.
            R.id.btnRefresh -> if (btnRefresh.isSelected) callBack?.refresh()
            R.id.btnExit -> if (btnExit.isSelected) callBack?.exit()

            R.id.btnNoPicture -> {
                // Flips the stored flag, shows the new value on the button, and only then notifies
                // the callback; false becomes true and the button shows as selected.
                Settings.isNoPicture = !Settings.isNoPicture
                btnNoPicture.isSelected = Settings.isNoPicture
                callBack?.noPicture()
            }
            R.id.btnPrivateBrowsing -> {
                // Only the setting changes and no callback fires; MainViewModel.getCurrentPages
                // reads the flag on its next call.
                Settings.isPrivateBrowsing = !Settings.isPrivateBrowsing
                btnPrivateBrowsing.isSelected = Settings.isPrivateBrowsing
            }
            R.id.btnClearHistory -> callBack?.clearHistory()
            R.id.btnFontSize -> callBack?.fontSize()

        }

    }

    override fun setLayoutResourceID(): Int {
        return R.layout.dialog_menu
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * 下面是弹窗底部底部弹出主要代码
     */
    override fun onStart() {
        super.onStart()
        // !! throws if the dialog or its design_bottom_sheet container is missing.
        val bottomSheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
        // Matching the parent's height lets the sheet expand fully, while peekHeight keeps the
        // first visible part equal to the window height set in initWindow.
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = resources.getDimension(R.dimen.bottom_menu_height).toInt()
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * Implemented by the host, with one method per menu action; noPicture is called after Settings
     * has already been toggled.
     */
    interface CallBack {
        //用户中心
        fun login()

        //收藏&历史
        fun collectHistory()

        //文件管理
        fun fileManager()

        //收藏网页
        fun collectUrl()

        //切换窗口
        fun window()

        //刷新页面
        fun refresh()

        //退出browser
        fun exit()


        //无图模式
        fun noPicture()

        //清除记录
        fun clearHistory()

        //字体大小
        fun fontSize()

    }
}
