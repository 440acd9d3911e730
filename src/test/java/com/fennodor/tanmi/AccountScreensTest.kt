/*
 * Drives the account screens under Robolectric against the stub server: login input checks and
 * server refusals, a captcha and SMS code read from the server's console, logout and account
 * cancel, the settings links and contact QR code, the two web view activities and the scan
 * screen's camera permission. Server answers arrive on other threads, so each wait pumps the main
 * looper and sleeps in turns until a condition holds. Toasts are compared by the text in their
 * custom view, and dialogs are confirmed by clicking the confirm button of the newest
 * CommonDialog. The login test stores a user that the cancel steps reuse, so its steps must run in
 * the order written.
 */
package com.fennodor.tanmi

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.model.entity.response.InitializeData
import com.fennodor.tanmi.model.entity.response.UserDetailData
import com.fennodor.tanmi.view.page.login.LoginActivity
import com.fennodor.tanmi.view.page.scan.ScanQRActivity
import com.fennodor.tanmi.view.page.setting.SettingsActivity
import com.fennodor.tanmi.view.page.user.UserMsgActivity
import com.fennodor.tanmi.view.page.webview.ShareWebViewActivity
import com.fennodor.tanmi.view.page.webview.WebViewActivity
import com.fennodor.tanmi.view.widget.common.CommonDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * Idles the looper before each check so main-thread work posted by a server answer runs first,
     * then sleeps 20 ms. After 250 tries, about 5 s of sleep plus idle time, it fails with an
     * AssertionError.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not reached")
    }

    /**
     * Reads the text of the R.id.ll view in the latest toast's custom view; it is null when no
     * toast, view or child exists, so a comparison simply fails until the expected toast is shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.ll)?.text?.toString()

    /**
     * The idle lets a dialog committed by the preceding click attach first; the last CommonDialog
     * is taken so the newest one is confirmed even if earlier dialogs are still in the fragment
     * manager.
     */
    private fun confirm(activity: FragmentActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireView().findViewById<View>(R.id.confirm).performClick()
    }

    private fun click(activity: FragmentActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * setup() takes the activity through create, start and resume and makes it visible; a null
     * intent lets Robolectric build a default one.
     */
    private inline fun <reified T : Activity> start(intent: Intent? = null) = Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun user() = start<UserMsgActivity>()

    @Test
    fun loginChecksInputsAndServerThenUserLogsOutAndCancels() {
        // use() points the app at the ads-off server before any activity starts, and loginOut
        // clears any stored user so the login screen starts signed out.
        val server = TestServer.adsOff.use()
        GlobalData.loginOut()
        val login = start<LoginActivity>()
        // Waits for the first captcha image, since the captcha id read below comes from the same
        // answer.
        waitFor { login.btnImgCode.drawable != null }
        // Clicks, then waits until the latest toast shows the expected text.
        fun tap(view: View, expected: String) {
            view.performClick()
            waitFor { toast() == expected }
        }
        // The checks run in order: phone first, then the image code for the SMS request or the SMS
        // code for login, then the agreement, and only then the server.
        tap(login.btnGetCode, "请输入手机号")
        login.showWarnToast("提示", true) // after a plain toast, with its own icon
        assertNotNull(ShadowToast.getLatestToast().view!!.findViewById<ImageView>(R.id.imageView6))
        tap(login.btnLogin, "请输入手机号")
        login.inputPhone.setText("13800001234")
        tap(login.btnGetCode, "请输入图形验证码")
        tap(login.btnLogin, "请输入短信验证码")
        login.inputImgCode.setText("0000")
        login.inputCode.setText("000000")
        tap(login.btnGetCode, "请先阅读并同意《用户协议》和《隐私政策》")
        tap(login.btnLogin, "请先阅读并同意《用户协议》和《隐私政策》")
        login.btnAgree.performClick()
        tap(login.btnGetCode, "图形验证码错误，请点击图片刷新")
        // A request refused by the server leaves the button unselected; it becomes selected only
        // after an accepted SMS request.
        assertFalse(login.btnGetCode.isSelected)
        tap(login.btnLogin, "短信验证码错误")

        // a new captcha, its code read off the server's console, brings the SMS code
        val used = login.viewModel.captchaLiveData.value!!.captcha_id
        login.btnImgCode.performClick()
        // Tapping the image asks for a new captcha, and the wait ends when its id differs from the
        // one already used.
        waitFor { login.viewModel.captchaLiveData.value!!.captcha_id != used }
        val id = login.viewModel.captchaLiveData.value!!.captcha_id
        // The server prints a line "captcha <id>: <code>" and the code is its last word; the list
        // is locked because the reader thread keeps appending to it.
        login.inputImgCode.setText(synchronized(server.lines) { server.lines.last { it.contains("captcha $id: ") } }.substringAfterLast(' '))
        login.btnGetCode.performClick()
        // The server's SMS line shows the request reached it.
        waitFor { synchronized(server.lines) { server.lines.any { it.startsWith("SMS code for 13800001234") } } }
        assertTrue(login.btnGetCode.isSelected)
        login.btnLogin.performClick() // a wrong code fails the login, and a new SMS may be asked for
        // Login with the wrong "000000" fails and unselects the button, so a new SMS can be asked
        // for.
        waitFor { !login.btnGetCode.isSelected }
        login.inputCode.setText(server.smsCode("13800001234"))
        login.btnLogin.performClick()
        waitFor { login.isFinishing }
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(login).resultCode)

        (login.labelAgreementStart.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(login.labelAgreementStart) }
        assertEquals("/user_agreement.html", shadowOf(login).nextStartedActivity.getStringExtra("WEB_VIEW_URL"))

        // Kept to store the same session again before each cancel pass.
        val stored = GlobalData.userDetailData!!
        assertEquals("13800001234", stored.mobile)
        val out = user()
        // The server-made nickname ends in the phone number's last four digits.
        assertEquals("用户1234", out.findViewById<TextView>(R.id.valueNickName).text.toString())
        click(out, R.id.btn_login_out)
        confirm(out)
        assertNull(GlobalData.userDetailData)
        // Confirming logout clears the stored user and closes the screen.
        assertTrue(out.isFinishing)

        // cancel: once with the login's session, then again, which the server refuses
        for (first in listOf(true, false)) {
            GlobalData.putJsonData(stored)
            val cancel = user()
            click(cancel, R.id.btn_unregister)
            confirm(cancel)
            // The loading view shows at once after confirming, before the server answers.
            assertEquals(View.VISIBLE, cancel.loadingView!!.visibility)
            // Waits for either outcome, since the first pass finishes the screen and the second
            // only toasts.
            waitFor { cancel.isFinishing || toast() == "请先登录" }
            assertEquals(first, cancel.isFinishing)
            assertEquals(first, GlobalData.userDetailData == null)
            // On refusal the loading view is hidden again and the user stays stored.
            if (!first) assertEquals(View.GONE, cancel.loadingView!!.visibility)
        }
    }

    @Test
    fun settingsOpenThePrivacyPageAndTheContactQrCode() {
        // The first value of InitializeData is the text that the contact QR code must encode.
        GlobalData.putJsonData(InitializeData("客服邮箱：support@example.com", false))
        val settings = start<SettingsActivity>()
        click(settings, R.id.btn_user_privacy)
        assertEquals("/privacy_policy.html", shadowOf(settings).nextStartedActivity.getStringExtra("WEB_VIEW_URL"))

        click(settings, R.id.btn_user_contract)
        val dialog = settings.supportFragmentManager.findFragmentByTag("QRCodeDialog") as DialogFragment
        val qr = (dialog.requireView().findViewById<ImageView>(R.id.iv_qrcode).drawable as BitmapDrawable).bitmap
        // The bitmap's ARGB pixels go through ZXing's luminance source and binarizer; decode
        // throws if no QR code can be read, which fails the test.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals("客服邮箱：support@example.com", read.text)
        dialog.requireView().findViewById<View>(R.id.btn_save_to_album).performClick()
        val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!
        // single() fails unless exactly one file was saved in the public Pictures folder, and it
        // must be a non-empty PNG.
        assertTrue(album.single().name.endsWith(".png") && album.single().length() > 0)
        // The dialog closes itself after saving.
        waitFor { !dialog.isAdded }
    }

    @Test
    fun webPagesLoadTheirUrls() {
        val intent = Intent().putExtra("WEB_VIEW_URL", "/privacy_policy.html").putExtra("WEB_VIEW_TITLE", "《隐私政策》")
        val web = start<WebViewActivity>(intent)
        val page = shadowOf(web.findViewById<WebView>(R.id.web_view))
        // The relative path is loaded under the app's base URL and with a tenant header.
        assertEquals("https://ck.example/privacy_policy.html", page.lastLoadedUrl)
        assertEquals("tanmi", page.lastAdditionalHttpHeaders["tenant"])
        assertEquals("《隐私政策》", web.findViewById<TextView>(R.id.title_view).text.toString())
        web.endFunctionIcon.performClick()
        // The end icon starts an activity whose data is the page's loaded URL.
        assertEquals(page.lastLoadedUrl, shadowOf(web).nextStartedActivity.dataString)
        click(web, R.id.btn_back)
        assertTrue(web.isFinishing)

        val share = start<ShareWebViewActivity>(Intent().putExtra("WEB_VIEW_URL", "https://example.com/a"))
        // The share screen loads an absolute URL as given, and without a URL extra it finishes at
        // once.
        assertEquals("https://example.com/a", shadowOf(share.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue(start<ShareWebViewActivity>().isFinishing)
    }

    @Test
    fun scanAsksForTheCameraThenScansOrOffersToLeave() {
        val refused = start<ScanQRActivity>()
        // Without camera permission the permission group shows and CAMERA is requested.
        assertEquals(View.VISIBLE, refused.findViewById<View>(R.id.group_permission).visibility)
        assertEquals(CAMERA, shadowOf(refused).lastRequestedPermission.requestedPermissions[0])
        // Request code 1 with result -1, PERMISSION_DENIED, brings a dialog whose confirm closes
        // the screen.
        refused.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(-1))
        confirm(refused)
        assertTrue(refused.isFinishing)

        // Permission granted on the application holds for the next screen, which hides the
        // permission group.
        shadowOf(refused.application).grantPermissions(CAMERA)
        val scan = start<ScanQRActivity>()
        assertEquals(View.GONE, scan.findViewById<View>(R.id.group_permission).visibility)
        scan.handleResult(Result("https://example.com/qr", null, null, BarcodeFormat.QR_CODE))
        // handleResult logs "handleResult" followed by the code's text, which is how the scan is
        // checked.
        assertTrue(ShadowLog.getLogs().any { it.msg == "handleResulthttps://example.com/qr" })
        click(scan, R.id.btn_back)
        assertTrue(scan.isFinishing)
    }
}
