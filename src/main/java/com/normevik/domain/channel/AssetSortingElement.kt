/*
 * Describes one sort option: id, title, criteria string and selection flag, unselected by default.
 */
package com.normevik.domain.channel

data class AssetSortingElement(
    val id: String,
    val title: String,
    val criteria: String,
    val selected: Boolean = false
)
