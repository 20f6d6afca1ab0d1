// Stand-in for the player SDK's guard of running parts (the SDK is not served).
package com.bitmovin.player.core

/** This part, if it runs (or has no running state); null while it is stopped. */
internal val <T : Any> T.activeOrNull: T? get() = if (this is PlayerComponent && !isActive) null else this
