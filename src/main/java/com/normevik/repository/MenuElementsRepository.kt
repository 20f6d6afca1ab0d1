/*
 * Declares access to menu entries and bottom bar entries, each delivered as a flow of lists.
 */
package com.normevik.repository

import com.normevik.domain.home.menu.MenuElement
import com.normevik.domain.home.menu.MenuResElement
import kotlinx.coroutines.flow.Flow

interface MenuElementsRepository {
    suspend fun getMenuElements(): Flow<List<MenuElement>>
    suspend fun getBottomBarElements(): Flow<List<MenuResElement>>
}
