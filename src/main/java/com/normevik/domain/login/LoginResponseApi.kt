/*
 * Login reply holding a ResponseAttr and an optional, nullable product list.
 */
package com.normevik.domain.login

import com.normevik.domain.api.ResponseAttr

class LoginResponseApi(
        var response: ResponseAttr = ResponseAttr(),
        var products: List<Product>? = null
)
