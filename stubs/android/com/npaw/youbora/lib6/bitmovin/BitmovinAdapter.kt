// Plain stand-in for the Youbora adapter of the player (no registry serves it): it tracks the view that it would
// report, and sends no analytics.
package com.npaw.youbora.lib6.bitmovin

import com.bitmovin.player.BitmovinPlayer

class BitmovinAdapter(val player: BitmovinPlayer) {
    var isStarted = false
        private set
    var isSeeking = false
        private set

    fun fireStart() {
        isStarted = true
    }

    fun fireStop() {
        isStarted = false
    }

    fun fireSeekBegin() {
        isSeeking = true
    }

    fun fireSeekEnd() {
        isSeeking = false
    }
}
