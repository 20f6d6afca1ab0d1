/*
 * Fetches the categories of one menu section as a flow; only menuSectionType is read from the
 * CategoryFilter, and the repository flow is returned as it is.
 */
package com.normevik.usecases

import com.normevik.domain.cms.CategoryFilter
import com.normevik.domain.home.categories.Category
import com.normevik.repository.CategoryRepository
import kotlinx.coroutines.flow.Flow

class GetCategoriesUseCase(
    private val categoryRepository: CategoryRepository
) : FlowUseCase<List<Category>, CategoryFilter>() {

    override suspend fun execute(params: CategoryFilter): Flow<List<Category>> {
        return categoryRepository.getCategories(params.menuSectionType)
    }
}
