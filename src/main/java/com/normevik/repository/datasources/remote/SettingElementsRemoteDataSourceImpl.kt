/*
 * Fetches the CMS settings with one blocking request per collection, run on the IO dispatcher. It
 * keeps only the pages listed under sections of the SETTINGS type. A non-2xx status throws to the
 * collector, and a null body emits nothing.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.remote.model.Setting
import com.normevik.repository.datasources.remote.retrofit.SettingsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class SettingElementsRemoteDataSourceImpl(
    private val settingsApi: SettingsApi
) {
    /**
     * The settings pages of the CMS menu's SETTINGS section.
     */
    fun getSettings(): Flow<List<Setting>> = flow {
        val response = settingsApi.getCMSSettings().execute()
        if (response.isSuccessful) {
            // With several SETTINGS sections, their pages are joined in response order. With none,
            // an empty list is emitted.
            response.body()?.let { views ->
                emit(views.filter { it.name == MenuSectionTypes.SETTINGS.value }.flatMap { it.items })
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)
}
