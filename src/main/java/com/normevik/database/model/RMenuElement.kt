/*
 * Room row of a menu element, whose title is stored in three columns prefixed with title_.
 */
package com.normevik.database.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "menu_elements")
data class RMenuElement(
    @PrimaryKey
    val id: String,
    @Embedded(prefix = "title_")
    val title: RLanguage,
    val type: String
)
