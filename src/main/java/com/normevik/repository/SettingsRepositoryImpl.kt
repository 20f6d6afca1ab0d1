/*
 * Serves settings pages by first fetching them all from the backend and writing them to the local
 * store. It then reads either a profile's pages or one named page from that store. Both methods
 * repeat the full fetch on every call. The write in onEach ends before the local read begins. A
 * failed fetch throws to the collector without touching the cache.
 */
package com.normevik.repository

import com.normevik.domain.settings.Settings
import com.normevik.repository.datasources.local.SettingLocalDataSource
import com.normevik.repository.datasources.remote.SettingElementsRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onEach

class SettingsRepositoryImpl(
    private val local: SettingLocalDataSource,
    private val remote: SettingElementsRemoteDataSourceImpl
) : SettingsRepository {

    /**
     * Only the profile filter differs from getSettingsByName; the store decides which pages belong
     * to the profile.
     */
    override suspend fun getSettings(profile: Int): Flow<List<Settings>> =
        remote.getSettings().onEach { local.updateSettings(it) }.flatMapConcat { local.getSettings(profile) }

    /**
     * The page is looked up by name in the store after the refresh, such as "FAQ" or "ACCOUNT"
     * from the use cases.
     */
    override suspend fun getSettingsByName(name: String): Flow<Settings> =
        remote.getSettings().onEach { local.updateSettings(it) }.flatMapConcat { local.getSettingItemsBySettingName(name) }
}
