package com.normevik.domain.api

/**
 * Reply of a request that carries no data beyond its outcome.
 */
data class BaseResponseApi(
    var response: ResponseAttr
)
