/*
 * Serves carousel elements from local storage. It refreshes them from the remote source in a
 * detached coroutine when the cache is empty or a refresh is forced. Remote results are written
 * back to local storage through updateChannels, and clearAll touches only local storage.
 */
package com.normevik.repository

import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.repository.datasources.local.CarouselElementLocalDataSource
import com.normevik.repository.datasources.remote.CarouselElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal class CarouselRepositoryImpl(
    private val local: CarouselElementLocalDataSource,
    private val remote: CarouselElementsRemoteDataSourceImpl,
) : CarouselRepository {

    /**
     * The false default for fetchAlways comes from the interface, so callers that omit it get no
     * forced refresh.
     */
    override suspend fun getCarouselItems(fetchAlways: Boolean): Flow<List<CarouselElement>> {
        val elements =
            local.getCarouselElements().flowFlatMap { elements ->
                // Refresh from the remote source in the background; local elements are returned as they are
                if(elements.isEmpty() || fetchAlways) {
                    fetchRemote()
                }
                // Any upstream failure is printed and rethrown as an IllegalStateException whose
                // message is the UNEXPECTED name.
                elements }.catch {
                println(it)
                error(ErrorTypes.UNEXPECTED.name) }
        return elements
    }

    /**
     * Cold flow: removeAll runs only when the flow is collected, and then Unit is emitted once.
     */
    override suspend fun clearAll(): Flow<Unit> {
        return flow<Unit> {
            local.removeAll()
            emit(Unit)
        }
    }

    private suspend fun fetchRemote() {
        // The async is not awaited. An exception from getCarousel maps to CONNECTION and a
        // non-success response to UNEXPECTED. On success, each result's data is stored.
        GlobalScope.async {
            runCatching {
                remote.getCarousel()
            }.map {
                if (it.success()) it.result().forEach {
                    it.data.also {
                        updateChannels(it)
                    }
                } else ErrorTypes.UNEXPECTED
            }.getOrElse {
                ErrorTypes.CONNECTION
            }
        }
    }

    private fun updateChannels(data: List<SectionItem>)  {
        local.updateCarousel(data)
    }
}
