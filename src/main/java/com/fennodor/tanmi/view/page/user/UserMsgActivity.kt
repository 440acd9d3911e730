/*
 * Shows the signed-in user's nickname and offers three actions: go back, sign out, or delete the
 * account. Sign-out and deletion each ask for confirmation first, and cancelling either dialog
 * does nothing. Sign-out clears the session through GlobalData and closes the screen with
 * RESULT_OK at once. Deletion goes through UserMsgViewModel.cancelUser. The activity then waits
 * for statusLiveData, which either closes the screen with RESULT_OK or shows the error and removes
 * the loading indicator.
 */
package com.fennodor.tanmi.view.page.user

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.BaseActivity
import com.fennodor.tanmi.base.mvvm.BaseVMActivity
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.model.entity.local.StatusBack
import com.fennodor.tanmi.view.widget.AlwaysMarqueeTextView

class UserMsgActivity : BaseVMActivity<UserMsgViewModel>(), View.OnClickListener {

    /**
     * Each view is found by id the first time it is read, so none of these fields may be read
     * before the content view is set.
     */
    private val parentGroup: ConstraintLayout by lazy { findViewById(R.id.parent_group) }

    private val guideTop: Guideline by lazy { findViewById(R.id.guide_top) }
    private val btnBack: ImageView by lazy { findViewById(R.id.btn_back) }
    private val valueTitle: AlwaysMarqueeTextView by lazy { findViewById(R.id.valueTitle) }
    private val tvEndFunction: TextView by lazy { findViewById(R.id.tv_end_function) }
    private val ivEndFunction: ImageView by lazy { findViewById(R.id.iv_end_function) }

    private val labelIcon: TextView by lazy { findViewById(R.id.labelIcon) }
    private val labelNickName: TextView by lazy { findViewById(R.id.labelNickName) }
    private val valueNickName: TextView by lazy { findViewById(R.id.valueNickName) }

    private val btnUnRegister: TextView by lazy { findViewById(R.id.btn_unregister) }
    private val btnLoginOut: TextView by lazy { findViewById(R.id.btn_login_out) }


    override fun setLayoutResourceID(): Int {
        return R.layout.activity_user_msg
    }

    override fun initData() {

        // Only the two account-deletion statuses are acted on; any other status is ignored. Using
        // this activity as the owner means updates stop when it is destroyed.
        viewModel.statusLiveData.observe(this) {
            when (it.status) {
                // 注销失败
                StatusBack.CANCEL_USER_ERROR -> {
                    showToast(it.extra.toString())
                    // This balances the showLoading from onConfirm, so the user can try again
                    // after a failure.
                    hideLoading()
                }

                // 注销成功
                StatusBack.CANCEL_USER_SUCCESS -> {
                    // Deletion ends with the same RESULT_OK as sign-out, so the caller cannot tell
                    // the two apart by result code.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        TMApplication.instance.bindActivity(this)
    }

    override fun initView() {
        valueTitle.text = getString(R.string.label_head_entry)
        btnBack.setOnClickListener(this)
        btnLoginOut.setOnClickListener(this)
        btnUnRegister.setOnClickListener(this)

        val userDetailData = GlobalData.userDetailData
        // With no user details the nickname is null, and the TextView shows it as empty text.
        valueNickName.text = userDetailData?.nickname
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_unregister -> {
                showConfirmDialog(
                    title = getString(R.string.txt_logout_hint1),
                    body = getString(R.string.txt_logout_hint2),
                    confirm = getString(R.string.confirm),
                    cancel = getString(R.string.cancel),
                    callBack = object : BaseActivity.OnClickCallBack {
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            // The request runs asynchronously and its result is delivered later on
                            // the main thread. The loading indicator therefore covers the screen
                            // until the status observer in initData answers.
                            viewModel.cancelUser()
                            showLoading()
                        }
                    }
                )
            }

            R.id.btn_login_out -> {
                showConfirmDialog(
                    title = getString(R.string.label_login_out1),
                    body = getString(R.string.label_login_out2),
                    confirm = getString(R.string.confirm),
                    cancel = getString(R.string.cancel),
                    callBack = object : BaseActivity.OnClickCallBack {
                        override fun onCancel() {}

                        override fun onConfirm() {
                            // Sign-out only clears local state here; no server request is made
                            // before closing.
                            GlobalData.loginOut()

                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                )
            }

            R.id.btn_back -> {
                // No result is set, so the caller gets the default RESULT_CANCELED.
                finish()
            }
        }
    }

}
