package com.normevik.domain.bookmark

/**
 * Represent watch point
 */
class BookmarkPost(
    var accountId: String,
    var bookmarkId: String,
    var ingestType: String,
    var position: Int,
    var progress: Int,
    var seriesOriginalId: String?,
    var season: String?,
    var episode: String?,
    var poster: String?,
    var posterOrigin: String?,
    var title: String,
    var rating: String?,
    var operationEnv: String,
    var operator: String,
    var county: String?,
    var mediaLiveToken: String
) {

    // No-arg constructor with default values.
    constructor() : this (
        "",
        "",
        "",
        0,
        0,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "prod",
        "K",
        "contoso",
        ""
    )
}
