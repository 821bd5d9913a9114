package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class AddPhoneChargeRequestBean(
    //	卡号
    @SerializedName("card_number") val cardNumber: String,
    //	品牌 0空 1右上 2右也
    @SerializedName("brand")val brand: Int,
    //	实名 姓名
    @SerializedName("real_name")val realName: String,
    //	身份证号
    @SerializedName("id_number") val idNumber: String
    )
