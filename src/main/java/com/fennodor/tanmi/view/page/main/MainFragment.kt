/*
 * Runs the browser's home screen: a pager of hot-content pages that advances by itself, quick-link
 * buttons, and a bottom bar with back, forward, tab count, menu and reward-ad controls. Search,
 * web view and add-new window overlays are stacked as child fragments in frame_top_container, and
 * status records the last overlay opened so the menu dialog can adapt. A MainViewModel shared with
 * the host activity feeds the tab counts and hot items through LiveData. The lifecycle callbacks,
 * the timer and the ad callbacks share isResumed, autoPlayCount and webView. A banner ad loads at
 * start and again after every seventh auto-advance, and a start-up ad opens 250 ms after initData
 * and leads on to the reward dialog.
 */
package com.fennodor.tanmi.view.page.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.kc.openset.OSETInformationListener
import com.kc.openset.OSETListener
import com.kc.openset.ad.OSETInformationCache
import com.kc.openset.listener.OSETNativeAd
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.mvvm.BaseVMFragment
import com.fennodor.tanmi.database.Settings
import com.fennodor.tanmi.model.entity.local.Extra
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.view.page.collect.CollectHistoryActivity
import com.fennodor.tanmi.view.page.login.LoginActivity
import com.fennodor.tanmi.view.page.main.hot.HotPagerAdapter
import com.fennodor.tanmi.view.page.main.newfragment.AddNewFragment
import com.fennodor.tanmi.view.page.main.search.SearchFragment
import com.fennodor.tanmi.view.page.main.webview.WebViewFragment
import com.fennodor.tanmi.view.page.user.UserMsgActivity
import com.fennodor.tanmi.view.widget.NoAdDialog
import com.fennodor.tanmi.view.widget.common.AuthorizationDialog
import com.od.log.AppLogger
import com.common.rxbus.RxMessage
import com.od.coroutine.CoroutineLauncher
import com.od.util.UserSession
import java.util.Timer
import java.util.TimerTask
import kotlin.system.exitProcess

/**
 * Acts as its own click listener: initView registers this on every button, and onClick routes the
 * tap by view id.
 */
class MainFragment : BaseVMFragment<MainViewModel>(), View.OnClickListener {

    /**
     * Each view field is looked up once, on first access, and then cached, so no field may be read
     * before the fragment's layout exists.
     */
    val parentGroup: ConstraintLayout by lazy {findViewById(R.id.parent_group)}
    val titleText: TextView by lazy {findViewById(R.id.tv_title)}
    val btnSearch: TextView by lazy {findViewById(R.id.btn_search)}

    val viewPager: ViewPager2 by lazy {findViewById(R.id.view_pager)}
    val btnPager0: ImageView by lazy {findViewById(R.id.btn_pager0)}
    val btnPager1: ImageView by lazy {findViewById(R.id.btn_pager1)}
    val btnPager2: ImageView by lazy {findViewById(R.id.btn_pager2)}
    val groupQuick: LinearLayout by lazy {findViewById(R.id.group_quick)}
    val btnBaidu: TextView by lazy {findViewById(R.id.btn_baidu)}
    val btnNews: TextView by lazy {findViewById(R.id.btn_news)}
    val btnBook: TextView by lazy {findViewById(R.id.btn_book)}
    val btnMovie: TextView by lazy {findViewById(R.id.btn_movie)}
    val btnYouku: TextView by lazy {findViewById(R.id.btn_youku)}
    val expressLayout: FrameLayout by lazy {findViewById(R.id.express_layout)}

    val frameTopLayout: FrameLayout by lazy {findViewById(R.id.frame_top_container)}
    val groupBottom: LinearLayout by lazy {findViewById(R.id.group_bottom)}
    val btnHome: ImageView by lazy {findViewById(R.id.btn_home)}
    val btnLeft: ImageView by lazy {findViewById(R.id.btn_left)}
    val btnRight: ImageView by lazy {findViewById(R.id.btn_right)}
    val btnPages: LinearLayout by lazy {findViewById(R.id.btn_pages)}
    val valuePages: TextView by lazy {findViewById(R.id.value_page)}
    val btnRewardAd: TextView by lazy {findViewById(R.id.btn_reward_ad)}
    val btnMenu: ImageView by lazy {findViewById(R.id.btn_menu)}

