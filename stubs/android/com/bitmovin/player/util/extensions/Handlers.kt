// Stand-in for the player SDK's handler extension (the SDK is not served).
package com.bitmovin.player.util.extensions

import android.os.Handler

fun Handler.postToHandler(block: () -> Unit) {
    post { block() }
}
