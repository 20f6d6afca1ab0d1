/*
 * Declares flows for the bottom bar's menu elements and for the raw menu sections.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.home.menu.MenuResElement
import com.normevik.repository.datasources.remote.model.Section
import kotlinx.coroutines.flow.Flow

interface MenuElementsRemoteDataSource {
    suspend fun getBottombarSections(): Flow<List<MenuResElement>>
    suspend fun getMenuSections(): Flow<List<Section>>
}
