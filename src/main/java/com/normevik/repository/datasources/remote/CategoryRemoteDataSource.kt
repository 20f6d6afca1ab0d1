/*
 * Declares a call that fetches the menu section items for one menu section type as a Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.remote.model.SectionItem
import kotlinx.coroutines.flow.Flow

interface CategoryRemoteDataSource {

    suspend fun getCategories(menuSectionType: MenuSectionTypes): Flow<List<SectionItem>>
}
