package com.normevik.repository.datasources.remote.model

/**
 * Where and how to play a channel or a video, under the "response" key.
 */
class LivePlayingInfoResponse(response: LivePlayingInfo) : UniqueBaseResponse<LivePlayingInfo>(response)
