/*
 * Names the operator of a phone number by checking its first three characters against three fixed
 * prefix sets; a prefix found in none of them gives an empty string.
 */
package com.ll.rrhf.util

/**
 * The operator of a mainland mobile number, by its first three digits.
 */
object PhoneTypeJudge {

    private val MOBILE = setOf(
        "134", "135", "136", "137", "138", "139", "147", "148", "150", "151", "152", "157", "158",
        "159", "165", "172", "178", "182", "183", "184", "187", "188", "195", "197", "198"
    )
    private val UNICOM = setOf(
        "130", "131", "132", "145", "146", "155", "156", "166", "167", "171", "175", "176", "185",
        "186", "196"
    )
    private val TELECOM = setOf(
        "133", "149", "153", "162", "173", "174", "177", "180", "181", "189", "190", "191", "193",
        "199"
    )

    fun checkOperator(phone: String): String {
        // A number shorter than three characters is kept whole and matches no set. The sets share
        // no prefix, so their order below does not change the result.
        val prefix = phone.take(3)
        return when (prefix) {
            in MOBILE -> "中国移动"
            in UNICOM -> "中国联通"
            in TELECOM -> "中国电信"
            else -> ""
        }
    }
}
