/*
 * Creates a TrackStateStore backed by the given file.
 */
package com.bitmovin.player.offline.state

import java.io.File

fun create(file: File): TrackStateStore {
    return TrackStateStore(file)
}
