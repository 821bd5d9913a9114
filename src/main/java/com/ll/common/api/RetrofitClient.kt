package com.ll.common.api

import com.blankj.utilcode.util.SPUtils
import com.ll.common.constant.SP_TOKEN
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API service on getBaseUrl(), or on the URL in the system property
 * BASE_URL_PROPERTY when it is set. Each call carries the stored token as a Bearer token.
 */
abstract class RetrofitClient<T> {

    abstract fun getBaseUrl(): String

    private val client by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = SPUtils.getInstance().getString(SP_TOKEN)
            val request = chain.request()
            chain.proceed(
                if (token.isEmpty()) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build()
    }

    fun getApiService(serviceClass: Class<T>): T = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: getBaseUrl())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(serviceClass)

    companion object {
        const val BASE_URL_PROPERTY = "api.base.url"
    }
}
