/*
 * Keeps home screen state in LiveData fields and loads data through HomeRepository inside launch
 * blocks. Selection fields are written by callers, and createOrder later reads selectedProduct,
 * selectedCouponIdList and phoneNumber, so these must be set before ordering. Loaded results land
 * in productDetail, profileDetail and purchaseDetailBean for observers.
 */
package com.ll.rrhf.ui.main

import androidx.lifecycle.MutableLiveData
import com.ll.common.base.BaseRepViewModel
import com.ll.rrhf.bean.OilDetail
import com.ll.rrhf.bean.OrderCreateBean
import com.ll.rrhf.bean.PhonePrice
import com.ll.rrhf.bean.ProductDetail
import com.ll.rrhf.bean.ProfileDetail
import com.ll.rrhf.bean.PurchaseDetailBean
import com.ll.rrhf.config.SLOW
import kotlinx.coroutines.async

class HomeViewModel : BaseRepViewModel<HomeRepository>() {

    val productDetail = MutableLiveData<ProductDetail>()
    val profileDetail = MutableLiveData<ProfileDetail>()
    val bestCardList = mutableListOf<OilDetail>()
    val selectedBrand = MutableLiveData<Int>()
    val selectedOil = MutableLiveData<OilDetail?>()
    /**
     * The index fields start at DEFAULT_SELECTED_INDEX, which is 0, so the first item counts as
     * selected until a caller changes it.
     */
    val selectedAmountIndex = MutableLiveData<Int>(DEFAULT_SELECTED_INDEX)
    val currentPosition = MutableLiveData<Int>(DEFAULT_SELECTED_INDEX)
    var selectedCouponId: MutableLiveData<Int> = MutableLiveData<Int>(-1)
    val selectedType = MutableLiveData<Int>(SLOW)
    val selectedProductIndex = MutableLiveData<Int>(DEFAULT_SELECTED_INDEX)
    val selectedProduct = MutableLiveData(PhonePrice())
    var purchaseType = 0
    var purchaseDetailBean: MutableLiveData<PurchaseDetailBean> = MutableLiveData(PurchaseDetailBean())
    var phoneNumber = ""
    var selectedCouponIdList: MutableLiveData<ArrayList<Int>?> = MutableLiveData<ArrayList<Int>?>()
    var selectedCouponsMoney = MutableLiveData(0)//选中的优惠券的总金额
    companion object {
        const val DEFAULT_SELECTED_INDEX = 0
    }


    /**
     * The productDetail property already produces a JVM getter named getProductDetail, so this
     * name avoids a clashing method signature.
     */
    @JvmName("getProductDetail_2")
    fun getProductDetail() {
        launch({
            productDetail.value = repository.getProductDetail()
        }, {
        })
    }

    /**
     * This renaming avoids the same clash with the getter of the profileDetail property.
     */
    @JvmName("getProfileDetail_2")
    fun getProfileDetail() {
        launch({
            profileDetail.value = repository.getProfileDetail()
        }, {
        })
    }

    fun getProductAndProfile() {
        launch({
            // async/await同时获取两个接口的数据
            val productDetailDef = async { repository.getProductDetail() }
            val profileDetailDef = async { repository.getProfileDetail() }

            productDetail.value = productDetailDef.await()
            profileDetail.value = profileDetailDef.await()
        }, {
        })
    }

    fun createOrder(type: String) {
        launch({
            // If no product is selected, no request is sent. A null coupon list is sent as an
            // empty list.
            selectedProduct.value?.let {
                purchaseDetailBean.value = repository.createOrder(
                    OrderCreateBean(
                    it.id,
                    type,
                    selectedCouponIdList.value ?: arrayListOf(),
                    phoneNumber
                )
                )

            }
        })
    }

}
