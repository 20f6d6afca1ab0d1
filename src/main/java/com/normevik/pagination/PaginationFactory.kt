package com.normevik.pagination

import androidx.paging.DataSource

/**
 * Hands Paging a new [PaginationDataSource] each time the list is (re)loaded.
 */
abstract class PaginationFactory<T> : DataSource.Factory<Int, T>() {

    abstract fun getDataSource(): DataSource<Int, T>

    override fun create(): DataSource<Int, T> = getDataSource()
}
