/*
 * Fetches the CMS menu, picks the section whose name matches the requested type and emits only its
 * items of type LIST. Any error, including a failed call, ends the flow without an emission, and a
 * null body also emits nothing.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.repository.datasources.remote.retrofit.MenuApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CategoryRemoteDataSourceImpl(
    private val menuApi: MenuApi
) : CategoryRemoteDataSource {

    override suspend fun getCategories(menuSectionType: MenuSectionTypes): Flow<List<SectionItem>> = flow {
        val response = menuApi.getCMSMenu().execute()

        if (response.isSuccessful) {
            response.body()?.let {
                // first throws NoSuchElementException when no section matches, and the catch below
                // handles it the same way as a network error.
                val section = it.first { it.name == menuSectionType.value }
                val filteredList = section.items.filter { it.type == MenuSectionTypes.LIST.value }

                emit(filteredList)
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)
        .catch {
            // Errors end the flow without emitting anything.
        }
}
