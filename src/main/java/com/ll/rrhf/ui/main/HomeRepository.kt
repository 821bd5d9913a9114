/*
 * Wraps three suspending API calls for the home screen, each unwrapping the response through
 * apiData before it returns the typed result, so callers must run them from a coroutine.
 */
package com.ll.rrhf.ui.main

import com.ll.rrhf.bean.OrderCreateBean
import com.ll.rrhf.bean.ProductDetail
import com.ll.rrhf.bean.ProfileDetail
import com.ll.rrhf.bean.PurchaseDetailBean
import com.ll.rrhf.ext.apiService

class HomeRepository {

     suspend fun getProductDetail(): ProductDetail {
        return apiService().getProductDetail().apiData()
    }

    suspend fun getProfileDetail(): ProfileDetail {
        return apiService().getProfileDetail().apiData()
    }

    suspend fun createOrder(createBean: OrderCreateBean): PurchaseDetailBean {
        return apiService().createOrder(createBean).apiData()
    }

}
