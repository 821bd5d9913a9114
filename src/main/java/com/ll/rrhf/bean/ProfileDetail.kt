/*
 * Gson-mapped profile holding cards, coupons, phone and a uid typed as Double.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other beans, no property has a default, so every value must be passed.
 */
data class ProfileDetail(
    @SerializedName("cards")
    var cards: ArrayList<Card>,
    @SerializedName("money_coupon")
    var coupon: ArrayList<Coupon>,
    @SerializedName("phone")
    var phone: String,
    @SerializedName("uid")
    var uid: Double,
    @SerializedName("is_can_money_coupon")
    var isCanMoneyCoupon: Boolean
)
