/*
 * Singleton Retrofit client for ApiService, whose base URL is ApiService.BASE_URL.
 */
package com.ll.rrhf.api

import com.ll.common.api.RetrofitClient

object UserRetrofitClient:RetrofitClient<ApiService>() {
    override fun getBaseUrl(): String {
        return ApiService.BASE_URL
    }
}
