/*
 * Declares the Retrofit endpoints the app calls. Each call that posts a body returns an RxJava
 * Observable wrapping ResponseData, while the APK download is a plain GET Call to a full URL given
 * by the caller. Relative paths resolve against the base URL, and "/user/cancel" resolves from the
 * host root because of its leading slash.
 */
package com.fennodor.tanmi.model.api.service

import com.fennodor.tanmi.model.api.ResponseData
import com.fennodor.tanmi.model.entity.param.InitializeParam
import com.fennodor.tanmi.model.entity.param.LoginByCodeParam
import com.fennodor.tanmi.model.entity.param.SendUsSmsParam
import com.fennodor.tanmi.model.entity.response.CaptchaData
import com.fennodor.tanmi.model.entity.response.HotPagerData
import com.fennodor.tanmi.model.entity.response.InitializeData
import com.fennodor.tanmi.model.entity.response.UserDetailData
import io.reactivex.rxjava3.core.Observable
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    /**
     * The param object is serialized as the request body by the converter given to the Retrofit
     * instance.
     */
    @POST("initialize")
    fun initialize(@Body param: InitializeParam): Observable<ResponseData<InitializeData>>

    /**
     * The payload is typed as Any, so callers can rely only on the ResponseData wrapper fields.
     */
    @POST("captcha/sms/send")
    fun sendUserSms(@Body param: SendUsSmsParam): Observable<ResponseData<Any>>

    /**
     * The request is sent only when the returned Observable is subscribed to.
     */
    @POST("user/login")
    fun loginByCode(@Body param: LoginByCodeParam): Observable<ResponseData<UserDetailData>>

    //注销用户
    @POST("/user/cancel")
    fun userCancel(@Body param: Any): Observable<ResponseData<Any>>

    /*获取验证码*/
    @POST("captcha/graph/get")
    fun getUserCaptcha(@Body param: Any): Observable<ResponseData<CaptchaData>>

    /*获取热词*/
    @POST("hot/word")
    fun getHotWords(@Body param: Any): Observable<ResponseData<ArrayList<String>>>

    /*返回热搜接口数据*/
    @POST("hot/search")
    fun getUserHots(@Body param: Any): Observable<ResponseData<List<HotPagerData>>>

    // Not streamed: the body is fetched whole first (network progress), then written to disk.
    @GET
    fun downloadApk(@Url url: String): Call<ResponseBody>
}
