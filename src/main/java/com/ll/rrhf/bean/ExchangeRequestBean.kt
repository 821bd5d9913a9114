/*
 * Body for the getCoupons call, which sends its code under the JSON key cdkey.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class ExchangeRequestBean(
    @SerializedName("cdkey") var cdk: String,
)
