/*
 * Launcher screen that shows a 12-second countdown with a skip button and a progress bar, then
 * opens MainActivity. Depending on AdGate and any recent no-ad reward, onCreate either starts the
 * ad SDK to show an open ad in the container or fetches initialization data through
 * SplashViewModel, and that data may bring up the authorization dialog. Skip taps, the end of the
 * timer, the ad closing and the dialog being confirmed all lead to exitToMain, and the exiting
 * flag makes it act only once. The timer holds this activity and writes its secondsRemaining and
 * its views on every tick.
 */
package com.fennodor.tanmi.view.page.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import com.kc.openset.OSETListener
import com.kc.openset.OSETSplash
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.view.page.main.MainActivity
import com.fennodor.tanmi.view.widget.common.AuthorizationDialog
import com.od.ad.AdGate
import com.od.codec.IdEncoder
import com.od.log.AppLogger
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

class SplashActivity : AppCompatActivity() {

    private val skipButton: TextView by lazy {
        findViewById(R.id.button_skip)
    }

    private val parentGroup: ConstraintLayout by lazy {
        findViewById(R.id.container)
    }

    private val progressBar: ProgressBar by lazy {
        findViewById(R.id.progress_bar)
    }

    private val splashImage: ImageView by lazy {
        findViewById(R.id.splashImage)
    }

    /**
     * Set by the first exitToMain call, so later calls from the timer, the skip button, the ad or
     * the dialog return without starting MainActivity again.
     */
    private var exiting = false

    lateinit var viewModel: SplashViewModel

    private var countDownTimer: CountDownTimer? = null

    /**
     * Whole seconds left, truncated from the timer's milliseconds. It is set to 0 once the timer
     * finishes.
     */
    private var secondsRemaining = 0L
    private var adFinished = false

    private var authorizationDialog: AuthorizationDialog? = null

