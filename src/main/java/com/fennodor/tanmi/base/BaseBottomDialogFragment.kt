/*
 * Base for bottom-sheet dialogs: subclasses supply a layout id and init hooks, and onCreateDialog
 * builds the dialog from that layout, then runs initView, initViewModel and initData in that
 * order. While the fragment lives, it listens to RxBus messages on the main thread and hands each
 * one to handleRxMsg. That subscription is disposed in onDestroy. Each onStart makes the sheet
 * container fill the height, open fully expanded and stay hideable by dragging, and attaches the
 * shared state callback.
 */
package com.fennodor.tanmi.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fennodor.tanmi.R
import com.od.log.AppLogger
import com.common.rxbus.RxBus
import com.common.rxbus.RxMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

abstract class BaseBottomDialogFragment : BottomSheetDialogFragment() {
    var mContentView: View? = null
    lateinit var mContext: Context
    private var disposable: Disposable? = null
    private var busDisposable: Disposable? = null
    // One callback, which the behaviour adds once however often onStart runs.
    private val sheetCallback = SheetStateCallback()

    abstract fun setLayoutResourceID(): Int
    abstract fun initView()

    abstract fun initData()
    open fun initViewModel(){}

    open fun initWindow(window: Window?) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes?.gravity = Gravity.BOTTOM
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * True only when a fragment with this tag is found in the given manager and isVisible holds,
     * so a fragment that is added but hidden, or not yet attached to a window, counts as not
     * showing.
     */
    fun isBottomSheetShowing(
        fragmentManager: FragmentManager,
        tag: String
    ): Boolean {
        val fragment = fragmentManager.findFragmentByTag(tag)
        return fragment != null && fragment.isVisible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_TanMi_BottomSheetDialog); //在显示之前调用
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The layout is inflated with no parent, so the layout_* params on the layout file's root
        // are not applied; the view is kept in mContentView for findViewById.
        mContentView = LayoutInflater.from(getContext()).inflate(setLayoutResourceID(), null)
        dialog.setContentView(mContentView!!)
        // mContext is the host activity rather than getContext(), and it is set before the init
        // hooks run so they can use it.
        mContext = requireActivity()
        busDisposable =
            RxBus.bus.observe(RxMessage::class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RxMessage> {
                    handleRxMsg(it)
                }, Consumer<Throwable> { it.printStackTrace() })
        initView()
        initViewModel()
        initData()
        return dialog
    }

    /**
     * Looks up views in the inflated content; before onCreateDialog, or after dismiss has cleared
     * mContentView, the !! throws.
     */
    fun <T : View> findViewById(@IdRes id: Int): T {
        return mContentView!!.findViewById(id)
    }

    override fun dismiss() {
        super.dismiss()
        mContentView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.d("MyBottomSheetDialog-onStateChanged:47 onDestroy")
        disposable?.dispose()
        disposable = null
        busDisposable?.dispose()
        busDisposable = null
    }

    /**
     * rxbus接收事件
     * @param message
     */
    open fun handleRxMsg(message: RxMessage) {
    }

    override fun onStart() {
        super.onStart()
        // The Material sheet container that holds the content view; a missing one throws at its
        // first use.
        val bottomSheet = dialog!!.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        //设置高度
        val lp = bottomSheet.layoutParams
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        val behavior = BottomSheetBehavior.from(bottomSheet);
        // peekHeight takes the sheet's current height; with skipCollapsed and STATE_EXPANDED the
        // sheet opens fully, and a downward drag hides it instead of stopping at the collapsed
        // peek.
        behavior.peekHeight = bottomSheet.height;//设置默认显示高度
        behavior.isHideable = true;//可控制是否下滑中关闭弹窗
        behavior.skipCollapsed = true //跳过 STATE_COLLAPSED 状态
        behavior.state = BottomSheetBehavior.STATE_EXPANDED//展开状态
        behavior.addBottomSheetCallback(sheetCallback);//底部弹窗状态回调
    }
}
