/*
 * Serves menu entries from the local source while starting a remote refresh that writes sections
 * into that source. Bottom bar entries come straight from the remote source. getMenuElements
 * starts the refresh and then returns the local flow without waiting for the refresh to finish.
 */
package com.normevik.repository

import com.normevik.domain.home.menu.MenuElement
import com.normevik.domain.home.menu.MenuResElement
import com.normevik.repository.datasources.local.MenuElementsLocalDataSource
import com.normevik.repository.datasources.remote.MenuElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.model.Section
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

class MenuElementsRepositoryImpl(
    private val local: MenuElementsLocalDataSource,
    val remote: MenuElementsRemoteDataSourceImpl
) : MenuElementsRepository {

    override suspend fun getMenuElements(): Flow<List<MenuElement>> {
        fetchRemote()
        return local.getMenuElements()
    }

    override suspend fun getBottomBarElements(): Flow<List<MenuResElement>> {
        return remote.getBottombarSections()
    }

    // Refreshes the local menu from the remote source in the background, without waiting for it
    private suspend fun fetchRemote() {
        // GlobalScope ties the refresh to no caller, so it keeps running after the caller's scope
        // is cancelled; the returned Deferred is never awaited.
        GlobalScope.async {
            remote.getMenuSections().collect { sections: List<Section> ->
                updateMenuElements(sections)
            }
        }
    }

    fun updateMenuElements(elements: List<Section>) {
        local.updateMenuElements(elements)
    }
}
