// Stand-in for the player SDK's error reporting (the SDK is not served).
package com.bitmovin.player.core.deficiency

import com.bitmovin.player.api.event.data.WarningEvent
import java.io.IOException

interface DeficiencyService {
    val isEnabled: Boolean
    fun reportError(code: Int, exception: IOException?)
    fun reportError(code: Int, exception: Exception, message: String?)
    fun emitWarning(warning: WarningEvent)
}

object ErrorUtils {
    /** The innermost cause of an exception. */
    fun unwrap(exception: Exception): Throwable? {
        var cause: Throwable = exception
        while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
        return cause
    }
}
