/*
 * Supplies menu data as cold flows: the CMS menu sections come from a network call through
 * MenuApi, and the bottom bar entries are built from app resources. Nothing runs until a collector
 * starts each flow. Each collection builds or fetches the data again, because neither method keeps
 * any state.
 */
package com.normevik.repository.datasources.remote

import com.normevik.R
import com.normevik.domain.home.menu.MenuResElement
import com.normevik.repository.datasources.remote.model.Section
import com.normevik.repository.datasources.remote.retrofit.MenuApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import retrofit2.Response

class MenuElementsRemoteDataSourceImpl constructor(
    private val menuApi: MenuApi
) : MenuElementsRemoteDataSource {

    /**
     * The call uses the blocking execute(), so flowOn moves it onto the IO dispatcher. An HTTP
     * error throws to the collector. A successful response with a null body emits nothing, and the
     * flow then completes empty.
     */
    override suspend fun getMenuSections(): Flow<List<Section>> = flow {
        val response: Response<List<Section>> = menuApi.getCMSMenu().execute()

        if(response.isSuccessful) {
            response.body()?.let { sectionsFromApi ->
                emit(sectionsFromApi)
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)

    // The bottom bar sections are a fixed local list
    override suspend fun getBottombarSections(): Flow<List<MenuResElement>> = flow {
        // This list sets the bar's order from first to last. Each entry ties a menu item id to its
        // title string and icon drawable. There is no flowOn here because nothing blocks, so the
        // list is emitted on the collector's context.
        val sectionList = listOf(
            MenuResElement(
                itemId = R.id.home,
                titleRes = R.string.home,
                iconRes = R.drawable.ic_portada
            ),
            MenuResElement(
                itemId = R.id.vod,
                titleRes = R.string.vod_section,
                iconRes = R.drawable.ic_catalogo
            ),
            MenuResElement(
                itemId = R.id.live,
                titleRes = R.string.live,
                iconRes = R.drawable.ic_tv_directo
            ),
            MenuResElement(
                itemId = R.id.search,
                titleRes = R.string.search,
                iconRes = R.drawable.ic_search
            ),
            MenuResElement(
                itemId = R.id.settings,
                titleRes = R.string.settings,
                iconRes = R.drawable.ic_settings
            )
        )
        emit(sectionList)
    }
}
