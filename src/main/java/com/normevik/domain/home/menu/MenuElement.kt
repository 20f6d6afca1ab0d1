package com.normevik.domain.home.menu

/**
 * A section of the CMS menu; type is the section's name (HOME, VOD, EPG...).
 */
data class MenuElement(
    val id: String,
    val title: String,
    val type: String
)
