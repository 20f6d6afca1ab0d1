/*
 * Immutable wrapper around one MenuSectionTypes value, compared by that value.
 */
package com.normevik.domain.cms

import com.normevik.domain.home.menu.MenuSectionTypes

data class CategoryFilter(
    val menuSectionType: MenuSectionTypes
)
