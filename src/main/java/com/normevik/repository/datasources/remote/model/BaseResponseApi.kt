package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.login.Product

/**
 * Reply whose "response" carries the outcome of the request. A login reply also lists the products
 * the user may choose from.
 */
class BaseResponseApi(
    response: ResponseAttr,
    @SerializedName("products")
    val products: List<Product>? = null
) : UniqueBaseResponse<ResponseAttr>(response)
