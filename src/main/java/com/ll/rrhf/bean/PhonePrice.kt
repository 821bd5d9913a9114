/*
 * Gson-mapped price entry in which every property has a default, so an all-default instance can be
 * built without arguments.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class PhonePrice(

    @SerializedName("amount")
    var amount: Int = 0,

    @SerializedName("brand")
    var brand: Int = 0,

    @SerializedName("created_at")
    var createdAt: String = "",

    @SerializedName("discount")
    var discount: Double = 0.0,

    @SerializedName("discountText")
    var discountText: String = "",

    @SerializedName("id")
    var id: Long = 0,

    @SerializedName("price")
    var price: Int = 0,

    @SerializedName("readableDiscount")
    var readableDiscount: Double = 0.0,

    @SerializedName("status")
    var status: Int = 0,

    @SerializedName("updated_at")
    var updatedAt: String = "",

    @SerializedName("selected")
    var selected: Boolean = false,
) {
    /**
     * These two integer constants are not referenced anywhere inside this class.
     */
    companion object {
        const val SLOW = 2
        const val QUICK = 1
    }
}
