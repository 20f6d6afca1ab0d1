/*
 * Reads settings from SettingDao as flows of domain Settings, either for a profile or by setting
 * name, and stores incoming settings together with their items across SettingDao and
 * SettingItemDao.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.SettingDao
import com.normevik.database.dao.SettingItemDao
import com.normevik.database.model.toDBModel
import com.normevik.domain.settings.Settings
import com.normevik.repository.datasources.remote.model.Setting
import com.normevik.database.model.toDomain
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class SettingLocalDataSource(private val settingDao: SettingDao, private val settingItemDao: SettingItemDao) {

    /**
     * The current time from DateUtils is taken once when this method is called and passed into the
     * query with the profile.
     */
    fun getSettings(profile: Int): Flow<List<Settings>> = settingDao.getSettingsAndItems(
        profile,
        DateUtils.getCurrentDateInMillis()
    ).flowFlatMap { it.toDomain() }

    fun updateSettings(settings: List<Setting>) {
        settingDao.insertAll(*settings.map { it.toDBModel() }.toTypedArray())
        // Each item gets its parent's id in settingId before conversion, so stored item rows point
        // to their setting; a null setting id becomes an empty string.
        settings.forEach { setting ->
            setting.items.forEach { item ->
                item.settingId = setting.id ?: ""
            }
            settingItemDao.insertAll(*setting.items.map { it.toDBModel() }.toTypedArray())
        }
    }

    fun getSettingItemsBySettingName(nameSetting: String): Flow<Settings> = settingDao.getSettingItemsBySettingName(
        nameSetting
    ).flowFlatMap { it.toDomain() }
}
