// Stand-in for the player SDK's marker of its core parts (the SDK is not served).
package com.bitmovin.player.core

/** A part of the player that the player starts and stops with a source. */
interface ComponentMarker
