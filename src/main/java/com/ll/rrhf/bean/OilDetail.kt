/*
 * Gson-mapped oil entry; every field reads its same-named JSON key and falls back to zero when
 * absent.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class OilDetail(
    @SerializedName("amount")
    var amount: Int = 0,
    @SerializedName("discount")
    var discount: Float = 0f,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("brand")
    var brand: Int = 0,
)
