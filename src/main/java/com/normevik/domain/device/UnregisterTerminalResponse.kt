package com.normevik.domain.device

import com.normevik.repository.datasources.remote.model.ResponseAttr
import com.normevik.repository.datasources.remote.model.UniqueBaseResponse

/**
 * Reply to removing a terminal; code names the error when it fails.
 */
class UnregisterTerminalResponse(response: ResponseAttr) : UniqueBaseResponse<ResponseAttr>(response) {
    val isSuccess: Boolean
        get() = response.status == "SUCCESS"
    val code: String?
        get() = response.code
}
