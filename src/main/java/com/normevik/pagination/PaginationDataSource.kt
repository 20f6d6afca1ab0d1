package com.normevik.pagination

import androidx.paging.PageKeyedDataSource
import com.normevik.platform.PaginableList
import kotlinx.coroutines.CoroutineScope

/**
 * A paged source keyed by page number, from 1; a page loads through [call]. A page that says it
 * has no more items after it (a [PaginableList]) ends the list.
 */
abstract class PaginationDataSource<T>(private val scope: CoroutineScope) : PageKeyedDataSource<Int, T>() {

    abstract fun call(page: Int, callback: (List<T>) -> Unit)

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        call(1) { items -> callback.onResult(items, null, nextPage(1, items)) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        call(params.key) { items -> callback.onResult(items, nextPage(params.key, items)) }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
    }

    private fun nextPage(page: Int, items: List<T>): Int? =
        if ((items as? PaginableList<T>)?.hasMoreItems() == true) page + 1 else null
}
