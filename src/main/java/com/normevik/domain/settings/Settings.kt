package com.normevik.domain.settings

/**
 * A settings page of the CMS (account, help, FAQ, languages...) with its entries.
 */
data class Settings(
    val id: String,
    val title: String,
    val name: String,
    val profile: Int,
    val items: List<Section>
)
