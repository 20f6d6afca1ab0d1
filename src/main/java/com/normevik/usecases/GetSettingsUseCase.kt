/*
 * Chains two remote reads. It fetches the configuration, takes the profile number of its first
 * entry, then asks the settings repository for that profile's pages. flatMapConcat runs them in
 * order, so settings are requested only after configuration arrives.
 */
package com.normevik.usecases

import com.normevik.domain.settings.Settings
import com.normevik.repository.ConfigurationRepository
import com.normevik.repository.SettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat

/**
 * The settings pages of the profile that the app configuration names.
 */
class GetSettingsUseCase(
    private val settingsRepository: SettingsRepository,
    private val configurationRepository: ConfigurationRepository
) : FlowUseCase<List<Settings>, Unit>() {

    /**
     * An empty configuration list makes first() throw NoSuchElementException, which reaches
     * onError through FlowUseCase.
     */
    override suspend fun execute(params: Unit): Flow<List<Settings>> =
        configurationRepository.getConfiguration().flatMapConcat { configuration ->
            settingsRepository.getSettings(configuration.first().profile)
        }
}
