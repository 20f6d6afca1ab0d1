/*
 * A username and password pair; as a data class, equal pairs compare equal.
 */
package com.normevik.domain.login

data class LoginFilter(
    val username: String,
    val password: String
)
