package com.normevik.repository

import com.normevik.domain.settings.Settings
import kotlinx.coroutines.flow.Flow

/**
 * The settings pages of the CMS, refreshed from the backend and read through the cache.
 */
interface SettingsRepository {
    /**
     * The pages of a profile.
     */
    suspend fun getSettings(profile: Int): Flow<List<Settings>>

    /**
     * One page (such as LANGUAGES or FAQ) with its entries.
     */
    suspend fun getSettingsByName(name: String): Flow<Settings>
}
