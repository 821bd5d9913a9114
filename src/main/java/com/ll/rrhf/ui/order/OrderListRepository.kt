/*
 * Suspends while fetching orders, returning the response unwrapped by apiData.
 */
package com.ll.rrhf.ui.order

import com.ll.rrhf.ext.apiService

class OrderListRepository {

    suspend fun getOrderList() = apiService().orderList().apiData()
}
