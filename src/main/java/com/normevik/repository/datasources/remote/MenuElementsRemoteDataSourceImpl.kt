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

    override suspend fun getMenuSections(): Flow<List<Section>> = flow {
        // execute() is a blocking call, so it is safe to run here only because
        // flowOn(Dispatchers.IO) below moves this block off the collector's thread.
        val response: Response<List<Section>> = menuApi.getCMSMenu().execute()

        if(response.isSuccessful) {
            // A successful response with a null body emits nothing, and the flow completes empty.
            response.body()?.let { sectionsFromApi ->
                emit(sectionsFromApi)
            }
        } else {
            // Any non-2xx response ends the flow with this exception at the collector.
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)

    // The bottom bar sections are a fixed local list
    override suspend fun getBottombarSections(): Flow<List<MenuResElement>> = flow {
        val sectionList = listOf(
            MenuResElement(
                id = R.id.home,
                title = R.string.home,
                icon = R.drawable.ic_portada
            ),
            MenuResElement(
                id = R.id.vod,
                title = R.string.vod_section,
                icon = R.drawable.ic_catalogo
            ),
            MenuResElement(
                id = R.id.live,
                title = R.string.live,
                icon = R.drawable.ic_tv_directo
            ),
            MenuResElement(
                id = R.id.search,
                title = R.string.search,
                icon = R.drawable.ic_search
            ),
            MenuResElement(
                id = R.id.settings,
                title = R.string.settings,
                icon = R.drawable.ic_settings
            )
        )
        // Emitted once and then the flow completes. Nothing here blocks, so no flowOn is needed.
        emit(sectionList)
    }
}
