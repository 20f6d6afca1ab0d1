package com.normevik.domain.login

import com.normevik.repository.datasources.remote.model.ResponseAttr
import com.normevik.repository.datasources.remote.model.UniqueBaseResponse

/**
 * Reply to a login or a terminal registration.
 */
class Login(response: ResponseAttr) : UniqueBaseResponse<ResponseAttr>(response)
