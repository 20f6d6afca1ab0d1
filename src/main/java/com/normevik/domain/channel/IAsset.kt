package com.normevik.domain.channel

/**
 * Shared view over playable items. An implementation returns empty, zero or null for members that
 * don't apply to it.
 */
interface IAsset {
    var drmToken: String
    val status: AssetStatus?
    val originAsset: String?
    val originTypeAsset: String?
    fun getFormattedStartAndEnd(): String?
    fun getNameEpisodeAsset(): String?
    val idAsset: String?
    val serieIDAsset: String?
    fun getBackgroundImage(): String
    val titleAsset: String?
    val synopsisAsset: String?
    fun getProgressPercentage(): Int
    val currentEvent: Program?
    fun getUri(): String
    fun setUri(uri: String)
    fun getLogo(): String?
    fun getExtraInfo(): String?
    val bookmarkPosition: String?
    fun setBookmarkPosition(newValue: String)
    fun getBookmarkId(): String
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
