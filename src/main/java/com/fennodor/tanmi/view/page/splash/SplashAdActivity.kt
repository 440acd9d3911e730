/*
 * Ad splash that reuses the launcher splash layout and countdown, but it is set up in
 * BaseActivity's initView and simply finishes instead of opening MainActivity. initView starts the
 * 12-second timer and shows an open ad only when TMApplication allows ads, and back presses are
 * swallowed. Skip taps, the end of the timer and the ad closing all go through exitSplash, which
 * the exiting flag lets act once.
 */
package com.fennodor.tanmi.view.page.splash

import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import com.kc.openset.OSETListener
import com.kc.openset.OSETSplash
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.BaseActivity
import com.od.log.AppLogger
import java.util.concurrent.TimeUnit

class SplashAdActivity : BaseActivity() {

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

    private var exiting = false

    private var countDownTimer: CountDownTimer? = null

    private var secondsRemaining = 0L
    private var adFinished = false

    /**
     * Finishing returns to whichever screen lies beneath. The timer is cancelled first so that no
     * tick runs after the request.
     */
    private fun exitSplash() {
        AppLogger.log("startSplashScreenExit")
        countDownTimer?.cancel()
        if (exiting) {
            return
        }

        exiting = true
        finish()
    }

    fun backPressedDispatcher() {
        // This enabled, empty callback swallows back presses as well as the backPressed override.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
    }

    // BaseActivity registers its own back callback after initView, which would finish this screen;
    // back stays a no-op here as on the launcher splash.
    override fun backPressed() {
    }

    override fun initView() {
        initViewModel()
        splashImage.animate().scaleX(0.5f).scaleY(0.5f).translationY(-350f) // 调整此值，根据小图标的高度和位置来决定垂直平移的距离
            .setDuration(1000).start()
        startCountDown(12000L)
        // The app's ad rule: the ad switch, and no ad within 24 h of a no-ad reward.
        if (TMApplication.instance.adsAllowed()) {
            showOpenAd()
        }
        backPressedDispatcher()
    }

    private fun startCountDown(totalMillis: Long) {
        countDownTimer = SplashAdCountDownTimer(totalMillis, this)
        countDownTimer?.start()
    }

    /**
     * This is the same layout as SplashActivity, so the view ids looked up above match.
     */
    override fun setLayoutResourceID(): Int {
        return R.layout.view_splash_screen
    }

    private fun showOpenAd() {
        OSETSplash.getInstance().show(
            this,
            parentGroup,
            "YOUR_OSET_SPLASH_AD_ID",
            object : OSETListener {
                override fun onShow() {

                }

                override fun onClick() {

                }

                // Closing the ad ends the splash. An error only logs, which leaves the countdown
                // to finish the screen after 12 s.
                override fun onClose() {
                    exitSplash()
                }

                override fun onError(code: String?, message: String?) {
                    AppLogger.log("ADSET:loadOpenAd:onError:$code,$message")
                }
            },
        )
    }

    private class SplashAdCountDownTimer(
        val totalMillis: Long,
        val activity: SplashAdActivity
    ) : CountDownTimer(totalMillis, 100) {
        override fun onFinish() {
            activity.secondsRemaining = 0
            activity.skipButton.text = activity.getString(R.string.ad_close)
            activity.skipButton.background =
                activity.getDrawable(R.drawable.cd6b48_5_corners_red_bg)
            AppLogger.log("adMod:SplashActivity:onFinish")

            // Unless adFinished is set, the end of the timer closes the splash even while an ad is
            // still showing.
            if (activity.adFinished) return
            activity.exitSplash()
        }

        override fun onTick(millisUntilFinished: Long) {
            activity.secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
            AppLogger.log("millisUntilFinished:$millisUntilFinished + secondsRemaining:${activity.secondsRemaining}")
            // 前半段显示倒计时，后半段允许点击跳过
            if (activity.secondsRemaining > TimeUnit.MILLISECONDS.toSeconds(totalMillis) / 2) {
                activity.skipButton.text = activity.getString(
                    R.string.ad_count_down,
                    "${activity.secondsRemaining - 6}"
                )
            } else {
                activity.skipButton.setOnClickListener {
                    activity.exitSplash()
                }
                activity.skipButton.text = activity.getString(R.string.ad_close)
                activity.skipButton.background =
                    activity.getDrawable(R.drawable.cd6b48_5_corners_red_bg)
            }
            // Percent of the countdown elapsed, in integer math. 6000 ms left of 12000 gives 100 -
            // 50 = 50, and 100 ms left gives 100 - 0 = 100.
            activity.progressBar.progress = (100 - millisUntilFinished * 100 / totalMillis).toInt()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from updating views or calling exitSplash once the activity
        // is gone.
        countDownTimer?.cancel()
    }
}
