/*
 * Declares category lookups for a menu section type, one general and one single, plus clearing of
 * stored categories.
 */
package com.normevik.repository

import com.normevik.domain.home.categories.Category
import com.normevik.domain.home.menu.MenuSectionTypes
import kotlinx.coroutines.flow.Flow

interface CategoryRepository {

    suspend fun getCategories(menuSectionType: MenuSectionTypes): Flow<List<Category>>
    suspend fun getSingleCategory(menuSectionType: MenuSectionTypes): Flow<List<Category>>
    suspend fun clearAll(): Flow<Unit>
}
