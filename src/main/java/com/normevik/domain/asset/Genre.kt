/*
 * Wraps a single genre name string.
 */
package com.normevik.domain.asset

data class Genre(
    val name: String
)
