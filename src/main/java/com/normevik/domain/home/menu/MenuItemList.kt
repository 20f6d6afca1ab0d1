package com.normevik.domain.home.menu

import com.google.gson.annotations.SerializedName

/**
 * The app's menu configuration: its sections.
 */
class MenuItemList(
    @SerializedName("items")
    val items: List<MenuElement>
)
