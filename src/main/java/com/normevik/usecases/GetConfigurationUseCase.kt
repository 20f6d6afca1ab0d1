/*
 * Exposes the CMS configuration to callers. FlowUseCase collects the repository flow and reports
 * failures through onError.
 */
package com.normevik.usecases

import com.normevik.domain.cms.ConfigurationItem
import com.normevik.repository.ConfigurationRepository
import kotlinx.coroutines.flow.Flow

class GetConfigurationUseCase(
    private val configurationRepository: ConfigurationRepository
) : FlowUseCase<List<ConfigurationItem>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<ConfigurationItem>> =
        configurationRepository.getConfiguration()
}
