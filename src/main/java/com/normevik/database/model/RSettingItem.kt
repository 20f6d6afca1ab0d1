/*
 * Room row of one settings entry. settingId links it to its page's id, and RSettingSettingItem
 * gathers entries by that link.
 */
package com.normevik.database.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "setting_items")
data class RSettingItem(
    @PrimaryKey
    val id: String,
    @Embedded(prefix = "title_")
    val title: RLanguage,
    val value: String,
    val settingId: String,
    val name: String
)
