/*
 * Provides a reusable dialog with a title, a body, and confirm and cancel buttons whose texts fall
 * back to the confirm and cancel string resources. Callers fill it through one of three setters:
 * setDialogContent for a spanned body, setDialogData for an optional title and body, or
 * setBodyContent for body-only use. They then register an OnClickCallBack with setCallBack and
 * show the dialog with showCommonDialog. initWindow spans the screen width and picks the height
 * from the app's applied language. Confirm notifies the callback and dismisses, while cancel only
 * notifies.
 */
package com.fennodor.tanmi.view.widget.common

import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment
import java.util.Locale

class CommonDialog : BaseDialogFragment() {
    val titleView by lazy { findViewById<AppCompatTextView>(R.id.title) }
    val bodyView by lazy { findViewById<AppCompatTextView>(R.id.body) }
    private val confirmButton by lazy { findViewById<AppCompatTextView>(R.id.confirm) }
    private val cancelButton by lazy { findViewById<AppCompatTextView>(R.id.cancel) }

    private var callBack: OnClickCallBack? = null;

    override fun initData() {}

    override fun initView() {
        cancelButton.setOnClickListener { onCancelClick(view = it) }
        confirmButton.setOnClickListener { onConfirmClick(view = it) }
    }

    override fun initWindow(window: Window?) {
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(requireContext().getColor(android.R.color.transparent)))
            it.attributes.width = ScreenUtils.getScreenWidth()
            // Simplified and traditional Chinese get the shorter x120 height, and any other
            // applied locale gets the taller x134.
            val appliedLanguage = LanguageUtils.getAppliedLanguage()
            when(appliedLanguage){
                Locale.SIMPLIFIED_CHINESE ->{
                    it.attributes.height = resources.getDimension(R.dimen.x120).toInt()
                }
                Locale.TRADITIONAL_CHINESE ->{
                    it.attributes.height = resources.getDimension(R.dimen.x120).toInt()
                }
                else->{
                    it.attributes.height = resources.getDimension(R.dimen.x134).toInt()
                }
            }
            it.attributes.gravity = Gravity.CENTER
            it.attributes.dimAmount = 0.4f
            // Assigning flags replaces any flags already in the attributes with FLAG_DIM_BEHIND
            // alone, which applies the 0.4 dim.
            it.attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        }
    }

    fun setDialogContent(
        title: String, body: SpannableStringBuilder,
        confirm: String?, cancel: String?,
        confirmVisibility: Boolean, cancelVisibility: Boolean
    ) {
        titleView.text = title
        bodyView.text = body
        confirmButton.text = confirm ?: getString(R.string.confirm)
        // The setters only ever hide buttons, so a later call with visibility true does not show a
        // button hidden earlier. Hiding one button widens the other to x192, and hiding both
        // leaves no button at all.
        if (confirmVisibility.not()) {
            confirmButton.visibility=View.GONE
            cancelButton.layoutParams.width = resources.getDimension(R.dimen.x192).toInt()
        }
        cancelButton.text = cancel ?: getString(R.string.cancel)
        if (cancelVisibility.not()) {
            cancelButton.visibility=View.GONE
            confirmButton.layoutParams.width = resources.getDimension(R.dimen.x192).toInt()
        }
    }

    fun setDialogData(
        title: String?, body: String?,
        confirm: String?, cancel: String?,
        confirmVisibility: Boolean, cancelVisibility: Boolean,
        bodyCenter: Boolean?
    ) {
        // A null title or body hides its view instead of showing empty text; a non-null one sets
        // the text and leaves the view's current visibility unchanged.
        if (title == null) {
            titleView.visibility=View.GONE
        }else{
            titleView.text = title
        }
        if (body == null) {
            bodyView.visibility=View.GONE
        }else{
            bodyView.text = body
        }
        confirmButton.text = confirm ?: getString(R.string.confirm)
        if (confirmVisibility.not()) {
            confirmButton.visibility=View.GONE
            cancelButton.layoutParams.width = resources.getDimension(R.dimen.x192).toInt()
        }
        cancelButton.text = cancel ?: getString(R.string.cancel)
        if (cancelVisibility.not()) {
            cancelButton.visibility=View.GONE
            confirmButton.layoutParams.width = resources.getDimension(R.dimen.x192).toInt()
        }
        // Only true centers the body; false and null keep the gravity from the layout.
        if (bodyCenter == true) bodyView.gravity = Gravity.CENTER
    }

    fun setBodyContent(
        body: String, confirm: String?, cancel: String?,
        confirmVisibility: Boolean, cancelVisibility: Boolean
    ) {
        // The title is always hidden here, so this setter suits body-only messages.
        titleView.visibility=View.GONE
        bodyView.text = body
        confirmButton.text = confirm ?: getString(R.string.confirm)
        if (confirmVisibility.not()) {
            confirmButton.visibility=View.GONE
            cancelButton.layoutParams.width = resources.getDimension(R.dimen.x192).toInt()
        }
        cancelButton.text = cancel ?: getString(R.string.cancel)
        if (cancelVisibility.not()) {
            cancelButton.visibility=View.GONE
            confirmButton.layoutParams.width = resources.getDimension(R.dimen.x192).toInt()
        }
    }

    fun setCallBack(onClick: OnClickCallBack): CommonDialog {
        this.callBack = onClick
        return this
    }

    override fun setLayoutResourceID(): Int = R.layout.dialog_common

    override fun onResume() {
        super.onResume()
    }

    /**
     * Leaves the dialog open, so the callback decides whether to dismiss it.
     */
    fun onCancelClick(view: View) {
        callBack?.onCancel()
    }

    fun onConfirmClick(view: View) {
        callBack?.onConfirm()
        dismiss()
    }

    fun showCommonDialog(fragment: FragmentActivity) {
        // showNow commits the fragment transaction at once, so the dialog is attached under the
        // tag "commonFragment" by the time this returns.
        this.showNow(fragment.supportFragmentManager, "commonFragment")
    }

    interface OnClickCallBack {
        fun onConfirm()
        fun onCancel()
    }

}
