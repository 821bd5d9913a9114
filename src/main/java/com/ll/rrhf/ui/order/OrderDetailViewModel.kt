/*
 * Holds the load state and the order detail as LiveData. getOrderDetail sets LOADING at once. It
 * then launches a coroutine that sets SUCCESS after one second, or ERROR if the block fails.
 */
package com.ll.rrhf.ui.order

import androidx.lifecycle.MutableLiveData
import com.ll.common.base.BaseViewModel
import com.ll.common.bean.LoadStatus
import com.ll.rrhf.bean.OrderDetail
import kotlinx.coroutines.delay

class OrderDetailViewModel : BaseViewModel() {

    val loadStatus = MutableLiveData<LoadStatus>()

    val orderDetail = MutableLiveData<OrderDetail>()

    fun getOrderDetail(orderId: Int) {
        loadStatus.value = LoadStatus.LOADING
        launch(
            block = {
                delay(1000L)
                loadStatus.value = LoadStatus.SUCCESS
            },
            onError = {
                loadStatus.value = LoadStatus.ERROR
            }
        )
    }

}
