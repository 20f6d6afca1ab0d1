/*
 * Exposes the carousel items for the home screen. The repository flow is collected by FlowUseCase
 * with Unit as its parameter.
 */
package com.normevik.usecases

import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.repository.CarouselRepository
import kotlinx.coroutines.flow.Flow

class GetCarouselElementsUseCase(
    private val carouselRepository: CarouselRepository
) : FlowUseCase<List<CarouselElement>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<CarouselElement>> =
        carouselRepository.getCarouselItems()
}