    /**
     * Built with getMainActivity()!!, so the first access (in initData or a userHots emission)
     * needs the fragment to be attached to a MainActivity or it throws.
     */
    private val pagerAdapter by lazy { HotPagerAdapter(getMainActivity()!!) }

    //页面滚动器
    private var timer: Timer? = null
    /**
     * True only between onResume and the next onPause or onStop; the timer thread reads it to skip
     * ticks while the screen is not in front.
     */
    private var isResumed = false
    /**
     * Counts auto-advances and wraps back to 0 on the seventh, which is when the banner reloads.
     */
    private var autoPlayCount = 0

    /**
     * Latest WebView passed to updateWebView; goBack and goForward act on it, and
     * removeWebViewFragment sets it back to null.
     */
    private var webView: WebView? = null
    /**
     * Both launchers are registered while the fragment is constructed, as the Activity Result API
     * requires, before any menu action can launch them.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onLoginResult(result) }

    private val collectLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onCollectResult(result) }

    /**
     * Set by showAddNewFragment, showSearchFragment and loadWebPage, and left unchanged by the
     * remove methods, so it holds the last overlay opened.
     */
    private var status = MainStatus.main

    /**
     * Null while detached; a host activity that is not a MainActivity makes the cast throw.
     */
    private fun getMainActivity(): MainActivity? = activity as MainActivity?

    fun closeAddNewAndRefresh(){
        removeAddNewFragment()
        // The removal commit is asynchronous; the activity reset runs 100 ms later on the UI
        // thread and is skipped if the fragment has been detached by then.
        valuePages.postDelayed({
            getMainActivity()?.resetToMain()
        }, 100)
    }

    fun goBack(){
        // Does nothing when no web view is tracked or its history has no earlier page.
        webView?.let {
            if(it.canGoBack())
                webView?.goBack()
        }
    }

    fun goForward(){
        webView?.let {
            if(it.canGoForward())
                webView?.goForward()
        }
    }

    /**
     * Each remover only acts on the fragment findFragmentById reports for frame_top_container. So
     * this strips a search overlay, then a web view, then an add-new page, one layer each; each
     * removal runs at once, so the next remover sees the layer below.
     */
    fun clearFragments(){
        removeSearchFragment()
        childFragmentManager.executePendingTransactions()
        removeWebViewFragment()
        childFragmentManager.executePendingTransactions()
        removeAddNewFragment()
    }

    /**
     * Saves the query to history, drops the search overlay, then opens a new web view fragment; a
     * null or empty url makes it search msg instead.
     */
    fun onSearchSubmit(msg: String, url: String){
        GlobalData.saveSearchHistory(msg)
        removeSearchFragment()
        loadWebPage(msg, url)
    }

    private fun initBannerAd(){
        // The banner goes through the SDK directly, so the app's ad rule is applied here; a reload
        // under the rule takes a shown banner away.
        if (!TMApplication.instance.adsAllowed()) {
            expressLayout.removeAllViews()
            return
        }
        // Sizes the ad from dimension resources, sets the position id and starts preloading before
        // the listener and loadAd below.
        OSETInformationCache.getInstance()
            .setWidth(resources.getDimension(R.dimen.osetsdk_information_jump_width).toInt())
            .setHeight(resources.getDimension(R.dimen.osetsdk_information_jump_height).toInt())
            .setPosId("YOUR_OSET_POS_ID")
            .startLoad()
        OSETInformationCache.getInstance()
            .setOSETVideoListener(object : OSETInformationListener {
                override fun loadSuccess(ad: OSETNativeAd?) {
                    // Appends the express view without clearing; onRenderSuccess then replaces
                    // everything, so after a render only one banner stays in expressLayout.
                    expressLayout.addView(ad?.expressView)
                    AppLogger.log("OSETInformationCache:loadSuccess")
                }

                override fun onRenderSuccess(view: View?) {
                    AppLogger.log("OSETInformationCache:onRenderSuccess")
                    expressLayout.removeAllViews()
                    expressLayout.addView(view)
                }

                override fun onRenderFail(view: View?) {
                    AppLogger.log("OSETInformationCache:onRenderFail")
                }

                override fun onShow(view: View?) {
                    AppLogger.log("OSETInformationCache:onShow")
                }

                override fun onVideoPlayError(view: View?, code: String?, message: String?) {
                    AppLogger.log("OSETInformationCache:onVideoPlayError")
                }

                override fun onClick(view: View?) {
                }

                override fun onClose(view: View?) {
                }

                override fun onError(code: String?, message: String?) {
                    AppLogger.log("OSETInformationCache:onError:$code , $message")
                }

            }).loadAd(getMainActivity())
    }

