package com.ll.common.api

import com.google.gson.annotations.SerializedName

/**
 * The server's envelope: code 0 is success and carries data; any other code carries the message.
 */
data class ApiResult<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T
) {
    fun apiData(): T {
        if (code == SUCCESS) return data
        throw ApiException(code, message.orEmpty())
    }

    companion object {
        const val SUCCESS = 0
    }
}
