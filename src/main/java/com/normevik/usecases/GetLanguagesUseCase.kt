package com.normevik.usecases

import com.normevik.domain.settings.Settings
import com.normevik.repository.SettingsRepository
import kotlinx.coroutines.flow.Flow

/**
 * The languages the app offers: the LANGUAGES settings page of the CMS.
 */
class GetLanguagesUseCase(
    private val settingsRepository: SettingsRepository
) : FlowUseCase<Settings, Unit>() {

    override suspend fun execute(params: Unit): Flow<Settings> =
        settingsRepository.getSettingsByName("LANGUAGES")
}
