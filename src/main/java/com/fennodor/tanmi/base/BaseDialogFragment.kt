/*
 * Base for dialog fragments built from a subclass layout: onCreateView inflates it, sets mContext
 * to the host activity, subscribes to RxBus messages for handleRxMsg, and runs initView then
 * initViewModel. onViewCreated then styles the window and runs initData. The bus subscription ends
 * in onDestroy.
 */
package com.fennodor.tanmi.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import com.fennodor.tanmi.R
import com.common.rxbus.RxBus
import com.common.rxbus.RxMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * fragment 基类
 */
abstract class BaseDialogFragment : DialogFragment(){
    var mContentView: View? = null
    lateinit var mContext: Context
    private var disposable: Disposable? = null
    private var busDisposable: Disposable? = null

    abstract fun setLayoutResourceID(): Int

    abstract fun initData()
    abstract fun initView()

    open fun initViewModel(){

    }

    /**
     * The dialog is built with this theme, and setStyle in onCreate names the same one, so both
     * paths give the dialog this theme.
     */
    override fun getTheme(): Int {
        return R.style.Theme_TanMi_Dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_TanMi_Dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置透明背景
        initWindow(dialog?.window)
        // initData runs after the window is styled, and after initView and initViewModel have
        // already run in onCreateView.
        initData()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fragment's own onCreateView yields a view only when a layout id was given to the
        // Fragment constructor; otherwise the layout from setLayoutResourceID is inflated, using
        // the container for layout params without attaching to it.
        mContentView = super.onCreateView(inflater, container, savedInstanceState)
        if (mContentView == null) {
            mContentView = inflater.inflate(setLayoutResourceID(), container, false)
        }
        mContext = requireActivity()
        busDisposable =
            RxBus.bus.observe(RxMessage::class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RxMessage> {
                    handleRxMsg(it)
                }, Consumer<Throwable> { it.printStackTrace() })

        initView()
        initViewModel()
        return mContentView
    }

    fun <T : View> findViewById(@IdRes id: Int): T {
        return mContentView!!.findViewById(id)
    }

    override fun dismiss() {
        super.dismiss()
        mContentView = null
    }


    override fun onDestroy() {
        super.onDestroy()

        disposable?.dispose()
        disposable = null
        busDisposable?.dispose()
        busDisposable = null
    }

    open fun initWindow(window: Window?) {
        // This needs mContext, which onCreateView sets before onViewCreated calls this method; the
        // attributes object is changed in place, with gravity at the bottom and full screen width.
        window?.setBackgroundDrawable(ColorDrawable(mContext.getColor(R.color.transparent)))
        window?.attributes?.gravity = Gravity.BOTTOM
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
    }
    /**
     * rxbus接收事件
     * @param message
     */
    open fun handleRxMsg(message: RxMessage) {
    }
}
