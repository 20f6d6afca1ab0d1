/*
 * Holds a contributor's first and last name plus two role strings.
 */
package com.normevik.domain.asset

data class Contributors(
    val firstName: String,
    val inRole: String,
    val lastName: String,
    val role: String
)
