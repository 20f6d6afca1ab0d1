package com.normevik.domain.asset

/**
 * Holds the video ID for a show.
 */
data class UniqueVideo(var externalId: String)
