/*
 * Shows a bottom dialog for changing font size with a SeekBar and minus and plus buttons. initData
 * seeds the bar from Settings.fontSize and forwards every progress change to the registered
 * CallBack. The buttons move progress by one step, which goes through the same listener, so the
 * owner hears about drags and taps alike. This class never writes Settings, so storing the chosen
 * size falls to the callback receiver.
 */
package com.fennodor.tanmi.view.page.main

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.blankj.utilcode.util.ScreenUtils
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment
import com.fennodor.tanmi.database.Settings

class FontSizeDialog : BaseDialogFragment(), View.OnClickListener {

    private val mGorupStar by lazy { findViewById<LinearLayout>(R.id.group_star) }

    private val mBtnDiminished by lazy { findViewById<ImageView>(R.id.btn_diminished) }
    private val mProgress by lazy { findViewById<ImageView>(R.id.progress) }
    private val mSeekBar by lazy { findViewById<SeekBar>(R.id.seek_bar) }
    private val mBtnLargen by lazy { findViewById<ImageView>(R.id.btn_largen) }

    private var callBack : CallBack? = null

    /**
     * Receives the SeekBar's raw progress value unchanged.
     */
    interface CallBack {
        fun seekProgress (progress : Int)
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.dialog_font_size
    }

    override fun initData() {
        // Progress is set before the listener is attached, so seeding the stored size does not
        // fire the callback.
        mSeekBar.progress = Settings.fontSize
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so programmatic changes from the minus and plus buttons
            // reach the callback just as drags do.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                callBack?.seekProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    override fun initView() {
        mBtnDiminished.setOnClickListener(this)
        mBtnLargen.setOnClickListener(this)
    }


    override fun initWindow(window: Window?) {
        window!!.setBackgroundDrawable(ColorDrawable( requireContext().getColor(android.R.color.transparent)))
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        //设置遮罩透明度
        window.setDimAmount(0.3f)
        //设置高度
        window.attributes.height = resources.getDimension(R.dimen.dp_400).toInt()
        window.attributes.gravity = Gravity.BOTTOM
        //设置是否可以点击外部和返回键关闭


        setCancelable(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_diminished -> {
                // Lower bound 0: at progress 0 a tap on minus does nothing.
                if (mSeekBar.progress> 0) {
                    mSeekBar.progress -=1
                }
            }

            R.id.btn_largen -> {
                // Upper bound 16: at progress 15 a tap moves to 16, and further taps are ignored.
                if (mSeekBar.progress < 16) {
                    mSeekBar.progress +=1
                }
            }
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }
}
