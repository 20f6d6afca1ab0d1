package com.normevik.domain.settings

/**
 * An entry of a settings page: its title, its value (a text, a link or a language code) and its
 * kind.
 */
data class Section(
    val name: String,
    val values: String,
    val type: String
)
