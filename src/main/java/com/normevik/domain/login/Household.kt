package com.normevik.domain.login

/**
 * The household of the logged-in user; parentalPin unlocks content above the parental level.
 */
data class Household(
    val id: String,
    val userName: String,
    val parentalPin: String
)
