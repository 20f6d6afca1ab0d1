package com.normevik.domain.cms

/**
 * App configuration from the CMS: where to register, whether login is offered, the profile and
 * whether guests may browse without logging in.
 */
data class ConfigurationItem(
    val registerUri: String,
    val toggleLogin: Boolean,
    val profile: Int,
    val guestMode: Boolean
)
