/*
 * Room row naming one subscribed channel; the id is the key, so a duplicate replaces the stored
 * row.
 */
package com.normevik.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channels_subscribed")
data class RChannelSubscribed(
    @PrimaryKey
    val channelId: String
)
