/*
 * Room row of a settings page for one profile. Its title is stored in title_ columns, and
 * SettingDao compares its expiry time with the current time to skip stale pages.
 */
package com.normevik.database.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
data class RSetting(
    @PrimaryKey
    val id: String,
    @Embedded(prefix = "title_")
    val title: RLanguage,
    val name: String,
    val profile: Int,
    override val expiresIn: Long
) : Expirable(expiresIn) {

    companion object {
        // Minutes a settings page stays cached.
        const val TIME_TO_LIVE: Long = 60
    }
}
