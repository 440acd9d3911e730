/*
 * Base activity that runs a fixed setup order in onCreate: init, an RxBus subscription, the
 * layout, a transparent status bar, the permissions helper, and then the subclass hooks initView,
 * initViewModel and initData. A back handler is registered last. It also offers overlays that are
 * added to the window only on first use: a loading panel, a progress bar and toasts. The confirm
 * dialogs it shows are stored in confirmDialog, and the callback adapters dismiss that dialog
 * after forwarding a click. Subscriptions collected in a CompositeDisposable are disposed in
 * onDestroy along with the bus subscription.
 */
package com.fennodor.tanmi.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.common.rx.RxUtils
import com.common.rxbus.RxBus
import com.common.rxbus.RxMessage
import com.common.ui.LargeTextCheck
import com.google.android.material.snackbar.Snackbar
import com.fennodor.tanmi.R
import com.fennodor.tanmi.ktls.setupRootView
import com.fennodor.tanmi.utils.MultiLanguageUtil
import com.fennodor.tanmi.utils.statusbar.cancelLightStatusBar
import com.fennodor.tanmi.utils.statusbar.setStatusBarColor
import com.fennodor.tanmi.utils.statusbar.translucentStatusBar
import com.fennodor.tanmi.view.widget.common.CommonDialog
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Subclasses must supply setLayoutResourceID and initView; the other hooks are optional and run in
 * the order onCreate calls them.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Receives the button clicks of every dialog shown here; the CommonDialog adapters forward to
     * it before dismissing.
     */
    interface OnClickCallBack {
        /**
         * confirm
         */
        fun onConfirm()

        /**
         * cancel
         */
        fun onCancel()
    }

    /**
     * Last CommonDialog shown by showConfirmDialog; internal so the adapters can dismiss it, and
     * the first two overloads read it to avoid opening a second dialog.
     */
    internal var confirmDialog: CommonDialog? = null

    private var mApplicationProvider: ViewModelProvider? = null

    /**
     * Platform dialog from showConfirm; replaced on each call and set to null in onDestroy.
     */
    private var dialogConfirm: AlertDialog? = null

    private var progressBar: ProgressBar? = null

    private var isDark = false

    private var toast: Toast? = null

    /**
     * Inflated once and reused by every later toast, while the Toast object itself is rebuilt on
     * each call.
     */
    private var toastView: View? = null

    private var warnToast: Toast? = null

    private var warnToastView: View? = null

    /**
     * Assigned in onCreate after setContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRxPermissions: RxPermissions

    /**
     * Set to null after disposal, so a later addSubscription creates a fresh container rather than
     * adding to a disposed one.
     */
    private var disposable: CompositeDisposable? = null

    private var busDisposable: Disposable? = null

    /**
     * Null until the first showLoading adds the overlay; hideLoading and the back handler treat
     * null as not loading.
     */
    var loadingView: LinearLayout? = null

    var loadingMsgView: TextView? = null

    /**
     * 处理 RxBus 消息
     */
    open fun handleRxMsg(data: RxMessage) {}


    /**
     * 显示Loading
     */
    fun showLoading() {
        showLoading(getString(R.string.loading))
    }

    /**
     * Adds the overlay on first use, then sets the text and shows it; if the layout has no
     * R.id.loading_view, nothing is shown.
     */
    fun showLoading(msg: String) {
        addLoadingView()
        if (loadingView != null) {
            loadingMsgView?.text = msg
            loadingView?.visibility = View.VISIBLE
        }
    }

    /**
     * Only hides the panel; it stays attached so the next showLoading reuses it.
     */
    fun hideLoading() {
        if (loadingView != null) {
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * 拦截返回键，确保loading时不退出页面
     */
    private fun backPressedDispatcher() {
        // The dispatcher runs the most recently added enabled callback, so this one, added at the
        // end of onCreate, takes precedence over callbacks a subclass registers in initView or
        // initData.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (loadingView != null && loadingView!!.visibility == View.VISIBLE) {
                    hideLoading()
                } else {
                    backPressed()
                }
            }
        })
    }

    /**
     * 返回
     */
    open fun backPressed() {
        // Default exit for back presses that the loading panel does not consume; subclasses
        // override it to intercept them.
        finish()
    }

    /**
     * Guarded on loadingMsgView, so the layout is added on top of the window content only once;
     * both views are then looked up across the whole activity.
     */
    private fun addLoadingView() {
        if (loadingMsgView == null) {
            val addContentView = View.inflate(this, R.layout.loading, null)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.gravity = Gravity.CENTER
            addContentView(addContentView, layoutParams)
            loadingView = findViewById(R.id.loading_view)
            loadingMsgView = findViewById(R.id.loading_info)
        }
    }

    /**
     * Raises the message line limit to 10 so long texts are not cut short.
     */
    fun snackbar(text: CharSequence): Snackbar {
        return snackbarInternal(text).also { snackbar ->
            snackbar.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 10
        }
    }

    internal open fun snackbarInternal(text: CharSequence): Snackbar {
        // Anchored to the content frame, so it shows over whatever page layout is set.
        return Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
    }


    /**
     * Built with empty text, then given the string resource, so it shares the line limit set by
     * the CharSequence version.
     */
    fun snackbar(@StringRes resId: Int): Snackbar {
        return snackbar("").setText(resId)
    }

    /**
     * Does nothing while the previous dialog from here is still showing. A null
     * canCanceledOnTouchOutside is treated as true.
     */
    fun showConfirmDialog(
        title: String? = null,
        body: String? = null,
        confirm: String? = null,
        cancel: String? = null,
        callBack: OnClickCallBack,
        canCanceledOnTouchOutside: Boolean? = null,
        confirmVisibility: Boolean = true,
        cancelVisibility: Boolean = true,
        bodyCenter: Boolean? = false
    ) {
        if (confirmDialog?.dialog?.isShowing == true) return
        val dialog = CommonDialog()
        dialog.showCommonDialog(this)
        dialog.setDialogData(
            title,
            body,
            confirm,
            cancel,
            confirmVisibility,
            cancelVisibility,
            bodyCenter
        )
        dialog.setCallBack(CancelableCallbackAdapter(callBack, this))
        dialog.isCancelable = canCanceledOnTouchOutside ?: true
        confirmDialog = dialog
    }

    /**
     * Body-only variant with the same is-showing check; the dialog is dismissed through
     * DismissingCallbackAdapter.
     */
    fun showConfirmDialog(
        body: String,
        confirm: String? = null,
        cancel: String? = null,
        callBack: OnClickCallBack,
        canCanceledOnTouchOutside: Boolean? = null,
        confirmVisibility: Boolean = true,
        cancelVisibility: Boolean = true
    ) {
        if (confirmDialog?.dialog?.isShowing == true) return
        val dialog = CommonDialog()
        dialog.showCommonDialog(this)
        dialog.setBodyContent(body, confirm, cancel, confirmVisibility, cancelVisibility)
        dialog.setCallBack(DismissingCallbackAdapter(callBack, this))
        dialog.isCancelable = canCanceledOnTouchOutside ?: true
        confirmDialog = dialog
    }

    /**
     * This variant has no is-showing check: each call opens a new dialog, and confirmDialog is
     * overwritten with it.
     */
    fun showConfirmDialog(
        title: String,
        body: SpannableStringBuilder,
        confirm: String? = null,
        cancel: String? = null,
        callBack: OnClickCallBack,
        canCanceledOnTouchOutside: Boolean? = null,
        confirmVisibility: Boolean = true,
        cancelVisibility: Boolean = true
    ) {
        val dialog = CommonDialog()
        dialog.showCommonDialog(this)
        dialog.setDialogContent(
            title,
            body,
            confirm,
            cancel,
            confirmVisibility,
            cancelVisibility
        )
        dialog.setCallBack(ForwardingCallbackAdapter(callBack, this))
        dialog.isCancelable = canCanceledOnTouchOutside ?: true
        confirmDialog = dialog
    }

    /**
     * 提示框
     */
    fun showConfirm(title: String, tip: String, callBack: OnClickCallBack) {
        // Each button calls the callback before dismissing. Button colours are set after show()
        // because AlertDialog creates its buttons only when shown.
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setPositiveButton(
            getString(R.string.confirm)
        ) { dialog, which ->
            callBack.onConfirm()
            dialog.dismiss()
        }
        builder.setNegativeButton(
            getString(R.string.cancel)
        ) { dialog, which ->
            callBack.onCancel()
            dialog.dismiss()
        }
        dialogConfirm = builder.create()
        dialogConfirm?.setTitle(title)
        dialogConfirm?.setMessage(tip)
        dialogConfirm?.setCancelable(true)
        dialogConfirm!!.show()
        dialogConfirm!!.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.main))
        dialogConfirm!!.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.main))
    }

    /**
     * 关闭提示
     */
    private fun hideConfirm(release: Boolean = false) {
        // With release false the dialog object is kept; onDestroy passes true to drop it.
        dialogConfirm?.dismiss()
        if (release) {
            dialogConfirm = null
        }
    }

    /**
     * Called after setContentView, so the status-bar changes apply to the window that holds the
     * page layout.
     */
    private fun initFullscreen() {
        setStatusBarColor(this, Color.TRANSPARENT)
        this.translucentStatusBar(true)
        cancelLightStatusBar(this)
    }

    /**
     * 进度条
     */
    open fun showProgress(defaultLoading: Boolean = false) {
        // Creates the bar only on the first call; later calls leave its visibility unchanged, so
        // defaultLoading matters only the first time.
        if (progressBar == null) {
            progressBar =
                createProgressBar(this).apply {
                    visibility =
                        if (defaultLoading) View.VISIBLE else View.INVISIBLE
                }
        }
    }

    /**
     * 吐司
     */
    open fun showToast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Cancelling the previous toast makes a new message replace it instead of waiting in the
        // queue.
        if (toast != null) {
            toast!!.cancel()
        }
        toast = Toast(this)
        if (toastView == null) {
            toastView = View.inflate(this, R.layout.toast, findViewById(R.id.l))
        }
        toastView?.findViewById<TextView>(R.id.ll)?.text = msg
        toast!!.view = toastView
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.duration = duration
        toast!!.show()
    }

    /**
     * 吐司带图标
     */
    open fun showWarnToast(body: String?, warn: Boolean? = false) {
        if (warnToast != null) {
            warnToast!!.cancel()
        }

        warnToast = Toast(this)
        // Its own view: the plain toast's layout has no icon.
        if (warnToastView == null) {
            warnToastView = View.inflate(this, R.layout.toast2, findViewById(R.id.ggg))
        }
        warnToastView?.findViewById<TextView>(R.id.ll)?.text = body
        // warn true selects un_does; false or null selects does.
        warnToastView?.findViewById<ImageView>(R.id.imageView6)
            ?.setImageResource(if (warn == true) R.drawable.un_does else R.drawable.does)
        // A fixed 16sp when the large-text check passes.
        if (LargeTextCheck.isLargeText()) {
            warnToastView?.findViewById<TextView>(R.id.ll)?.textSize = 16f
        }
        warnToast!!.view = warnToastView
        warnToast!!.setGravity(Gravity.CENTER, 0, 0)
        warnToast!!.duration = Toast.LENGTH_SHORT
        warnToast!!.show()
    }

    /**
     * 初始化参数
     */
    open fun init(savedInstanceState: Bundle?) {}

    /**
     * 初始化布局
     */
    abstract fun setLayoutResourceID(): Int

    /**
     * 初始化界面
     */
    abstract fun initView()


    /**
     * ViewModel
     */
    open fun initViewModel() {}


    /**
     * 初始化数据
     */
    open fun initData() {
        // Subclasses that override initData must call super, or initObserver is never run.
        initObserver()
    }

    open fun initObserver() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化参数
        init(savedInstanceState)

        // RxBus
        busDisposable = RxBus.bus.observe(RxMessage::class).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // handleRxMsg runs on the main thread. In RxJava 3 an exception thrown here goes
                // to ErrorLogConsumer and ends the subscription, so no later bus messages reach
                // this activity.
                RxUtils.inspect(it)
                handleRxMsg(it)
            }, ErrorLogConsumer)

        // 设置布局
        setContentView(setLayoutResourceID())
        val rootView = findViewById<View>(R.id.root_activity)
        setupRootView(rootView)

        // init or the bus handler may already have created the container through addSubscription,
        // so it is not replaced here.
        if (disposable == null) {
            disposable = CompositeDisposable()
        }
        //设置全面屏
        initFullscreen()
        // 权限请求工具
        mRxPermissions = RxPermissions(this)
        // 初始化界面
        initView()
        // 初始化ViewModel
        initViewModel()
        // 初始化数据
        initData()
        // back键
        backPressedDispatcher()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscription and all added subscriptions before releasing the platform
        // dialog.
        clear()
        hideConfirm(true)
    }

    /**
     * Safe to call before onCreate; the container is created on demand.
     */
    fun addSubscription(disposable: Disposable) {
        if (this.disposable == null) {
            this.disposable = CompositeDisposable()
        }
        this.disposable?.add(disposable)
    }

    private fun clear() {
        if (null != busDisposable) {
            busDisposable?.dispose()
        }
        busDisposable = null
        disposable?.dispose()
        disposable = null
    }

    /**
     * Every call resets a non-default font scale to 1 in place and applies it, so, for example, a
     * system setting of 1.3 still renders sp text at 1.0.
     */
    override fun getResources(): Resources? {
        val resources = super.getResources()
        if (resources != null && resources.configuration.fontScale != 1f) {
            val configuration = resources.configuration
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun attachBaseContext(newBase: Context?) {
        try {
            // If MultiLanguageUtil throws, or newBase is null and !! throws, the activity falls
            // back to the unwrapped context.
            val newContext = MultiLanguageUtil.wrapWithAppliedLanguage(newBase!!)
            super.attachBaseContext(newContext)
        } catch (e: Exception) {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * The bar fills android.R.id.content and is centred by gravity. It starts GONE, and
     * showProgress sets the visibility it should have.
     */
    private fun createProgressBar(
        activity: AppCompatActivity,
        customIndeterminateDrawable: Drawable? = null
    ): ProgressBar {
        val layout = activity.findViewById<FrameLayout>(android.R.id.content)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            this.gravity = Gravity.CENTER
        }

        val progressbar = ProgressBar(activity).apply {
            this.visibility = View.GONE
            this.layoutParams = params
            if (customIndeterminateDrawable != null) {
                this.indeterminateDrawable = customIndeterminateDrawable
            }
        }
        layout.addView(progressbar)
        return progressbar
    }

    /**
     * Only records the flag and returns early if it is unchanged; nothing else in this class reads
     * it.
     */
    open fun isDark(dark: Boolean) {
        if (isDark == dark) {
            return
        }

        isDark = dark
    }
}
