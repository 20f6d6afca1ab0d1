// Stand-in for the player SDK's metadata (the SDK is not served): its entries as text, and the playback time (seconds)
// they belong to.
package com.bitmovin.player.model

class Metadata(val entries: List<String>, val startTime: Double)
