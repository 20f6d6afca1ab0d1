/*
 * Menu entry of Int ids; groupId and order default to 0.
 */
package com.normevik.domain.home.menu

data class MenuResElement(
    val groupId: Int = 0,
    val itemId: Int,
    val order: Int = 0,
    val titleRes: Int,
    val iconRes: Int
)
