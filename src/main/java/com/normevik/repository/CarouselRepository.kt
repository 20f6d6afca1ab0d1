/*
 * Declares carousel loading, with an optional forced remote refresh, and clearing of stored
 * elements.
 */
package com.normevik.repository

import com.normevik.domain.home.carousel.CarouselElement
import kotlinx.coroutines.flow.Flow

interface CarouselRepository {

    suspend fun getCarouselItems(fetchAlways: Boolean = false): Flow<List<CarouselElement>>
    suspend fun clearAll(): Flow<Unit>
}
