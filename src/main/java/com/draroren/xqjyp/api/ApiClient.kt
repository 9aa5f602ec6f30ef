/*
 * Builds one Retrofit instance when the object is first used and hands out a single WebService
 * proxy made from it. The init block wraps an OkHttp client with a logging interceptor and a
 * connect timeout, then adds the RxJava2 call adapter and the Gson converter, so service methods
 * return Observables of parsed objects.
 */
package com.draroren.xqjyp.api

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Retrofit客户端
 */
object ApiClient {

    private var baseUrl: String = "http://api.example/"
    private val mRetrofit: Retrofit

    fun getWebService(): WebService {
        return webService
    }

    /**
     * Declared above the init block, so it already holds 60 when the client is built; only the
     * connect timeout reads it.
     */
    private var timeoutSeconds = 60
    private var webService: WebService

    init {
        // loggable(false) keeps the interceptor silent, so the level and tags below have no effect
        // while it stays false.
        val logging = LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(4)
                .request("Request")
                .response("Response")
                .build()
        val httpClient = OkHttpClient.Builder()
        //设置超时时间
        httpClient.connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .addInterceptor(logging)
        val retrofitBuilder = Retrofit.Builder()
                .client(httpClient.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(baseUrl)
        mRetrofit = retrofitBuilder.build()
        webService = mRetrofit.create(WebService::class.java)
    }

}
