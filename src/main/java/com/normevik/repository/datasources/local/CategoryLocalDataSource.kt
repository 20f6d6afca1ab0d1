/*
 * Stores home categories per MenuSectionTypes value, reading them as a Flow of domain Category
 * lists and writing remote SectionItem values as rows tagged with their section and position.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.CategoryDao
import com.normevik.database.model.toCategoryDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.home.categories.Category
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.flow.Flow

class CategoryLocalDataSource(
    private val categoryDao: CategoryDao
) {

    fun getCategories(
        menuSectionType: MenuSectionTypes
    ): Flow<List<Category>> {
        // Passes the current time, read once per call, together with the section's value.
        return categoryDao.getCategories(
            DateUtils.getCurrentDateInMillis(),
            menuSectionType.value
        ).flowFlatMap { categories ->
            categories.map { it.toDomain() }
        }
    }

    fun updateCategories(
        categories: List<SectionItem>,
        menuSectionType: MenuSectionTypes
    ) {
        // order is the zero-based index in the incoming list, so [a, b, c] is stored with orders
        // 0, 1 and 2.
        categoryDao.insertAll(
            *categories.mapIndexed { order, it ->
                it.toCategoryDBModel(menuSectionType, order)
            }.toTypedArray()
        )
    }

    fun removeAll() {
        categoryDao.deleteAll()
    }
}
