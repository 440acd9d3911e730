/*
 * Holds the browser's pages as two LiveData lists, one for normal and one for private browsing.
 * getCurrentPages picks one of them from Settings.isPrivateBrowsing on every call. The page
 * methods change the list inside the LiveData in place, then post that same list again so
 * observers are notified. resetPages must run before the page methods, because they read the lists
 * with value!! or skip their work while value is null. The two hot-word loads subscribe to
 * CommonRepository, deliver results on the main thread into LiveData and register their
 * subscriptions through addDisposable, while errors go to the two logger objects.
 */
package com.fennodor.tanmi.view.page.main

import android.graphics.Bitmap
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.fennodor.tanmi.base.mvvm.AbsViewModel
import com.fennodor.tanmi.database.Settings
import com.fennodor.tanmi.model.entity.bean.FragmentPagerData
import com.fennodor.tanmi.model.entity.response.HotPagerData
import com.fennodor.tanmi.model.source.remote.CommonRepository
import com.od.log.AppLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 首页面viewModel
 */
class MainViewModel : AbsViewModel() {
    // 常规浏览的页面数据
    var normalPages = MutableLiveData<MutableList<FragmentPagerData>>()
    // 隐私浏览的页面数据
    var privatePages = MutableLiveData<MutableList<FragmentPagerData>>()

    var userHots = MutableLiveData<List<HotPagerData>>() // 搜索热词
    var hotWords = MutableLiveData<ArrayList<String>>() // 搜索热词

    // 获取当前页面数据
    fun getCurrentPages(): MutableLiveData<MutableList<FragmentPagerData>> {
        // The flag is read on every call, so toggling private browsing (as MenuDialog does)
        // changes which list later calls touch, without moving any pages.
        return if (Settings.isPrivateBrowsing) {
            privatePages
        } else {
            normalPages
        }
    }

    // 新增浏览页面
    fun addMainFragment() {
        // Clearing every flag first leaves the new page at index 0 as the only selected one; with
        // pages [A*, B] the result is [New*, A, B].
        getCurrentPages().value?.forEach {
            it.isSelected = false
        }
        getCurrentPages().value?.add(
            0, FragmentPagerData(
                true,
                fragment = MainFragment()
            )
        )
        // Posts the same list object again, and observers are still notified even though the
        // reference is unchanged.
        getCurrentPages().postValue(getCurrentPages().value)
    }

    //删除标签fragment
    fun deleteNormalFragment(position: Int) {
        AppLogger.log("deleteFragment:$position")
        // value!! throws if resetPages has not yet set the list.
        val allCount: Int = normalPages.value!!.size
        // The last remaining page is never removed, and neither is the selected one; with 3 pages
        // and index 1 selected, deleting 1 does nothing while deleting 2 leaves 2 pages.
        if (allCount > 1) {
            // position must lie in 0 until allCount, otherwise the index lookup throws.
            val data: FragmentPagerData = normalPages.value!![position]
            if (data.isSelected) { //当前选中页面
                return
            }
            normalPages.value?.removeAt(position)
            normalPages.postValue(normalPages.value)
        }
    }

    //删除标签fragment
    fun deletePrivateFragment(position: Int) {
        AppLogger.log("deleteFragment:$position")
        // Same rules as deleteNormalFragment, applied to the private list whatever the current
        // mode is.
        val allCount: Int = privatePages.value!!.size
        if (allCount > 1) {
            val data: FragmentPagerData = privatePages.value!![position]
            if (data.isSelected) { //当前选中页面
                return
            }
            privatePages.value?.removeAt(position)
            privatePages.postValue(privatePages.value)
        }
    }

    /**
     * 获取搜索热词
     */
    fun loadHotWords() {
        // Results arrive on the main thread, so value can be set directly; a failure is only
        // logged through HotWordsErrorLogger and leaves hotWords unchanged.
        val disposable: Disposable = CommonRepository.repository
            .getHotWords()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({hots->
                hotWords.value = hots
            }, HotWordsErrorLogger)
        addDisposable(disposable)
    }

    /**
     * 推荐搜索热词
     */
    fun loadUserHots() {
        // Same flow as loadHotWords, writing to userHots and logging failures through
        // UserHotsErrorLogger.
        val disposable: Disposable = CommonRepository.repository
            .getUserHots()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({hots->
                userHots.value = hots
                       }, UserHotsErrorLogger)
        addDisposable(disposable)
    }

    fun resetPages(){
        // Assigns new lists with value, which must happen on the main thread; each mode then
        // starts with exactly one selected MainFragment.
        normalPages.value = ArrayList()
        privatePages.value = ArrayList()
        normalPages.value?.add(
            FragmentPagerData(
                true,
                fragment = MainFragment()
            )
        )
        privatePages.value?.add(
            FragmentPagerData(
                true,
                fragment = MainFragment()
            )
        )
    }

    /*
    * 更新页面截屏、字
     */
    fun updatePage(position: Int, screen: Bitmap,webView: WebView?){
        // position indexes whichever list getCurrentPages returns; icon and title are refreshed
        // only when a WebView is passed, and a page without a title keeps the one it had.
        val data = getCurrentPages().value!![position]
        data.screen = screen
        webView?.let {
            data.icon = it.favicon
            data.title = it.title ?: data.title
        }
        // Posts the whole list again so observers redraw the changed page's thumbnail.
        getCurrentPages().postValue(getCurrentPages().value)
    }

    /*
    数据刷新到UI页面-选中效果
     */
    fun selectPage(position: Int){
        // Marks only the page at position as selected, and an out-of-range position clears every
        // flag; nothing is posted, so observers see the new flags on the next post.
        getCurrentPages().value?.forEachIndexed { index, fragmentPagerData ->
            fragmentPagerData.isSelected = position == index
        }
    }

}
