/*
 * Simulates loading vouchers. Each getVoucher call waits one second and then appends placeholder
 * Voucher objects to the current list.
 */
package com.ll.rrhf.ui.voucher

import androidx.lifecycle.MutableLiveData
import com.ll.common.base.BaseViewModel
import com.ll.common.bean.LoadStatus
import com.ll.rrhf.bean.Voucher
import kotlinx.coroutines.delay

class CouponViewModel : BaseViewModel() {

    val loadStatus = MutableLiveData<LoadStatus>()
    val vouchers = MutableLiveData<MutableList<Voucher>>()

    fun getVoucher() {
        loadStatus.value = LoadStatus.LOADING
        launch({
            delay(1000)
            val oldData = vouchers.value ?: mutableListOf()
            // The range 0..10 is inclusive, so each call adds 11 vouchers and repeated calls give
            // 11, then 22.
            for (i in 0..10) {
                oldData.add(Voucher())
            }
            // The same list is assigned back so that observers receive the grown list.
            vouchers.value = oldData
            loadStatus.value = LoadStatus.SUCCESS
        }, {
            loadStatus.value = LoadStatus.ERROR
        })
    }

}
