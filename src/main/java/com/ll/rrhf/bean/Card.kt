/*
 * Gson-mapped user card whose fields default to 0 or empty. The companion names brand codes 0, 1
 * and 2.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class Card (
        //品牌 1-是华 2-是油
        @SerializedName("brand") var brand: Int = 0,
        //卡号
        @SerializedName("card_no") var cardNo: String = "",
        //用户 卡id
        @SerializedName("id") var id: Int = 0
    ){
    companion object{
        const val EMPTY = 0
        const val SHIHUA = 1
        const val SHIYOU = 2
    }
}
