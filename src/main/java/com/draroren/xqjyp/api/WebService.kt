/*
 * Declares the server endpoints as Retrofit methods, each returning an Observable that emits the
 * Gson-parsed reply and does no other handling. Login and recipe send form-encoded fields, the two
 * health queries send a map as URL query parameters, and the crash log posts a caller-built body.
 */
package com.draroren.xqjyp.api

import com.draroren.xqjyp.entity.ChildHwData
import com.draroren.xqjyp.entity.ChildTempData
import com.draroren.xqjyp.entity.Info
import com.draroren.xqjyp.entity.LoginBean
import com.draroren.xqjyp.entity.RecipeBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 定义要使用的网络api,注意这里不做返回数据的处理
 */
interface WebService {
    @POST("pmobile.php?s=/Login/login/")
    @FormUrlEncoded
    fun login(@Field("parentsemail") parentsEmail: String,
              @Field("parentspwd") passwd: String): Observable<LoginBean>

    /**
     * Each map entry is added as a query parameter after the s= parameter already in the path.
     */
    @GET("pmobile.php?s=/Health/childheightw")
    fun getChildHw(@QueryMap map: Map<String, String>): Observable<ChildHwData>


    /**
     * Not form-encoded: the caller builds the RequestBody, including its content type.
     */
    @POST("pmachine.php?s=/Test/TestPostCrashLog/")
    fun postCrashLog(@Body body: okhttp3.RequestBody): Observable<Info>

    @GET("pmobile.php?s=/Health/childtemp/")
    fun getChildTemp(@QueryMap map: Map<String, String>): Observable<ChildTempData>

    @POST("pmobile.php?s=/Recipe/oneday_recipe")
    @FormUrlEncoded
    fun getOneDayRecipe(@FieldMap map: Map<String, String>): Observable<RecipeBean>
}