    /**
     * Both tab lists are observed, but only the one matching Settings.isPrivateBrowsing writes the
     * count, so switching modes shows the new count only once that list emits again.
     */
    private fun observeData(){
        viewModel.normalPages.observe(this){
            if(Settings.isPrivateBrowsing)
                return@observe
            valuePages.text = it.size.toString()
        }

        viewModel.privatePages.observe(this){
            if(!Settings.isPrivateBrowsing)
                return@observe
            valuePages.text = it.size.toString()
        }

        // Every hot-list emission rebuilds the pager's pages and restarts the auto-play timer from
        // a fresh 3 s delay.
        viewModel.userHots.observe(this){
            pagerAdapter.updateFragments(this, it)
            scheduleAutoPlay()
        }
    }

    fun isPageCollected() : Boolean{
        // The web view fragment's isCollected(); false when the container holds anything else.
        val webFragment = childFragmentManager.findFragmentById(R.id.frame_top_container)
        return if(webFragment is WebViewFragment) webFragment.isCollected() else false
    }

    /**
     * Removes only when the top fragment in the container is an AddNewFragment;
     * commitAllowingStateLoss lets it run after state is saved, and the change runs later, not at
     * once.
     */
    fun removeAddNewFragment(){
        val fragment = childFragmentManager.findFragmentById(R.id.frame_top_container)
        if(fragment is AddNewFragment){
            childFragmentManager.beginTransaction().run {
                remove(fragment)
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Same rule as removeAddNewFragment, for the search overlay.
     */
    fun removeSearchFragment(){
        val fragment = childFragmentManager.findFragmentById(R.id.frame_top_container)
        if(fragment is SearchFragment){
            childFragmentManager.beginTransaction().run {
                remove(fragment)
                commitAllowingStateLoss()
            }
        }
    }

    fun removeWebViewFragment(){
        val fragment = childFragmentManager.findFragmentById(R.id.frame_top_container)
        if(fragment is WebViewFragment){
            childFragmentManager.beginTransaction().run {
                remove(fragment)
                commitAllowingStateLoss()
            }
        }
        // These resets run even when no web view fragment was on top, so the arrows always end up
        // deselected.
        webView = null
        btnRight.isSelected = false
        btnLeft.isSelected = false
    }


    private fun scheduleAutoPlay() {
        // 每3秒切换一次页面
        // A new emission replaces the running timer instead of starting a second one.
        timer?.cancel()
        timer = Timer()
        // run() is called on the Timer's own thread, so the view changes are handed to
        // CoroutineLauncher.launchMain.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Ticks that arrive while paused are dropped, not queued; the timer itself keeps
                // running until onDestroyView.
                if(isResumed) {
                    CoroutineLauncher.launchMain {
                        // Cycles 0 → 1 → 2 → 0; any other index, such as 5 if the adapter held
                        // more pages, goes back to 0.
                        val nextPage = when (viewPager.currentItem) {
                            0 -> 1
                            1 -> 2
                            else -> 0
                        }
                        viewPager.setCurrentItem(nextPage, true)
                        // At one tick every 3 s, the seventh advance comes about 21 s of resumed
                        // time after the count was last reset.
                        autoPlayCount++
                        if (autoPlayCount == 7) {
                            autoPlayCount = 0
                            initBannerAd()
                        }
                    }
                }
            }
        }, 3000, 3000)    // 初始延迟3000ms，间隔3000ms
    }

