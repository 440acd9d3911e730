package com.fennodor.tanmi.model.api

import android.os.Handler
import android.os.Looper
import com.fennodor.tanmi.model.api.cookie.SessionCookieJar
import com.fennodor.tanmi.model.api.service.ApiService
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiFactory private constructor() {

    private var builtFor: String? = null
    private var service: ApiService? = null

    /**
     * Rebuilt whenever the base URL setting changed since the last build, so tests can point the
     * app at their own server.
     */
    val apiService: ApiService
        @Synchronized get() {
            val url = baseUrl()
            if (service == null || url != builtFor) {
                service = create(url, client)
                builtFor = url
            }
            return service!!
        }

    companion object {
        val INSTANCE = ApiFactory()

        /**
         * The backend's address: the system property tanmi.baseUrl, by default the server on this
         * machine. Retrofit needs the trailing slash.
         */
        private fun baseUrl(): String =
            System.getProperty("tanmi.baseUrl", "http://localhost:8080/").let {
                if (it.endsWith("/")) it else "$it/"
            }

        // One cookie jar for all calls, so the login session reaches later requests.
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder().cookieJar(SessionCookieJar()).build()
        }

        private fun create(url: String, client: OkHttpClient): ApiService = Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)

        /**
         * For the APK download: the body is wrapped so the listener hears progress while the
         * caller reads it.
         */
        fun getApiService(listener: ProgressListener): ApiService {
            val progressClient = client.newBuilder().addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                val body = response.body ?: return@addNetworkInterceptor response
                response.newBuilder().body(ProgressResponseBody(body, listener)).build()
            }.build()
            return create(baseUrl(), progressClient)
        }
    }

    /**
     * Counts bytes as they are read and posts the percentage to the main thread, once per change.
     */
    private class ProgressResponseBody(
        private val body: ResponseBody,
        private val listener: ProgressListener
    ) : ResponseBody() {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                var readBytes = 0L
                var lastProgress = -1

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    val total = body.contentLength()
                    if (read != -1L) readBytes += read
                    val progress = when {
                        read == -1L -> 100
                        total > 0 -> (readBytes * 100 / total).toInt()
                        else -> 0
                    }
                    if (progress != lastProgress) {
                        lastProgress = progress
                        mainHandler.post { listener.onProgress(progress, total) }
                    }
                    return read
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }
}
