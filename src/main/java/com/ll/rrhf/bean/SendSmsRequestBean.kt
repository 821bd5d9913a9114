/*
 * Request body holding a phone number and a type defaulting to LOGIN.
 */
package com.ll.rrhf.bean

data class SendSmsRequestBean(
    val phone: String,
    val type: String = "LOGIN"
)
