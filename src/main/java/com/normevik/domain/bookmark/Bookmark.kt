package com.normevik.domain.bookmark

/**
 * Holds the bookmark position, or null if none is set.
 */
data class Bookmark(var position: Int?)
