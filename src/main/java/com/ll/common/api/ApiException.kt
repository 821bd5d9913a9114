package com.ll.common.api

/**
 * A refusal from the server: its code and its message.
 */
class ApiException(val code: Int, message: String) : Exception(message)