    override fun handleRxMsg(message: RxMessage) {
        throw NullPointerException()
    }

    /**
     * Like onSearchSubmit but with no url, so the text is always sent to searchQuery.
     */
    fun searchMessage(msg: String){
        GlobalData.saveSearchHistory(msg)
        removeSearchFragment()
        loadWebPage(msg)
    }

    override fun initData() {
        super.initData()
        // Order: banner request first, then the adapter is attached before the observers can
        // deliver hot items into it, and the start-up ad is posted for 250 ms later.
        initBannerAd()
        viewPager.adapter = pagerAdapter
        observeData()
        AppLogger.log("initDullScreen init MainFragment")
        viewPager.postDelayed({
            loadAdOnStart()
        }, 250)
    }

    override fun initView() {
        btnSearch.setOnClickListener(this)
        btnHome.setOnClickListener(this)
        btnLeft.setOnClickListener(this)
        btnRight.setOnClickListener(this)
        btnPages.setOnClickListener(this)
        btnMenu.setOnClickListener(this)
        btnBaidu.setOnClickListener(this)
        btnNews.setOnClickListener(this)
        btnBook.setOnClickListener(this)
        btnMovie.setOnClickListener(this)
        btnYouku.setOnClickListener(this)
        btnRewardAd.setOnClickListener(this)

        // Keeps the three page-indicator images in step with the pager; only one of them is
        // selected at a time.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                btnPager0.isSelected = position == 0
                btnPager1.isSelected = position == 1
                btnPager2.isSelected = position == 2
            }
        })
        // Read once when the view is set up; a later change to the setting shows up only when the
        // view is built again.
        btnRewardAd.visibility = if(UserSession.isRewardAdEnabled()) View.VISIBLE else View.GONE
    }

    override fun initViewModel() {
        getMainActivity()?.let{
            // Scoped to the activity, so this fragment shares one MainViewModel with the activity
            // and with any other fragment that asks it.
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
        }
    }

    /**
     * Arrow states copy the WebView's history at the moment of the call; goBack and goForward do
     * not refresh them themselves.
     */
    fun updateWebView(webView: WebView){
        btnRight.isSelected = webView.canGoForward()
        btnLeft.isSelected = webView.canGoBack()
        this.webView = webView
    }

    private fun showAddNewFragment(){
        childFragmentManager.beginTransaction().run {
            // Uses add rather than replace, so earlier overlays stay underneath; clearFragments
            // depends on this layering.
            add(R.id.frame_top_container, AddNewFragment(this@MainFragment))
            commitAllowingStateLoss()
        }
        status = MainStatus.addNew
    }

    private fun showClearHistoryDialog(){
        ClearHistoryDialog().run {
            showNow(this@MainFragment.childFragmentManager, "clearHistoryDialog")
            // The callback is attached after showNow has shown the dialog; it shows a toast once
            // history has been cleared.
            setCallBack { this@MainFragment.showToast(this@MainFragment.getString(R.string.clear_history_success)) }
        }
    }

    private fun showFontSizeDialog(){
        FontSizeDialog().run {
            // Shown on the activity's fragment manager rather than childFragmentManager; if the
            // fragment is detached the dialog is not shown.
            getMainActivity()?.supportFragmentManager?.let {
                showNow(it, "fontSizeDialog")
            }
            setCallBack(object : FontSizeDialog.CallBack {
                override fun seekProgress(progress: Int) {
                    // The new size is stored, then applied at once to a web view on top; other web
                    // view fragments are not touched here.
                    Settings.fontSize = progress
                    val webViewFragment = this@MainFragment.childFragmentManager.findFragmentById(R.id.frame_top_container)
                    if(webViewFragment is WebViewFragment)
                        webViewFragment.applyTextZoom()
                }
            })
        }
    }

    private fun showRewardDialog(){
        RewardDialog().run {
            showNow(this@MainFragment.childFragmentManager, "rewardDialog")
            setCallBack {
                // true plays a reward video; false shows a regular ad, after which the
                // authorization dialog appears until it has been accepted once.
                if(it){
                    getMainActivity()?.let { activity -> TMApplication.instance.showRewardVideo(activity)  }
                }else {
                    getMainActivity()?.let { TMApplication.instance.showAd(it){
                        if(!GlobalData.getIsAuthorization()){
                            showAuthorizationDialog()
                        }
                    } }
                }
            }
        }
    }

    private fun showMenuDialog(){
        // The dialog gets status and the collected flag as they are when it opens; they do not
        // update while it is shown.
        MenuDialog(status, isPageCollected()).run {
            showNow(this@MainFragment.childFragmentManager, "menuDialog")
            setCallBack(object: MenuDialog.CallBack{
                override fun noPicture() {
                    this@MainFragment.childFragmentManager.findFragmentById(R.id.frame_top_container).run {
                        if(this is WebViewFragment){
                            applyImageBlocking()
                        }
                    }
                }
                override fun fontSize() {
                    dismiss()
                    showFontSizeDialog()
                    dismiss()
                }
                override fun clearHistory() {
                    showClearHistoryDialog()
                }
                override fun fileManager() {
                    // Opens the system picker for any openable file type, using request code 123.
                    Intent(Intent.ACTION_GET_CONTENT).run {
                        type = "*/*"
                        addCategory(Intent.CATEGORY_OPENABLE)
                        this@MainFragment.startActivityForResult(this, 123)
                    }
                }
                override fun exit() {
                    removeSearchFragment()
                    removeWebViewFragment()
                }
                override fun login() {
                    // Both branches go through loginLauncher, so either screen's result is
                    // delivered to onLoginResult.
                    if(UserSession.isLoggedIn()){
                        val intent = Intent(this@MainFragment.requireActivity(), UserMsgActivity::class.java)
                        loginLauncher.launch(intent)
                    }else{
                        val intent = Intent(this@MainFragment.requireActivity(), LoginActivity::class.java)
                        loginLauncher.launch(intent)
                    }
                }
                override fun collectUrl() {
                    val webViewFragment = this@MainFragment.childFragmentManager.findFragmentById(R.id.frame_top_container)
                    (webViewFragment as? WebViewFragment)?.toggleCollect()
                    dismiss()
                }
                override fun collectHistory() {
                    // Opens the collection screen on its first tab; a RESULT_OK result reaches
                    // onCollectResult, which loads the returned url.
                    val intent = Intent(getMainActivity(), CollectHistoryActivity::class.java)
                    intent.putExtra(Extra.pagerPosition, 0)
                    collectLauncher.launch(intent)
                    dismiss()
                }
                override fun refresh() {
                    this@MainFragment.childFragmentManager.findFragmentById(R.id.frame_top_container).run {
                        (this as? WebViewFragment)?.reloadPage()
                    }
                    dismiss()
                }
                override fun window() {
                    showAddNewFragment()
                }
            })
        }
    }

    /** show search fragment */
    fun showSearchFragment(){
        childFragmentManager.beginTransaction().run {
            add(R.id.frame_top_container, SearchFragment(this@MainFragment))
            commitAllowingStateLoss()
        }
        status = MainStatus.search
    }

    /**
     * The fragment is committed and its content is loaded 200 ms later through postDelayed; a null
     * or empty url runs searchQuery(searchMsg), otherwise loadPage(url).
     */
    fun loadWebPage(searchMsg: String, url: String? = null) {
        childFragmentManager.beginTransaction().run {
            // A new WebViewFragment is created on every call, so each page opened this way stacks
            // on top of the previous ones.
            val webViewFragment = WebViewFragment(this@MainFragment)
            add(R.id.frame_top_container, webViewFragment)
            commitAllowingStateLoss()
            viewPager.postDelayed({
                if (url.isNullOrEmpty()) {
                    webViewFragment.searchQuery(searchMsg)
                } else
                    webViewFragment.loadPage(url)
            }, 200)
        }
        status = MainStatus.webview
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_search -> showSearchFragment()
            R.id.btn_home -> clearFragments()
            R.id.btn_left -> goBack()
            R.id.btn_right -> goForward()
            R.id.btn_pages -> showAddNewFragment()
            R.id.btn_menu -> showMenuDialog()
            // Quick links pass both a label and an address, so loadWebPage loads the address
            // directly instead of searching the label.
            R.id.btn_baidu -> loadWebPage("百度", "www.baidu.com")
            R.id.btn_news -> loadWebPage("新闻", "www.news.cn")
            R.id.btn_book -> loadWebPage("小说", "https://top.baidu.com/board?tab=novel")
            R.id.btn_youku-> loadWebPage("优酷", "www.youku.com")
            R.id.btn_movie-> loadWebPage("电影", "https://top.baidu.com/board?tab=movie")
            R.id.btn_reward_ad ->{
                    // First reward video; if it rewards, a NoAdDialog appears 300 ms later, and
                    // confirming it plays a second reward video.
                    getMainActivity()?.let { activity ->
                        TMApplication.instance.showRewardVideoWithResult(activity){ rewarded ->
                            AppLogger.log("激励回调了")
                            if(rewarded)
                                valuePages.postDelayed({
                                    NoAdDialog().run {
                                        showNow(this@MainFragment.childFragmentManager, "noAdDialog")
                                        setOnConfirmClick {
                                            TMApplication.instance.showRewardVideoWithResult(activity){
                                                if(it){
                                                    // After the second reward, the reward is stored and
                                                    // the banner is requested again so the ad rule is
                                                    // checked anew; the toast follows 300 ms later.
                                                    GlobalData.saveNoAdReward()
                                                    initBannerAd()
                                                    valuePages.postDelayed({ activity.showToast(activity.getString(R.string.reward_ad_success)) }, 300)
                                                }}
                                        }
                                    }
                                }, 300)
                        }
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops auto-play once the views go away, so no tick reaches the pager after that;
        // clearing the field lets the next hot-items emission start a new timer.
        timer?.cancel()
        timer = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onStop() {
        super.onStop()
        // Also cleared on stop, so auto-play stays off even if onPause was not followed by
        // onResume.
        isResumed = false
    }

    private fun loadAdOnStart(){
        // The reward dialog opens only from the start-up ad's callback, after it completes.
        getMainActivity()?.let { activity -> TMApplication.instance.showAd(activity) {
            showRewardDialog()
        } }
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_main
    }

    /**
     * Drops an add-new overlay, records the choice in the view model, then has the activity show
     * the fragment for that position.
     */
    fun selectPage(position: Int){
        removeAddNewFragment()
        viewModel.selectPage(position)
        getMainActivity()?.showFragment(position)
    }


    fun onCollectResult(result: ActivityResult) {
        // Only RESULT_OK opens a page; the empty label means a missing url extra makes loadWebPage
        // run searchQuery("").
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            loadWebPage("", data?.getStringExtra("url"))
        }
    }

    fun onLoginResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && UserSession.isLoggedIn()) {

        }
    }

    private fun showAuthorizationDialog(){
        AuthorizationDialog().run {
            showNow(this@MainFragment.childFragmentManager, "AuthorizationDialog")
            setCallBack(object : AuthorizationDialog.OnClickCallBack{
                override fun onCancel() {
                    // Declining ends the process at once with status 0.
                    exitProcess(0)
                }

                override fun onConfirm() {
                    // Stores the flag, so later passes through showRewardDialog no longer show
                    // this dialog.
                    GlobalData.putIsAuthorization()
                    dismiss()
                }
            })
        }
    }

    /**
     * All four OSETListener callbacks have empty bodies.
     */
    class BannerAdListener : OSETListener {
        override fun onShow() {}

        override fun onError(code: String?, message: String?) {}

        override fun onClose() {}

        override fun onClick() {}
    }
}
