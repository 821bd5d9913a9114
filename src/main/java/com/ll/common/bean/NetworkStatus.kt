/*
 * Describes a network state as a string tag with an optional message. The companion constants give
 * success, error and loading, and error(msg) adds text.
 */
package com.ll.common.bean

class NetworkStatus(val loadStatus: String, val msg: String = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NetworkStatus
        // Equality and hashCode use loadStatus alone, so any error(msg) equals ERROR.
        if (loadStatus != other.loadStatus) return false
        return true
    }

    override fun hashCode(): Int {
        return loadStatus.hashCode()
    }

    companion object {
        val SUCCESS            = NetworkStatus("SUCCESS")
        val ERROR              = NetworkStatus("ERROR")
        val LOADING            = NetworkStatus("LOADING")
        fun error(msg: String) = NetworkStatus("ERROR", msg)
    }
}
