/*
 * Adds apiService() to every receiver, fetching ApiService from UserRetrofitClient.
 */
package com.ll.rrhf.ext

import com.ll.rrhf.api.ApiService
import com.ll.rrhf.api.UserRetrofitClient

fun Any.apiService() = UserRetrofitClient.getApiService(ApiService::class.java)
