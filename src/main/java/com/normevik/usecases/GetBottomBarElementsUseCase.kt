/*
 * Supplies the bottom-bar menu elements as a flow; it needs no input, so callers pass Unit and get
 * the repository flow unchanged.
 */
package com.normevik.usecases

import com.normevik.domain.home.menu.MenuResElement
import com.normevik.repository.MenuElementsRepository
import kotlinx.coroutines.flow.Flow

class GetBottomBarElementsUseCase(
    private val menuRepository: MenuElementsRepository
) : FlowUseCase<List<MenuResElement>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<MenuResElement>> {
        return menuRepository.getBottomBarElements()
    }
}
