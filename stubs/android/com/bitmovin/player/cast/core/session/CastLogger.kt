// Stand-in for the player SDK's cast logger (the SDK is not served).
package com.bitmovin.player.cast.core.session

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CastLogger {
    private val logger = LoggerFactory.getLogger("Cast")

    fun get(): Logger = logger
}
