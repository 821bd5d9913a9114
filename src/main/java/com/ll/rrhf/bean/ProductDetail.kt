/*
 * Gson-mapped product catalogue: two oil lists of OilDetail, plus PhonePrice lists read from the
 * "phone" and "quick_phone" keys.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class ProductDetail(
    @SerializedName("cnpc")
    var cnpc: List<OilDetail>,
    @SerializedName("sinopec")
    var sinopec: List<OilDetail>,
    @SerializedName("phone")
    var phoneProductList: ArrayList<PhonePrice>,
    @SerializedName("quick_phone")
    var quickPhoneProductList: ArrayList<PhonePrice>
)
