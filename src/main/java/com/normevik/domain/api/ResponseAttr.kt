package com.normevik.domain.api

/**
 * Outcome of a request as the app reads it: a message and a status ("SUCCESS", "FAILURE", or "0"
 * for a device list that loaded).
 */
data class ResponseAttr(
    var msg: String = "",
    var status: String = ""
)
