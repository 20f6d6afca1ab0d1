package com.normevik.domain.home.menu

/**
 * Equality and hashing cover all five Int fields, including order.
 */
data class MenuResElement(
    val groupId: Int,
    val itemId: Int,
    val order: Int,
    val titleRes: Int,
    val iconRes: Int
)
