package com.normevik.database.model

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A settings page with its entries.
 */
data class RSettingSettingItem(
    @Embedded
    val setting: RSetting,
    @Relation(parentColumn = "id", entityColumn = "settingId")
    val items: List<RSettingItem>
)
