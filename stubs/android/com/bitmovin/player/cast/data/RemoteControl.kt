// Stand-in for the player SDK's messages to the cast receiver (the SDK is not served): what Gson writes as their JSON.
package com.bitmovin.player.cast.data

/** One message on the channel: 1 a remote method call, 2 the receiver's configuration. */
class RemoteControlMessage(val type: Int, val payload: Any)

class RemoteControlCustomData(val type: String, val data: Any)

class RemoteControlMethodCallMessageData(val name: String?, val arguments: Array<out Any>?)
