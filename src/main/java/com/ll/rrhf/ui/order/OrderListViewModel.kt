/*
 * Loads the order list for observers through two LiveData fields. getOrders sets LOADING first,
 * then the repository result fills orders before SUCCESS is posted.
 */
package com.ll.rrhf.ui.order

import androidx.lifecycle.MutableLiveData
import com.ll.common.base.BaseRepViewModel
import com.ll.common.bean.LoadStatus
import com.ll.rrhf.bean.Order

class OrderListViewModel : BaseRepViewModel<OrderListRepository>() {

    val loadStatus = MutableLiveData<LoadStatus>()
    val orders = MutableLiveData<List<Order>>()

    fun getOrders() {
        loadStatus.value = LoadStatus.LOADING
        launch({
            val result = repository.getOrderList()
            orders.value = result.orders
            loadStatus.value = LoadStatus.SUCCESS
        }, {
            // The second lambda passed to launch reports ERROR and leaves orders holding its last
            // value.
            loadStatus.value = LoadStatus.ERROR
        })
    }
}