    /**
     * The timer is cancelled before the guard, so even a repeated call stops further ticks. finish
     * removes the splash from the back stack after MainActivity has been started.
     */
    private fun exitToMain() {
        AppLogger.log("startSplashScreenExit")
        countDownTimer?.cancel()
        if (exiting) {
            return
        }

        exiting = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Cancelling the countdown keeps onFinish from leaving the screen while the dialog is up. The
     * authorizationDialog field stops a second call from stacking another dialog, and it is never
     * cleared, so the dialog shows at most once per activity. Confirming records authorization and
     * moves on; cancelling ends the process.
     */
    fun showAuthorizationDialog() {
        countDownTimer?.cancel()

        if (authorizationDialog != null) {
            return
        }
        val dialog = AuthorizationDialog()
        dialog.showNow(supportFragmentManager, "AuthorizationDialog")
        dialog.setCallBack(object : AuthorizationDialog.OnClickCallBack {
            override fun onConfirm() {
                GlobalData.putIsAuthorization()
                exitToMain()
                dialog.dismiss()
            }

            override fun onCancel() {
                exitProcess(0)
            }
        })
        authorizationDialog = dialog
    }

    private fun backPressedDispatcher() {
        // An enabled callback with an empty body consumes every back press, so back can't leave
        // the splash.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
    }

    private fun initObserver() {
        // This fires only when SplashViewModel publishes data. AdGate is checked again here: if
        // ads are enabled, analytics and ads start; otherwise an unauthorized user gets the
        // dialog, and an authorized one waits for the countdown.
        viewModel.getInitializeData().observe(this) {
            // 判断是否要授权
            when {
                AdGate.isEnabled() -> {
                    initUmeng()
                    initAdSdk()
                }

                !GlobalData.getIsAuthorization() -> {
                    showAuthorizationDialog()
                }

                else -> {}
            }
        }

    }

    private fun startCountDown(totalMillis: Long) {

        // This replaces the field that onDestroy, exitToMain and showAuthorizationDialog cancel
        // through.
        countDownTimer = SplashCountDownTimer(totalMillis, this)
        countDownTimer?.start()
    }

    /**
     * The ad renders inside parentGroup. Only onClose leaves the screen, while onError just logs,
     * so after a failed ad it is the countdown's onFinish that opens MainActivity.
     */
    private fun showOpenAd() {
        OSETSplash.getInstance().show(
            this,
            parentGroup,
            "YOUR_OSET_SPLASH_AD_ID",
            object : OSETListener {
                override fun onShow() {}
                override fun onClick() {}
                override fun onClose() {
                    exitToMain()
                }

                override fun onError(code: String?, message: String?) {
                    AppLogger.log("ADSET:loadOpenAd:onError:$code,$message")
                }
            },
        )
    }

    /**
     * Ticks every 100 ms over totalMillis milliseconds.
     */
    private class SplashCountDownTimer(
        val totalMillis: Long,
        val activity: SplashActivity
    ) : CountDownTimer(totalMillis, 100) {
        override fun onFinish() {
            activity.secondsRemaining = 0
            activity.skipButton.text = activity.getString(R.string.ad_close)
            activity.skipButton.background =
                activity.getDrawable(R.drawable.cd6b48_5_corners_red_bg)
            AppLogger.log("adMod:SplashActivity:onFinish")

            // Unless adFinished is set, the end of the timer goes to MainActivity whether or not
            // an ad has closed.
            if (activity.adFinished) return
            activity.exitToMain()
        }

        override fun onTick(millisUntilFinished: Long) {
            activity.secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
            // 前半段显示倒计时，后半段允许点击跳过
            if (activity.secondsRemaining > TimeUnit.MILLISECONDS.toSeconds(totalMillis) / 2) {
                activity.skipButton.text = activity.getString(
                    R.string.ad_count_down,
                    "${activity.secondsRemaining - 6}"
                )
            } else {
                // The listener is set again on every tick of the second half, and each new one
                // replaces the last.
                activity.skipButton.setOnClickListener {
                    activity.exitToMain()
                }
                activity.skipButton.text = activity.getString(R.string.ad_close)
                activity.skipButton.background =
                    activity.getDrawable(R.drawable.cd6b48_5_corners_red_bg)
            }
            // The bar fills over the whole countdown: 0 at the start, 99 at 100 ms left of 12000.
            activity.progressBar.progress = (100 - millisUntilFinished * 100 / totalMillis).toInt()
        }
    }

    /**
     * 初始化视图模型
     */
    fun initViewModel() {
        try {
            // The view model is scoped to this activity, so the same SplashViewModel is returned
            // across configuration changes.
            viewModel = ViewModelProvider(this)[SplashViewModel::class.java]
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_splash_screen)
        initViewModel()
        // Shrinks the splash image to half size and moves it up 350 px over one second, while the
        // countdown runs.
        splashImage.animate().scaleX(0.5f).scaleY(0.5f).translationY(-350f) // 调整此值，根据小图标的高度和位置来决定垂直平移的距离
            .setDuration(1000).start()
        initAndroidId()
        startCountDown(12000L)
        // Registered before the no-ad return below, so back does nothing on every path.
        backPressedDispatcher()
        // 预加载友盟
        preInitUmeng()
        if (AdGate.isEnabled()) {
            initUmeng()
            // 免广告奖励24小时内有效，不再展示广告
            if (GlobalData.noAdReward != 0L && System.currentTimeMillis() - GlobalData.noAdReward < 24 * 60 * 60 * 1000) {
                return
            }
            // 初始化广告
            initAdSdk()
        } else {
            // Initialization data is fetched only on the no-ad path. Its result reaches the
            // observer that initObserver registers below.
            viewModel.fetchInitialize()
        }
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from touching this activity's views and from calling exitToMain
        // after destroy.
        countDownTimer?.cancel()
    }

    /**
     * 获取安卓id
     */
    fun initAndroidId() {
        // An encoded current timestamp is stored under GlobalData.keyAndroidID only when no id is
        // present.
        if (GlobalData.androidId.isNullOrEmpty()) {
            val currentTimestamp = System.currentTimeMillis().toString()
            GlobalData.putJsonData(IdEncoder.encode(currentTimestamp), GlobalData.keyAndroidID)
        }
    }

    /**
     * 初始化广告
     *
     */
    fun initAdSdk() {
        // The callback passed to TMApplication shows the open ad and binds this activity to the
        // application.
        TMApplication.instance.initAdSdk {
            showOpenAd()
            TMApplication.instance.bindActivity(this)
        }
    }

    /**
     * 初始化友盟
     *
     */
    fun initUmeng() {
        // Called from onCreate and from the observer when AdGate is enabled. preInitUmeng always
        // runs first in onCreate.
        UMConfigure.init(applicationContext, "YOUR_UMENG_APP_KEY", "vivo", UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    /**
     * 预初始化友盟
     */
    fun preInitUmeng() {
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APP_KEY", "vivo")
    }
}
