/*
 * Gson-mapped purchase result holding order id, trade number and QR code strings, each defaulting
 * to empty.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class PurchaseDetailBean(

    @SerializedName("order_id")
    var orderId: String = "",

    @SerializedName("out_trade_no")
    var outTradeNo: String = "",

    @SerializedName("qrCode")
    var qrCode: String = "",
)
