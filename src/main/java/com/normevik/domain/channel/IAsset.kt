/*
 * Common contract that lets callers read ids, images, rating, DRM token and bookmark data from any
 * playable item without knowing its concrete kind.
 */
package com.normevik.domain.channel

interface IAsset {
    var drmToken: String
    val status: AssetStatus?
    val originAsset: String
    val originTypeAsset: String
    val formattedStartAndEnd: String?
    val nameEpisodeAsset: String?
    val idAsset: String
    val serieIDAsset: String?
    val backgroundImage: String
    val titleAsset: String
    val synopsisAsset: String?
    val progressPercentage: Int
    /**
     * Schedule members may be null or empty for items without a program; AssetVod returns such
     * values for all of them.
     */
    val currentEvent: Program?
    var uri: String
    val logo: String
    val extraInfo: String?
    var bookmarkPosition: String?
    val bookmarkId: String?
    var type: String
    val prlevel: Int
    fun setProgram(program: Program)
    val startTime: String?
    val endTime: String?
    val startDate: Long?
    val endDate: Long?
    fun startOverUrl(): String
    fun startOverTime(): Int
    fun setNewStartOverUrl(url: String)
}
