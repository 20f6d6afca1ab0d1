/*
 * Stores home carousel elements through CarouselElementsDao: reads come back as a Flow of domain
 * CarouselElement lists, and writes convert remote SectionItem values into database rows.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.CarouselElementsDao
import com.normevik.database.model.toCarouselDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.flow.Flow

class CarouselElementLocalDataSource(
    private val carouselElementsDao: CarouselElementsDao
) {
    fun getCarouselElements(
    ): Flow<List<CarouselElement>> {
        // The current time in milliseconds is read once, when this method is called, and passed to
        // the query, so a long-lived collector keeps that timestamp.
        return carouselElementsDao.getCarouselElements(DateUtils.getCurrentDateInMillis())
            .flowFlatMap { elements ->
                elements.map { it.toDomain() }
            }
    }

    fun updateCarousel(
        elements: List<SectionItem>
    ) {
        carouselElementsDao.insertAll(
            *elements.map {
                it.toCarouselDBModel()
            }.toTypedArray()
        )
    }

    fun removeAll() {
        carouselElementsDao.deleteAll()
    }
}
