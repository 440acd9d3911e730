/*
 * Shows a modal dialog whose two buttons report the user's choice through one callback. The play
 * button passes true and the cancel button passes false, and either one then dismisses the dialog.
 * If no callback is set with setCallBack, a press only dismisses. initView wires the buttons, and
 * initWindow sizes, centres and dims behind the dialog and makes it non-cancelable, so a back
 * press or an outside touch cannot close it without a choice.
 */
package com.fennodor.tanmi.view.page.main

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.ScreenUtils
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment

class RewardDialog : BaseDialogFragment() {
    private val tvRewardVipTitle: TextView by lazy { findViewById(R.id.tv_reward_vip_title) }
    private val tvRewardVipDesc: TextView by lazy { findViewById(R.id.tv_reward_vip_desc) }
    private val btnPlay: LinearLayout by lazy { findViewById(R.id.btn_play) }
    private val btnCancel: TextView by lazy { findViewById(R.id.btn_cancel) }
    private val ivRewardVip: ImageView by lazy { findViewById(R.id.iv_reward_vip) }
    @LayoutRes
    override fun setLayoutResourceID(): Int {
        return R.layout.dialog_reward
    }
    private var callBack:((Boolean) ->Unit)? = null


    private fun onPlayClick(view: View) {
        callBack?.invoke(true)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        callBack?.invoke(false)
        dismiss()
    }

    override fun initData() {
    }

    override fun initView() {
        btnPlay.setOnClickListener(this::onPlayClick)
        btnCancel.setOnClickListener(this::onCancelClick)
    }

    override fun initWindow(window: Window?) {
        window!!.setBackgroundDrawable(ColorDrawable(requireContext().getColor(android.R.color.transparent)))
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        // The 0.3 amount only takes effect because FLAG_DIM_BEHIND is set just above.
        window.setDimAmount(0.3f)
        window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // This later assignment wins, so the dialog is the x900 dimension wide rather than
        // screen-wide.
        window.attributes.width = resources.getDimension(R.dimen.x900).toInt()
        window.attributes.gravity = Gravity.CENTER
        // With CENTER gravity a negative y lifts the window above the screen centre by the x197
        // dimension.
        window.attributes.y = -resources.getDimension(R.dimen.x197).toInt()
        isCancelable = false
    }

    /**
     * Replaces any earlier callback, so only the last one set is notified.
     */
    public fun setCallBack(callBack:(Boolean)->Unit){
        this.callBack = callBack
    }
}
