/*
 * Gson model of one CMS configuration entry. It carries the login options, a profile number and
 * whether guest mode is on. The keys are fixed by the SerializedName annotations.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

/**
 * An entry of the CMS app configuration.
 */
data class ConfigurationItem(
    @SerializedName("login")
    val login: LoginConfiguration,
    @SerializedName("profile")
    val profile: Int,
    @SerializedName("guestMode")
    val guestMode: Boolean
)

/**
 * The login part of the configuration: a registration URI and a login toggle flag.
 */
data class LoginConfiguration(
    @SerializedName("registerUri")
    val registerUri: String,
    @SerializedName("toggleLogin")
    val toggleLogin: Boolean
)
