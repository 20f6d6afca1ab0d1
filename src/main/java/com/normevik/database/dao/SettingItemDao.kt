/*
 * Room DAO for setting entries, where inserting an existing id replaces that row.
 */
package com.normevik.database.dao

import androidx.room.Dao
import com.normevik.database.model.RSettingItem

@Dao
interface SettingItemDao : BaseDao<RSettingItem>
