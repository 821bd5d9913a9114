/*
 * Reads build flags by reflection from the running app's generated BuildConfig, found through the
 * package name. isDebug prefers a value passed to setDebug and otherwise reflects DEBUG on every
 * call without storing it; passing null restores that lookup. isMock checks whether FLAVOR
 * contains "mock". Any reflection failure prints its trace and yields false.
 */
package com.ll.common.util

import com.blankj.utilcode.util.AppUtils

object AppBuildConfig {
    
    private var isDebug: Boolean? = null

    fun setDebug(isDebug: Boolean?) {
        this.isDebug = isDebug
    }

    fun isDebug(): Boolean? {
        return isDebug ?: kotlin.run {
            try {
                @Suppress("ConstantConditionIf")
                return@run Class.forName("${AppUtils.getAppPackageName()}.BuildConfig").getField("DEBUG")
                    .get(null) as Boolean
            } catch (ex: Exception) {
                ex.printStackTrace()
                return false
            }
        }
    }

    fun isMock(): Boolean {
        try {
            val versionName = Class.forName("${AppUtils.getAppPackageName()}.BuildConfig").getField("FLAVOR")
                .get(null) as String
            return versionName.contains("mock")
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
    }

    fun getBaseUrl(): String {
        return "http://10.0.3.200:8080"
    }

}
