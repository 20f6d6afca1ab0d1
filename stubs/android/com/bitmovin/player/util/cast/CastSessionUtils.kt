// Stand-in for the player SDK's cast session helpers (the SDK is not served).
package com.bitmovin.player.util.cast

import android.os.Handler
import com.bitmovin.player.util.extensions.postToHandler
import com.google.android.gms.cast.framework.CastSession

object CastSessionUtils {
    fun post(handler: Handler, block: () -> Unit) {
        handler.postToHandler(block)
    }

    /** A session that messages can be sent on. */
    fun isValid(session: CastSession?) = session?.isConnected == true
}
