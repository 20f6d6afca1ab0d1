package com.normevik.repository.datasources.remote.model

import com.normevik.database.model.RProgram
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.VodInfo
import com.normevik.domain.device.DeviceItem
import com.normevik.domain.device.DeviceItemClient
import com.normevik.domain.device.DeviceResponse
import com.normevik.domain.device.GetTerminalResponse
import com.normevik.domain.login.Household
import com.normevik.domain.login.LoginResponseApi
import com.normevik.domain.search.SearchItemClient
import com.normevik.domain.vod.FilterVod

/**
 * Seasons are keyed by the series id first, then their own external id, then `id`, then `vodId`,
 * and finally an empty string. Images come from the season's own attachments at 426×238 and fall
 * back to the parent series' attachments at 414×258.
 */
internal fun Series.toDomain(): IAsset {
    return AssetVod(
        title = this.title ?: "",
        url = this.url ?: "",
        externalId = this.seriesExternalId
            ?: (this.externalId
                ?: (this.id ?: (this.vodId ?: ""))),
        prLevel = this.prLevel,
        assetStatus = AssetStatus.GUEST,
        responseElementType = "VOD",
        responseElementSubType = "season",
        thumbnail = this.attachments.filter { it.id == "VerticalImage" }
            .map { attachment ->
                attachment.getImageUrl(
                    width = 426,
                    height = 238
                )
            }.firstOrNull() ?: this.tvShowSeries?.attachments?.filter { it.id == "VerticalImage" }
            ?.map { attachment ->
                attachment.getImageUrl(
                    width = 414,
                    height = 258
                )
            }?.firstOrNull() ?: "",
        horizontalImage = this.attachments.filter { it.id == "HorizontalImage" }
            .map { attachment ->
                attachment.getImageUrl(
                    width = 426,
                    height = 238
                )
            }.firstOrNull()
            ?: this.tvShowSeries?.attachments?.filter { it.id == "HorizontalImage" }
                ?.map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }?.firstOrNull() ?: "",
        info = VodInfo(
            description = this.description ?: (this.tvShowSeries?.description ?: ""),
            director = this.tvShowSeries?.contributors?.map { "${it.firstName} ${it.lastName}" }
                ?: emptyList(),
            year = this.tvShowSeries?.year ?: 0,
            -1,
            genre = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
            genderCSA = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
            season = this.seasonNumber?.toString() ?: "0",
            "",
            numberOfSeasons = this.tvShowSeries?.numberOfSeasons ?: (this.seasonNumber ?: 0),
            0,
            externalId = this.externalId ?: (this.uniqueVideos?.first()?.externalId ?: ""),
            episodeExternalId = this.externalId ?: ""
        ),
        platform = this.externalId,
        prName = this.prName ?: tvShowSeries?.prName
    )
}

/**
 * Any other or missing type falls through to the VOD branch, so an element is never dropped.
 */
