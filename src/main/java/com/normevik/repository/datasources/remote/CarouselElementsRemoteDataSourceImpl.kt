package com.normevik.repository.datasources.remote

import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.repository.datasources.remote.retrofit.MenuApi

/**
 * The carousels of the CMS menu (its CAROUSEL sections), each with the pages it shows.
 */
class CarouselElementsRemoteDataSourceImpl(
    private val menuApi: MenuApi
) {
    /**
     * Blocking call; a failed request gives an unsuccessful result with no carousels.
     */
    fun getCarousel(): RemoteResult<List<Carousel>> {
        val response = menuApi.getCMSMenu().execute()
        val carousels = response.body()
            ?.filter { it.name == MenuSectionTypes.CAROUSEL.value }
            ?.map { Carousel(it.items) }
        return RemoteResult(response.isSuccessful && carousels != null, carousels ?: emptyList())
    }

    class Carousel(val data: List<SectionItem>)

    class RemoteResult<T>(private val success: Boolean, private val result: T) {
        fun success() = success
        fun result() = result
    }
}
