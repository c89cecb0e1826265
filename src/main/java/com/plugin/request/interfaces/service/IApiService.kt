package com.plugin.request.interfaces.service

import com.plugin.request.response.FormResponse
import com.plugin.request.response.JsonResponse
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * 接口请求地址和返回数据
 */
@JvmSuppressWildcards
interface IApiService {
    /**
     * 使用url发送post请求
     */
    @POST
    fun requestJsonUrl(
        @Url url: String, @Body body: RequestBody,
        @HeaderMap header: Map<String, String>
    ): Observable<JsonResponse>

    /**
     * 使用url发送get请求,返回ResponseBody
     */
    @GET
    fun requestJsonUrl(@Url url: String): Observable<ResponseBody>

    /**
     * 使用basepath发送post请求
     */
    @POST("/{path}")
    fun requestJsonPath(
        @Path(value = "path", encoded = true) path: String, @Body body: RequestBody,
        @HeaderMap header: Map<String, String>
    ): Observable<JsonResponse>

    /**
     * 使用动态url发送post表单
     */
    @FormUrlEncoded
    @POST
    fun requestFormUrl(
        @Url url: String,
        @FieldMap fields: Map<String, String>,
        @HeaderMap header: Map<String, String>
    ): Observable<FormResponse>
}
