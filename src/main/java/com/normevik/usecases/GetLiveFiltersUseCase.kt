/*
 * Builds the live filter list from the repository's EPG filters. The filter whose id is saved
 * under the preference key given as params is marked selected, or else the first filter is. A
 * Watch TV entry is then put in front, and an empty list is returned as is.
 */
package com.normevik.usecases

import com.normevik.domain.channel.EpgFilter
import com.normevik.platform.PreferenceService
import com.normevik.repository.IAssetFilterRepository
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.flow.Flow

class GetLiveFiltersUseCase (
    private val assetFilterRepository: IAssetFilterRepository,
    private val preferenceService:PreferenceService
): FlowUseCase<List<EpgFilter>, String> (){

    override suspend fun execute(params: String): Flow<List<EpgFilter>> {
        return assetFilterRepository.getEpgFilters().flowFlatMap{ repositoryFilters ->
            val filters: MutableList<EpgFilter> = repositoryFilters.toMutableList()
            if (filters.isNotEmpty()) {
                val selectedId = preferenceService.getPreference(params)
                val selectPos = if (selectedId != null) {
                    // Gives -1 when no filter has the saved id, which sends control to the else
                    // branch.
                    filters.indexOfFirst { it.id == selectedId }
                } else {
                    0
                }
                // Set the saved filter as selected.
                if (selectPos >= 0) {
                    // selected is set on the repository's own EpgFilter objects, because
                    // toMutableList copies only the list.
                    filters[selectPos].selected = true
                } else {
                    filters[0].selected = true
                }
                // Prepend the Watch TV entry.
                filters.add(0, EpgFilter(
                    "watch_tv",
                    "Watch TV",
                    listOf(),
                    "WATCH_TV",
                    false
                ))
            }
            return@flowFlatMap filters.toList()
        }
    }

}
