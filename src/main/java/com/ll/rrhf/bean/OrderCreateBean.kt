/*
 * Gson-mapped order-creation request whose properties serialize under snake_case JSON keys; a
 * default-constructed instance sends product 0, empty pay method, no coupons, empty phone and type
 * "phone".
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class OrderCreateBean(
    @SerializedName("product_id")
    var productId: Long = 0,
    @SerializedName("pay_method")
    var payMethod: String = "",
    @SerializedName("money_coupon")
    var moneyCoupon: ArrayList<Int> = arrayListOf(),
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("type")
    var type: String = "phone",
) {
    /**
     * Payment identifiers are plain strings, and nothing here checks that payMethod or type holds
     * one of them.
     */
    companion object {
        const val TYPE_WX_APP = "wx_app"
        const val TYPE_WX_MWEB = "wx_mweb"
        const val TYPE_ALIPAY_MWEB = "alipay_mweb"
        const val TYPE_ALIPAY_APP = "alipay_app"
        const val TYPE_WX_JSAPI = "wx_jsapi"
        const val TYPE_YL_WX_APP = "yl_wx_app"
        const val TYPE_YL_ALIPAY_APP = "yl_alipay_app"
    }
}
