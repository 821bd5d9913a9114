package com.ll.common.util

import com.blankj.utilcode.util.TimeUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Finds the key as a parameter name after "?" or "&" and skips it plus its "=". For example
 * "a?id=5&x=1" with key "id" gives "5". Returns "" when the key is absent or ends the string.
 */
fun getValueFormUrl(url: String, key: String): String {
    val keyIndex = Regex("[?&]${Regex.escape(key)}=").find(url)?.let { it.range.first + 1 } ?: -1
    if (keyIndex == -1) return ""
    val valueIndexStart = keyIndex + key.length + 1
    if (valueIndexStart < url.length) {
        val valueIndexEnd = url.indexOf("&", startIndex = valueIndexStart).let {
            return@let if (it == -1) url.length else it
        }
        if (valueIndexEnd <= url.length) {
            return url.subSequence(valueIndexStart, valueIndexEnd).toString()
        }
    }
    return ""
}

//将Float 类型保留两位小数，四舍五入
fun Float.to2HalfUp(): BigDecimal {
    // Going through toString keeps the printed decimal, so 1.005f rounds to 1.01 instead of using
    // its binary expansion.
    val b = BigDecimal(this.toString())
    return b.setScale(2, RoundingMode.HALF_UP)
}

fun Long.secondTimestampToMinuteString(): String {
    // Input is in seconds, so 60 becomes 60000 ms.
    val date = TimeUtils.millis2String(this * 1000, "yyyy-MM-dd HH:mm")
    return date
}

fun String.addParameter(key: String, value: String): String {
    return if (this.contains("?")) this + "&$key=$value" else this + "?$key=$value"
}


fun Int.toWorkingTypeStr():String {
    return when (this) {
        1 -> "小时"
        2 -> "天"
        3 -> "次"
        else ->""
    }
}

fun Int.toMoney():String {
    return "${this}元"
}
