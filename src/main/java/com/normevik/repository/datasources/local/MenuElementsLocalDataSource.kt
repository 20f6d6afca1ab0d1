/*
 * Bridges the menu DAO and the domain. It maps stored rows to MenuElement on the way out. It turns
 * remote Section objects into database models on the way in.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.MenuElementsDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.home.menu.MenuElement
import com.normevik.repository.datasources.remote.model.Section
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class MenuElementsLocalDataSource(
    private val menuElementsDao: MenuElementsDao
) {
    fun getMenuElements(): Flow<List<MenuElement>> =
        menuElementsDao.getMenuElements().flowFlatMap { elements -> elements.map { it.toDomain() } }

    fun updateMenuElements(sections: List<Section>) {
        // All sections are converted and passed as one vararg call, so they are written in a
        // single DAO insert.
        menuElementsDao.insertAll(*sections.map { it.toDBModel() }.toTypedArray())
    }
}
