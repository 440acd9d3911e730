/*
 * Base fragment that inflates a subclass layout once, sets mContext to the host activity, listens
 * to RxBus messages for handleRxMsg, and adds a centred progress bar to the activity's content
 * frame. initAnimationIn and initView run in onCreateView, initViewModel and initData run in
 * onViewCreated, and lazyInit runs on the first resume while the fragment is not hidden. Requests
 * added through addDisposable, the bus subscription and the progress bar are released in
 * onDestroyView, so each new view gets a fresh set.
 */
package com.fennodor.tanmi.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.fennodor.tanmi.R
import com.od.log.AppLogger
import com.common.rxbus.RxBus
import com.common.rxbus.RxMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Fragment 基类
 */
abstract class BaseFragment : Fragment() {
    var mContentView: View? = null
    lateinit var mContext: Context

    private var busDisposable: Disposable? = null //rxbus 回调

    private var rxDispose: Disposable? = null
    private var isLoaded = false

    private var mDisposable: CompositeDisposable? = null

    abstract fun setLayoutResourceID(): Int

    abstract fun initView()

    open fun initData() {}

    open fun initViewModel(){}

    open fun initAnimationIn(view: View?) {}

    /**
     * 懒加载入口
     *
     */
    open fun lazyInit() {}
    override fun onResume() {
        super.onResume()
        // isLoaded is reset in onDestroyView, so lazyInit runs again on the first visible resume
        // after the view is recreated; a fragment that is hidden at resume waits for a later
        // resume.
        if (!isLoaded && !isHidden) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A view kept from an earlier onCreateView is returned again without inflating, and
        // initView still runs on it.
        if (mContentView == null) {
            mContentView =
                inflater.inflate(setLayoutResourceID(), container, false)
        }
        initAnimationIn(mContentView)
        mContext = requireActivity()

        busDisposable =
            RxBus.bus.observe(RxMessage::class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RxMessage> {
                    handleRxMsg(it)
                }, Consumer<Throwable> { it.printStackTrace() })
        initView()
        // The bar is added to the activity's content frame, not to this fragment's view, and is
        // taken out again in onDestroyView.
        progressBar = createProgressBar(requireActivity())
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDisposable()
        initViewModel()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
        clearDisposable()
        if (null != rxDispose && !rxDispose!!.isDisposed) {
            rxDispose!!.dispose()
            rxDispose = null
        }
        busDisposable?.dispose()
        busDisposable = null
        (progressBar.parent as? ViewGroup)?.removeView(progressBar)
    }

    fun <T : View> findViewById(@IdRes id: Int): T {
        return mContentView!!.findViewById(id)
    }

    /**
     * rxbus接收事件
     * @param message
     */
    open fun handleRxMsg(message: RxMessage) {

    }

    /**
     * 显示进度框
     */
    fun showLoading() {
        showLoading(getString(R.string.loading))
    }

    /**
     * 显示信息进度框
     */
    fun showLoading(msg: String) {
        try {
            (requireActivity() as BaseActivity).showLoading(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 隐藏进度框
     */
    fun hideLoading() {
        try {
            (requireActivity() as BaseActivity).hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 显示Toast
     *
     * @param msg
     */
    open fun showToast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        // This uses the same cast as showLoading, but a failure is logged instead of printed.
        try {
            (requireActivity() as BaseActivity).showToast(msg, duration)
        } catch (e: Exception) {
            AppLogger.error("toast：context error")
        }
    }

    /**
     * 初始化RxJava
     */
    private fun initDisposable() {
        if (mDisposable == null) {
            mDisposable = CompositeDisposable()
        }
    }

    /**
     * 添加RxJava请求
     * @param disposable
     */
    fun addDisposable(disposable: Disposable) {
        // A null or disposed composite is replaced, so adding a request after clearDisposable, or
        // before onViewCreated, still tracks it.
        if (null == mDisposable || mDisposable!!.isDisposed) {
            mDisposable = CompositeDisposable()
        }
        mDisposable!!.add(disposable)
    }

    private fun clearDisposable() {
        if (null != mDisposable && !mDisposable!!.isDisposed) {
            // clear disposes every tracked request; the field is then nulled, and the next
            // addDisposable or initDisposable creates a new composite.
            mDisposable!!.clear()
            mDisposable = null
        }
    }

    private lateinit var progressBar: ProgressBar

    open fun showProgress(visible: Boolean=false) {
        // Before onCreateView has run, the lateinit bar is unset and this throws; false gives
        // INVISIBLE, which keeps the bar's space, while the bar starts out GONE.
        progressBar.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun createProgressBar(activity: Activity, drawable: Drawable? = null): ProgressBar {
        val decorView = activity.findViewById<FrameLayout>(android.R.id.content)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER // 将 ProgressBar 放置在屏幕中央
        }
        val progressBar = ProgressBar(activity).apply {
            visibility = View.GONE
            this.layoutParams = layoutParams
            // Without a drawable, the ProgressBar keeps its default indeterminate look.
            if (drawable!=null) indeterminateDrawable = drawable
        }
        decorView.addView(progressBar)
        return progressBar
    }
}
