package com.fennodor.tanmi

import android.app.Activity
import android.app.Application
import android.content.Context
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.kc.openset.OSETInitListener
import com.kc.openset.OSETInterstitial
import com.kc.openset.OSETListener
import com.kc.openset.OSETRewardListener
import com.kc.openset.OSETRewardVideo
import com.kc.openset.OSETSDK
import com.od.ad.AdGate
import com.od.log.AppLogger
import com.umeng.commonsdk.UMConfigure
import java.lang.ref.WeakReference

open class TMApplication : Application() {

    private var sdkReady = false

    // Weak, so a closed screen is not kept alive by the application.
    private var boundActivity: WeakReference<Activity>? = null

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        instance = this
    }

    /**
     * Starts analytics and the ad SDK; onReady runs once the SDK is up. Nothing is started while
     * ads are off, and onReady is then never called.
     */
    fun initAdSdk(onReady: () -> Unit) {
        // init runs Umeng's preInit itself if SplashActivity's has not run, and ignores a repeat.
        UMConfigure.init(this, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "")
        if (!adsAllowed()) return
        OSETSDK.getInstance().init(this, OSET_APP_KEY, object : OSETInitListener {
            override fun onSuccess() {
                sdkReady = true
                onReady()
            }

            override fun onError(code: String?, message: String?) {
                AppLogger.log("ADSET:init:onError:$code,$message")
            }
        })
    }

    /**
     * The screen in front; ads go over it when the screen that asked for one is already closing.
     */
    fun bindActivity(activity: Activity) {
        boundActivity = WeakReference(activity)
    }

    /**
     * An interstitial; onDone runs once after it closes or fails, and never when no ad may be shown
     * (MainFragment opens the reward offer from it).
     */
    fun showAd(activity: Activity, onDone: () -> Unit) {
        showInterstitial(activity, OSET_INTERSTITIAL_ID, onDone)
    }

    /**
     * The interstitial shown when the page list or the search page opens.
     */
    fun initDullScreen(activity: Activity) {
        showInterstitial(activity, OSET_DULL_SCREEN_ID) {}
    }

    fun showRewardVideo(activity: Activity) {
        showRewardVideoWithResult(activity) {}
    }

    /**
     * onResult(true) only when the video ran to its reward before it was closed; false when it was
     * closed early, failed, or no ad may be shown.
     */
    fun showRewardVideoWithResult(activity: Activity, onResult: (Boolean) -> Unit) {
        val host = hostFor(activity)
        if (host == null) {
            onResult(false)
            return
        }
        var rewarded = false
        OSETRewardVideo.getInstance().show(host, OSET_REWARD_ID, object : OSETRewardListener {
            override fun onShow() {}
            override fun onClick() {}
            override fun onVideoStart() {}
            override fun onVideoEnd() {}
            override fun onReward() {
                rewarded = true
            }

            override fun onClose() {
                onResult(rewarded)
            }

            override fun onError(code: String?, message: String?) {
                AppLogger.log("ADSET:rewardVideo:onError:$code,$message")
                onResult(false)
            }
        })
    }

    private fun showInterstitial(activity: Activity, posId: String, onDone: () -> Unit) {
        val host = hostFor(activity) ?: return
        OSETInterstitial.getInstance().show(host, posId, object : OSETListener {
            override fun onShow() {}
            override fun onClick() {}
            override fun onClose() {
                onDone()
            }

            override fun onError(code: String?, message: String?) {
                AppLogger.log("ADSET:interstitial:onError:$code,$message")
                onDone()
            }
        })
    }

    /**
     * The activity to show an ad over, or null when no ad may be shown now.
     */
    private fun hostFor(activity: Activity): Activity? {
        if (!sdkReady || !adsAllowed()) return null
        if (!activity.isFinishing && !activity.isDestroyed) return activity
        return boundActivity?.get()?.takeUnless { it.isFinishing || it.isDestroyed }
    }

    /**
     * The one ad rule: the server's ad switch is on and no no-ad reward of the last 24 h stands.
     */
    fun adsAllowed(): Boolean {
        val rewardAt = GlobalData.noAdReward
        val rewardStands = rewardAt != 0L && System.currentTimeMillis() - rewardAt < NO_AD_MILLIS
        return AdGate.isEnabled() && !rewardStands
    }

    companion object {
        lateinit var context: Context
            private set

        lateinit var instance: TMApplication
            private set

        private const val NO_AD_MILLIS = 24 * 60 * 60 * 1000L

        // Placeholder keys and ad places, like SplashActivity's; real ones come from the ad and
        // analytics consoles.
        private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
        private const val UMENG_CHANNEL = "vivo"
        private const val OSET_APP_KEY = "YOUR_OSET_APP_KEY"
        private const val OSET_INTERSTITIAL_ID = "YOUR_OSET_INTERSTITIAL_AD_ID"
        private const val OSET_DULL_SCREEN_ID = "YOUR_OSET_DULL_SCREEN_AD_ID"
        private const val OSET_REWARD_ID = "YOUR_OSET_REWARD_AD_ID"
    }
}
