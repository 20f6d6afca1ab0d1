package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.normevik.database.model.RSetting
import com.normevik.database.model.RSettingSettingItem
import kotlinx.coroutines.flow.Flow

@Dao
interface SettingDao : BaseDao<RSetting> {

    /**
     * The pages of a profile that have not expired at now, with their entries.
     */
    @Transaction
    @Query("SELECT * FROM settings WHERE profile = :profile AND expiresIn > :now")
    fun getSettingsAndItems(profile: Int, now: Long): Flow<List<RSettingSettingItem>>

    @Transaction
    @Query("SELECT * FROM settings WHERE name = :name")
    fun getSettingItemsBySettingName(name: String): Flow<RSettingSettingItem>
}
