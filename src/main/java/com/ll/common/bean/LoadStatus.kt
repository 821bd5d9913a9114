/*
 * Describes a loading state as a string tag with an optional message. The companion constants
 * cover the common states, and error(msg) builds an error state with text.
 */
package com.ll.common.bean

class LoadStatus(val loadStatus: String, val msg: String = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LoadStatus
        // Only loadStatus decides equality, so error("x") equals ERROR and msg is ignored.
        if (loadStatus != other.loadStatus) return false
        return true
    }

    override fun hashCode(): Int {
        return loadStatus.hashCode()
    }

    companion object {
        val EMPTY              = LoadStatus("EMPTY")
        val SUCCESS            = LoadStatus("SUCCESS")
        val ERROR              = LoadStatus("ERROR")
        val LOADING            = LoadStatus("LOADING")
        fun error(msg: String) = LoadStatus("ERROR", msg)
    }
}