internal fun Channel.toDomain(): IAsset {
    // Elements typed "Channel" become live assets, everything else is mapped as VOD
    return when (!this.responseElementType.isNullOrBlank() && this.responseElementType == "Channel") {
        // Both live images fall back to the series attachments. `image` is built the same way as
        // `horizontalImage`, so the two always match.
        true -> AssetLive(
            name = this.title ?: "",
            url = this.url ?: "",
            thumbnail = this.attachments.filter { it.id == "VerticalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }.firstOrNull() ?: this.tvShowSeries?.attachments?.filter { it.id == "VerticalImage" }
                ?.map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }?.firstOrNull() ?: "",
            horizontalImage = this.attachments.filter { it.id == "HorizontalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull()
                ?: this.tvShowSeries?.attachments?.filter { it.id == "HorizontalImage" }
                    ?.map { attachment ->
                        attachment.getImageUrl(
                            width = 414,
                            height = 258
                        )
                    }?.firstOrNull() ?: "",
            externalId = this.externalChannelId,
            group = listOf(),
            prLevel = this.prLevel,
            assetStatus = AssetStatus.GUEST,
            responseElementType = "LIVE",
            image = this.attachments.filter { it.id == "HorizontalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull()
                ?: this.tvShowSeries?.attachments?.filter { it.id == "HorizontalImage" }
                    ?.map { attachment ->
                        attachment.getImageUrl(
                            width = 414,
                            height = 258
                        )
                    }?.firstOrNull() ?: "",
            "",
            "",
            1
        )

        // The subtype is "series" only when series data is attached. `uniqueVideos?.first()`
        // throws NoSuchElementException when the list is present but empty and `externalId` is
        // null.
        false -> AssetVod(
            title = this.title ?: "",
            url = this.url ?: "",
            externalId = this.externalId
                ?: (this.id ?: ""),
            prLevel = this.prLevel,
            assetStatus = AssetStatus.GUEST,
            responseElementType = "VOD",
            responseElementSubType = if (this.tvShowSeries != null) "series" else "asset",
            thumbnail = this.attachments.filter { it.id == "VerticalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull() ?: this.tvShowSeries?.attachments?.filter { it.id == "VerticalImage" }
                ?.map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }?.firstOrNull() ?: "",
            horizontalImage = this.attachments.filter { it.id == "VerticalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull()
                ?: this.tvShowSeries?.attachments?.filter { it.id == "HorizontalImage" }
                    ?.map { attachment ->
                        attachment.getImageUrl(
                            width = 414,
                            height = 258
                        )
                    }?.firstOrNull() ?: "",
            info = VodInfo(
                description = this.tvShowSeries?.description ?: "",
                director = this.tvShowSeries?.contributors?.map { "${it.firstName} ${it.lastName}" }
                    ?: emptyList(),
                year = this.tvShowSeries?.year ?: 0,
                -1,
                genre = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
                genderCSA = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
                season = "",
                "",
                numberOfSeasons = this.tvShowSeries?.numberOfSeasons ?: 0,
                0,
                externalId = this.externalId ?: (this.uniqueVideos?.first()?.externalId ?: ""),
                episodeExternalId = this.externalId ?: ""
            ),
            platform = this.externalId,
            prName = this.prName ?: tvShowSeries?.prName
        )
    }
}

internal fun UnifiedListResponse.toDomain(): List<IAsset> {
    // A null `response` throws here instead of yielding an empty list. An empty `response` yields
    // an empty list.
    return this.response!!.map {
        // Items typed TV_SHOW become series keyed by the show's external id, or "" without a show.
        // All other items are assets keyed by their own `id`. Neither kind carries a playback URL
        // or parental level.
        if (it.type != "TV_SHOW") AssetVod(
            title = it.name,
            url = "",
            externalId = "${it.id}",
            prLevel = 0,
            assetStatus = AssetStatus.GUEST,
            responseElementType = "VOD",
            responseElementSubType = "asset",
            thumbnail = it.attachments.filter { it.id == "VerticalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull() ?: it.tvShow?.attachments?.filter { it.id == "VerticalImage" }
                ?.map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }?.firstOrNull() ?: "",
            "",
            horizontalImage = it.attachments.filter { it.id == "VerticalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull() ?: it.tvShow?.attachments?.filter { it.id == "HorizontalImage" }
                ?.map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }?.firstOrNull() ?: "",
            info = VodInfo(),
            prName = it.prName ?: it.tvShow?.prName,
            platform = "${it.externalId}"
        ) else AssetVod(
            title = it.name,
            url = "",
            externalId = it.tvShow?.externalId ?: "",
            prLevel = 0,
            assetStatus = AssetStatus.GUEST,
            responseElementType = "VOD",
            responseElementSubType = "series",
            thumbnail = it.attachments.filter { it.id == "VerticalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull() ?: it.tvShow?.attachments?.filter { it.id == "VerticalImage" }
                ?.map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }?.firstOrNull() ?: "",
            "",
            horizontalImage = it.attachments.filter { it.id == "VerticalImage" }
                .map { attachment ->
                    attachment.getImageUrl(
                        width = 426,
                        height = 238
                    )
                }.firstOrNull() ?: it.tvShow?.attachments?.filter { it.id == "HorizontalImage" }
                ?.map { attachment ->
                    attachment.getImageUrl(
                        width = 414,
                        height = 258
                    )
                }?.firstOrNull() ?: "",
            info = VodInfo(
                description = it.tvShow?.description ?: "",
                director = it.tvShow?.contributors?.map { contributor -> "${contributor.firstName} ${contributor.lastName}" }
                    ?: emptyList(),
                year = it.tvShow?.year?.toInt() ?: 0,
                -1,
                genre = it.tvShow?.genre?.firstOrNull()?.name ?: "",
                genderCSA = it.tvShow?.genre?.firstOrNull()?.name ?: ""
            ),
            prName = it.prName ?: it.tvShow?.prName,
            platform = "${it.externalId}"
        )
    }
}

internal fun AssetResponse.toDomain(): List<IAsset> {
    // The type decides which list is read. "VOD" and "LIVE" each assume their list is non-null and
    // throw otherwise. Any other type returns an empty list.
    return when (this.type) {
        "VOD" -> this.vodItems!!.map {
            // The id falls back from `contentId` to `seriesId` to `originalId`.
            AssetVod(
                title = it.title,
                url = "",
                externalId = it.contentId
                    ?: (it.seriesId ?: it.originalId),
                prLevel = 0,
                assetStatus = AssetStatus.GUEST,
                responseElementType = this.type,
                responseElementSubType = "",
                thumbnail = it.posterImage?.imageUrl ?: "",
                "",
                horizontalImage = it.landscapeImage?.imageUrl ?: "",
                info = VodInfo()
            )
        }

        "LIVE" -> this.channels!!.map {
            // Only the channel's own vertical image at 414×258 is used. It has no series fallback,
            // and the horizontal image stays empty.
            AssetLive(
                name = it.title ?: "",
                url = it.url ?: "",
                thumbnail = it.attachments.filter { it.id == "VerticalImage" }
                    .map { attachment ->
                        attachment.getImageUrl(
                            width = 414,
                            height = 258
                        )
                    }.firstOrNull() ?: "",
                horizontalImage = "",
                externalId = it.externalChannelId,
                group = listOf(),
                prLevel = 0,
                assetStatus = AssetStatus.GUEST,
                responseElementType = this.type,
                image = "",
                "",
                "",
                1
            )
        }

        else -> listOf()
    }
}

internal fun AssetResponse.toFilterVodDomain(): List<FilterVod> {
    // `vodItems` is read whatever `type` says, so a response without VOD items throws.
    return this.vodItems!!.map {
        FilterVod(
            assetId = it.originalId,
            longName = it.title,
            indexedCasIds = it.origin,
            type = it.type
        )
    }
}

/**
 * No separator is added between the fixed path and `value`, so `value` must begin with "/". For
 * example, "/a.jpg" at 426×238 gives ".../RTEFacade/images/a.jpg?width=426&height=238".
 */
internal fun Attachment.getImageUrl(width: Int, height: Int): String {
    return String.format("%s%s%s?width=%s&height=%s", "https://images.example/", "RTEFacade/images", value, width, height)
}

/**
 * Same rule as the sized variant, but without the size query, so the image is requested at its
 * stored size.
 */
internal fun Attachment.getImageUrl(): String {
    return String.format("%s%s%s", "https://images.example/", "RTEFacade/images", value)
}

/**
 * For a bare path string rather than an attachment. The string needs a leading "/" for the same
 * reason as `Attachment.getImageUrl`.
 */
internal fun String.getImageUrl(width: Int, height: Int): String {
    return String.format(
        "%s%s%s?width=%s&height=%s",
        "https://images.example/",
        "RTEFacade/images",
        this,
        width,
        height
    )
}

/**
 * Stored start and end are multiplied by 1000, so 1_700_000_001 becomes 1_700_000_001_000. Keep
 * this scale in step with the division in the remote mapping below.
 */
internal fun RProgram.toDomain(): com.normevik.domain.channel.Program {
    return com.normevik.domain.channel.Program(
        id = id,
        title = title,
        shortDescription = shortDescription,
        start = startDate * 1000L,
        end = endDate * 1000L,
        channelId = channelId,
        image = image
    )
}

/**
 * Each `!!` throws NullPointerException when that field is missing, so one incomplete program
 * fails the whole mapping. Start and end use integer division, so 1_700_000_001_500 becomes
 * 1_700_000_001 and the remainder below 1000 is dropped.
 */
internal fun Program.toDomain(channelId: String): com.normevik.domain.channel.Program {
    return com.normevik.domain.channel.Program(
        id = this.id!!,
        title = this.title!!,
        shortDescription = this.shortDescription!!,
        start = this.start!! / 1000L,
        end = this.end!! / 1000L,
        channelId = channelId,
        image = this.image
    )
}

/**
 * Both `id` and `name` take the serial number, and `macAddress` is filled from `name`.
 */
internal fun DeviceItemClient.toDomain(): DeviceItem {
    return DeviceItem(
        id = this.serialNumber,
        macAddress = this.name,
        name = this.serialNumber,
        category = this.model.categoryExternalId
    )
}

internal fun BaseResponseApi.toDomain() =
    com.normevik.domain.api.BaseResponseApi(
        response = com.normevik.domain.api.ResponseAttr(
            msg = response.msg,
            status = response.status
        )
    )

/**
 * Only the message and status are carried over. `data` is always null here.
 */
internal fun BaseResponseApi.toLoginDomain() =
    LoginResponseApi(
        response = com.normevik.domain.api.ResponseAttr(
            msg = response.msg,
            status = response.status
        ),
        data = null
    )

internal fun ChannelReference.toDomain(): com.normevik.domain.channel.ChannelReference {
    return com.normevik.domain.channel.ChannelReference(key = this.channelId)
}

/**
 * The arguments are positional, so their order must match the domain constructor's parameter
 * order.
 */
internal fun ConfigurationItem.toDomain() = com.normevik.domain.cms.ConfigurationItem(
    login.registerUri,
    login.toggleLogin,
    profile,
    guestMode
)

internal fun HouseHoldResponse.toDomain() = Household(
    id = this.response.id,
    userName = this.response.username,
    parentalPassword = this.response.parentalPin
)

/**
 * The URL prefers `url`, then `playingUrl`, then "". The token prefers `token`, then `casToken`,
 * and stays null when both are absent.
 */
internal fun LivePlayingInfo.toDomain() = LiveInfo(
    url = url ?: playingUrl ?: "",
    token = token ?: casToken
)

/**
 * The status is always reported as "OK"/"0" whatever the server returned. `deviceList` is null,
 * not empty, when `terminals` is null.
 */
internal fun GetTerminalResponse.toDomain() =
    DeviceResponse(
        responseAttr = com.normevik.domain.api.ResponseAttr("OK", "0"),
        deviceList = terminals?.map { it.toDomain() }
    )

/**
 * Search hits carry no URL or artwork. Callers get a live asset with only the name and channel id
 * set, both defaulting to "".
 */
internal fun SearchItemClient.toDomain() =
    AssetLive(
        name = name ?: "",
        url = "",
        thumbnail = "",
        horizontalImage = "",
        externalId = externalChannelId ?: "",
        group = listOf(),
        prLevel = 0,
        assetStatus = AssetStatus.GUEST,
        responseElementType = "LIVE",
        image = "",
        "",
        "",
        1
    )
