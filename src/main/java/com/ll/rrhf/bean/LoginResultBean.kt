/*
 * Holds the API token that Gson reads from a login response's api_token key.
 */
package com.ll.rrhf.bean

import com.google.gson.annotations.SerializedName

data class LoginResultBean(@SerializedName("api_token") val apiToken: String)
