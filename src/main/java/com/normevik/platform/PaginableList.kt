package com.normevik.platform

/**
 * A page of results that says whether the server holds more after it.
 */
class PaginableList<out T>(items: List<T>, private val hasMore: Boolean) : List<T> by items {
    fun hasMoreItems(): Boolean = hasMore
}

fun <T> List<T>.toPaginableList(hasMore: Boolean): PaginableList<T> = PaginableList(this, hasMore)
