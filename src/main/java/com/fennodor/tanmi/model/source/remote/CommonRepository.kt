/*
 * Shares one repository object for remote API calls. Each method calls one endpoint on the API
 * service obtained from ApiFactory and maps the raw response through RespFunc. It then moves
 * downstream operators and observers onto the IO scheduler. Endpoints that need no fields receive
 * an empty Any() as their request argument. Because the constructor is private, callers reach the
 * instance through the companion's repository property.
 */
package com.fennodor.tanmi.model.source.remote

import com.fennodor.tanmi.model.api.ApiFactory
import com.fennodor.tanmi.model.api.RespFunc
import com.fennodor.tanmi.model.entity.param.InitializeParam
import com.fennodor.tanmi.model.entity.param.LoginByCodeParam
import com.fennodor.tanmi.model.entity.param.SendUsSmsParam
import com.fennodor.tanmi.model.entity.response.CaptchaData
import com.fennodor.tanmi.model.entity.response.HotPagerData
import com.fennodor.tanmi.model.entity.response.InitializeData
import com.fennodor.tanmi.model.entity.response.UserDetailData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class CommonRepository private constructor() {

    /**
     * Sends a new default InitializeParam. The observeOn call affects only the operators and
     * observers after it, not the thread the request itself runs on.
     */
    fun getInitialize(): Observable<InitializeData> {
        return ApiFactory.INSTANCE.apiService.initialize(InitializeParam())
            .map(RespFunc<InitializeData>())
            .observeOn(Schedulers.io())
    }

    fun getHotWords(): Observable<ArrayList<String>> {
        // An empty Any() is passed as the request argument because this call carries no fields.
        return ApiFactory.INSTANCE.apiService.getHotWords(Any())
            .map(RespFunc<ArrayList<String>>())
            .observeOn(Schedulers.io())
    }

    fun sendUserSms(param: SendUsSmsParam): Observable<Any> {
        return ApiFactory.INSTANCE.apiService.sendUserSms(param)
            .map(RespFunc<Any>())
            .observeOn(Schedulers.io())
    }

    fun getUserCaptcha(): Observable<CaptchaData> {
        return ApiFactory.INSTANCE.apiService.getUserCaptcha(Any())
            .map(RespFunc<CaptchaData>())
            .observeOn(Schedulers.io())
    }

    fun getUserHots(): Observable<List<HotPagerData>> {
        return ApiFactory.INSTANCE.apiService.getUserHots(Any())
            .map(RespFunc<List<HotPagerData>>())
            .observeOn(Schedulers.io())
    }

    fun cancelUser(): Observable<Any> {
        return ApiFactory.INSTANCE.apiService.userCancel(Any())
            .map(RespFunc<Any>())
            .observeOn(Schedulers.io())
    }

    fun loginByCode(param: LoginByCodeParam): Observable<UserDetailData> {
        // Emits the logged-in user's details, including the token, after RespFunc maps the
        // response.
        return ApiFactory.INSTANCE.apiService.loginByCode(param).map(RespFunc<UserDetailData>())
            .observeOn(Schedulers.io())
    }

    companion object {
        /**
         * Cached instance. It is null until repository is first read, and only the getter below
         * assigns it.
         */
        private var commonRepository: CommonRepository? = null

        val repository: CommonRepository
            get() {
                // Creates the instance on first access and stores it, so every later read returns
                // that same object.
                var repository = commonRepository
                if (repository == null) {
                    repository = CommonRepository()
                    commonRepository = repository
                }
                return repository
            }
    }
}
