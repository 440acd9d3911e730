/*
 * Runs a full-screen camera scanner for QR codes, with this activity registered as the scanner
 * view's result handler. Camera permission is checked in initData: if it is missing, a notice
 * group may be shown and the permission is requested, and a grant re-runs the check so scanning
 * starts, while a denial opens a dialog whose confirm button closes the screen. The camera is
 * started from onResume and from the permission check, and it is stopped in onPause. Each decoded
 * result is only logged before the preview resumes. The view model's loginResult drives the login
 * outcome, with success and failure handled separately.
 */
package com.fennodor.tanmi.view.page.scan

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.Result
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseActivity
import com.fennodor.tanmi.base.mvvm.BaseVMActivity
import com.fennodor.tanmi.ktls.systemFeedback
import com.fennodor.tanmi.model.api.ApiException
import com.fennodor.tanmi.model.entity.local.StatusBack
import com.od.log.AppLogger
import com.util.permission.PermissionNotice

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanQRActivity : BaseVMActivity<ScanLoginViewModel>(), View.OnClickListener,
    ZXingScannerView.ResultHandler {

    private val guideTop by lazy { findViewById<Guideline>(R.id.guideTop) }
    private val zxingScannerView by lazy { findViewById<ZXingScannerView>(R.id.zxing_scanner_view) }
    private val btnBack by lazy { findViewById<ImageView>(R.id.btn_back) }
    /**
     * The same view as zxingScannerView; this activity is its ResultHandler.
     */
    private val scannerView by lazy { findViewById<ZXingScannerView>(R.id.zxing_scanner_view) }
    private val groupPermission by lazy { findViewById<LinearLayout>(R.id.group_permission) }

    /**
     * Echoed back by onRequestPermissionsResult, where it is compared so that only this camera
     * request is handled there.
     */
    private val cameraRequestCode = 1
    private val cameraPermission = Manifest.permission.CAMERA

    override fun initData() {
        super.initData()
        checkCameraPermission()
    }

    override fun initObserver() {
        super.initObserver()
        // Other statuses are ignored, leaving the loading indicator and camera as
        // they are.
        viewModel.loginResult.observe(this) {
            when (it.status) {
                // On success the loading indicator is hidden, feedback is given, and extra is
                // turned into a string and passed on as the message.
                StatusBack.CHECK_QR_CODE_SUCCESS -> {
                    hideLoading()
                    systemFeedback(this)
                    onScanLoginResult(true, it.extra.toString())
                }
                StatusBack.CHECK_QR_CODE_FAIL -> {
                    hideLoading()
                    // The camera is restarted so that the user can scan again after a failed
                    // check.
                    startScanning()
                    if (it.extra is ApiException) {
                        val exception = it.extra as ApiException
                        val errorCode = exception.status_code
                        // Status code 200036 goes to onScanLoginResult with false and no message;
                        // every other ApiException code shows the exception's message as a toast,
                        // and a non-ApiException extra shows a generic error string.
                        when (errorCode) {
                            200036 -> {
                                onScanLoginResult(false, null)
                            }
                            else -> {
                                showToast(exception.message)
                            }
                        }
                    } else {
                        showToast(getString(R.string.error_unknow))
                    }
                }
            }
        }
    }


    override fun initView() {
        //保持清醒
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Back is the only view wired to onClick, so onClick handles no other id.
        btnBack.setOnClickListener(this)
    }

    private fun checkCameraPermission() {
        // When the permission is already granted, scanning starts at once; otherwise it waits for
        // the answer to the permission request.
        if (ContextCompat.checkSelfPermission(
                this,
                cameraPermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The notice is shown only when PermissionNotice.shouldShow() returns true, and
            // onRequestPermissionsResult hides it again.
            if (PermissionNotice.shouldShow()) {
                groupPermission.visibility = View.VISIBLE
            }
            ActivityCompat.requestPermissions(this, arrayOf(cameraPermission), cameraRequestCode)
        } else {
            startScanning()
        }
    }

    override fun handleResult(result: Result?) {
        // A null result is skipped for logging, but the preview is still resumed so the scanner
        // keeps taking frames.
        if (result != null) {
            AppLogger.log("handleResult" + "$result")
        }
        scannerView.resumeCameraPreview(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_back -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is paused; onResume starts it again through
        // startScanning.
        scannerView.stopCamera()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraRequestCode) {
            // grantResults can be empty when the request is interrupted, so it is checked before
            // index 0 is read. On a grant, checkCameraPermission now takes the granted branch and
            // starts scanning.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission()
                groupPermission.visibility = View.GONE
            } else {
                //用户拒绝
                showConfirmDialog(
                    getString(R.string.show_tip_permission_camera),
                    getString(R.string.confirm),
                    null,
                    object : BaseActivity.OnClickCallBack {
                        // Confirming the denial dialog closes the screen; cancelling does nothing.
                        override fun onConfirm() {
                            finish()
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }
            // Hides the notice after either outcome of the camera request.
            groupPermission.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        startScanning()
    }

    /**
     * The handler is registered on every start, since starting comes from resume, grant and a failed
     * check.
     */
    private fun startScanning() {
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    private fun onScanLoginResult(success: Boolean, message: String?) {

    }

    override fun setLayoutResourceID(): Int {
        return R.layout.activity_scan
    }

}
