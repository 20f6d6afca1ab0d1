/*
 * Carries a TV series' descriptive metadata, year, season count and attachments as one read-only
 * value.
 */
package com.normevik.domain.asset

import com.normevik.repository.datasources.remote.model.Attachment

/**
 * Only contributors and genres must be non-null lists; every other field may be null.
 */
data class TvShowSeries(
    val attachments: List<Attachment>?,
    val description: String?,
    val externalId: String?,
    val year: Int?,
    val prName: String?,
    val parentalAdvisories: String?,
    val contributors: List<Contributors>,
    val genres: List<Genre>,
    val numberOfSeasons: Int?
)
