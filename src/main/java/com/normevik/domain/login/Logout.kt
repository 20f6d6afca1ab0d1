/*
 * Reply to a logout, holding only the response its base wraps.
 */
package com.normevik.domain.login

import com.normevik.repository.datasources.remote.model.ResponseAttr
import com.normevik.repository.datasources.remote.model.UniqueBaseResponse

class Logout(response: ResponseAttr) : UniqueBaseResponse<ResponseAttr>(response)
