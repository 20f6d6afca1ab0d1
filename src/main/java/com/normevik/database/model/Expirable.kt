package com.normevik.database.model

/**
 * A cached row: expiresIn is the time (epoch ms) after which it is stale and read no more.
 */
abstract class Expirable(expiresIn: Long) {
    abstract val expiresIn: Long
}
