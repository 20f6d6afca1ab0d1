package com.normevik.domain

/**
 * Base of the items the app lists and plays: each one is known by its id.
 */
abstract class AbstractItem {
    abstract val id: String
}
