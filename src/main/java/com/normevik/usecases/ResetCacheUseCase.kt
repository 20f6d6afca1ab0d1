package com.normevik.usecases

import com.normevik.platform.PreferenceService
import com.normevik.repository.CarouselRepository
import com.normevik.repository.CategoryRepository
import com.normevik.repository.ChannelRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class ResetCacheUseCase(
    private val channelRepository: ChannelRepository,
    private val carouselRepository: CarouselRepository,
    private val categoryRepository: CategoryRepository,
    private val preferenceService: PreferenceService
) : FlowUseCase<Unit, Unit>() {
    override suspend fun execute(params: Unit): Flow<Unit> {
        // Saved filter selections are cleared before any cache is touched.
        preferenceService.removePreference("LIVE_FILTER")
        preferenceService.removePreference("EPG_FILTER")
        preferenceService.removePreference("LIVE_FILTER")
        // The position is stored as a string; "0" returns it to the first entry.
        preferenceService.savePreference(PreferenceService.LAST_ACTIVE_VOD_FILTER_POS,"0")
        val clearChannels = channelRepository.clearAll()
        val clearEvents = carouselRepository.clearAll()
        // combine emits only after both flows have emitted once, then again on each later
        // emission.
        val combinedFlow = clearChannels.combine(clearEvents) { _, _ ->
            Unit // We return Unit as a placeholder since we just want to execute both orders.
        }
        val clearCategories = categoryRepository.clearAll()
        // If any clear flow completes without emitting, the result emits nothing.
        return combinedFlow.combine(clearCategories) { _, _ ->
            Unit // We return Unit as a placeholder since we just want to execute both orders.
        }
    }
}
