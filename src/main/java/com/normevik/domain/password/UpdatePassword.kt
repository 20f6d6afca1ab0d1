/*
 * Wraps a password change reply; success is read from its status.
 */
package com.normevik.domain.password

import com.normevik.repository.datasources.remote.model.ResponseAttr
import com.normevik.repository.datasources.remote.model.UniqueBaseResponse

/**
 * Reply to a password change.
 */
class UpdatePassword(response: ResponseAttr) : UniqueBaseResponse<ResponseAttr>(response) {
    /**
     * True only when status is exactly "SUCCESS"; any other status means failure.
     */
    val isSuccess: Boolean
        get() = response.status == "SUCCESS"
}
