/*
 * Holds the phone number and SMS code for a login request. Device number, platform, OS version and
 * model fill in from the running device when not given, and Gson writes them under the snake_case
 * keys.
 */
package com.ll.rrhf.bean

import android.os.Build
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.annotations.SerializedName

/**
 * Default values are evaluated on each construction, so every request reads the device values
 * again.
 */
data class LoginRequestBean(
    val phone: String,
    @SerializedName("verify_code")
    val smsCode: String,
    var channel: String = "",
    val type: String = "LOGIN",
    @SerializedName("device_number")
    val deviceNumber: String = DeviceUtils.getUniqueDeviceId(),
    @SerializedName("platform")
    val platform: String = "Android",
    @SerializedName("os_version")
    val osVersion: String = Build.VERSION.RELEASE,
    @SerializedName("device_model")
    val deviceModel: String = DeviceUtils.getModel(),
)
