/*
 * Serializable product record listed in the login response; all fields default to empty strings,
 * allowing no-argument construction.
 */
package com.normevik.domain.login

import java.io.Serializable

data class Product(
        var idProduct: String = "",
        var idCrm: String = "",
        var idAccount: String = "",
        var identifier: String = "",
        var name: String = "",
        var description: String = "",
        var address: String = "",
        var type: String = ""
) : Serializable
