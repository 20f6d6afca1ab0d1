/*
 * Converts remote API models into domain models. Catalogue items become IAsset values (AssetVod or
 * AssetLive), and programmes, devices, login, household, configuration, playback and recording
 * responses become their domain counterparts. Each mapper is a stateless extension function, so
 * they can be called in any order. Null wire fields fall back to empty strings, zero or empty
 * lists, while fields read with !! make the mapper throw when they are absent. Image URLs are
 * built by the getImageUrl helpers here, which join a fixed host and image path to an attachment
 * value, optionally with width and height query parameters. Every AssetVod and AssetLive made here
 * starts with GUEST status; only recordings get another status.
 */
package com.normevik.repository.datasources.remote.model

import com.normevik.database.model.RProgram
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetRecording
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
 * Maps a series or season to a VOD asset with subtype "season". The id is the first non-null of
 * seriesExternalId, externalId, id and vodId, else "". Each image is this item's own attachment
 * with the wanted id at 426x238, falling back to the parent tvShowSeries' attachment at 414x258,
 * then "". Example: with no own VerticalImage and a parent attachment whose value is "/p.jpg",
 * posterImage is that parent URL ending in "/p.jpg?width=414&height=258".
 */
internal fun Series.toDomain(): IAsset {
    // The synopsis prefers this item's description over the parent's. The type field holds the
    // season number as text, or "0" when it is absent. The season field uses the parent's
    // numberOfSeasons before this item's seasonNumber. When externalId is null, origin reads the
    // first entry of uniqueVideos, so that list must then be null or non-empty.
    return AssetVod(
        title = this.title ?: "",
        url = this.url ?: "",
        id = this.seriesExternalId
            ?: (this.externalId
                ?: (this.id ?: (this.vodId ?: ""))),
        prLevel = this.prLevel,
        assetStatus = AssetStatus.GUEST,
        typeAsset = "VOD",
        subtype = "season",
        posterImage = this.attachments.filter { it.id == "VerticalImage" }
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
        landscapeImage = this.attachments.filter { it.id == "HorizontalImage" }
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
        vodInfo = VodInfo(
            synopsis = this.description ?: (this.tvShowSeries?.description ?: ""),
            cast = this.tvShowSeries?.contributors?.map { "${it.firstName} ${it.lastName}" }
                ?: emptyList(),
            year = this.tvShowSeries?.year ?: 0,
            -1,
            genre = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
            subgenre = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
            type = this.seasonNumber?.toString() ?: "0",
            "",
            season = this.tvShowSeries?.numberOfSeasons ?: (this.seasonNumber ?: 0),
            0,
            origin = this.externalId ?: (this.uniqueVideos?.first()?.externalId ?: ""),
            originType = this.externalId ?: ""
        ),
        originalId = this.externalId,
        prName = this.prName ?: tvShowSeries?.prName
    )
}

/**
 * Maps a channel-list element. Only the live branch uses externalChannelId as the id, and only the
 * VOD branch builds its id from externalId or id.
 */
internal fun Channel.toDomain(): IAsset {
    // Elements typed "Channel" become live assets, everything else is mapped as VOD
    return when (!this.responseElementType.isNullOrBlank() && this.responseElementType == "Channel") {
        // The live asset's image uses the vertical attachment at 414x258 on both the element and
        // the parent. Both carouselImage and posterImage are built from the horizontal attachment,
        // at 426x238 on the element and 414x258 on the parent.
        true -> AssetLive(
            title = this.title ?: "",
            url = this.url ?: "",
            image = this.attachments.filter { it.id == "VerticalImage" }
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
            carouselImage = this.attachments.filter { it.id == "HorizontalImage" }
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
            id = this.externalChannelId,
            events = listOf(),
            prLevel = this.prLevel,
            assetStatus = AssetStatus.GUEST,
            typeAsset = "LIVE",
            posterImage = this.attachments.filter { it.id == "HorizontalImage" }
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

        false -> AssetVod(
            title = this.title ?: "",
            url = this.url ?: "",
            id = this.externalId
                ?: (this.id ?: ""),
            prLevel = this.prLevel,
            assetStatus = AssetStatus.GUEST,
            typeAsset = "VOD",
            subtype = if (this.tvShowSeries != null) "series" else "asset",
            posterImage = this.attachments.filter { it.id == "VerticalImage" }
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
            landscapeImage = this.attachments.filter { it.id == "HorizontalImage" }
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
            vodInfo = VodInfo(
                synopsis = this.tvShowSeries?.description ?: "",
                cast = this.tvShowSeries?.contributors?.map { "${it.firstName} ${it.lastName}" }
                    ?: emptyList(),
                year = this.tvShowSeries?.year ?: 0,
                -1,
                genre = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
                subgenre = this.tvShowSeries?.genres?.firstOrNull()?.name ?: "",
                type = "",
                "",
                season = this.tvShowSeries?.numberOfSeasons ?: 0,
                0,
                origin = this.externalId ?: (this.uniqueVideos?.first()?.externalId ?: ""),
                originType = this.externalId ?: ""
            ),
            originalId = this.externalId,
            prName = this.prName ?: tvShowSeries?.prName
        )
    }
}

/**
 * Maps each unified-list entry to a VOD asset. The response list must be non-null, or the !!
 * throws.
 */
internal fun UnifiedListResponse.toDomain(): List<IAsset> {
    return this.response!!.map {
        // Any entry not typed "TV_SHOW" becomes a single asset whose id is its own id as text and
        // whose vodInfo holds only the origin. A TV_SHOW entry becomes a series whose id is the
        // show's externalId, or "" when there is no show, with synopsis, cast, year and genre
        // taken from the show. Both branches set prLevel to 0, leave url empty and use the entry's
        // externalId as originalId.
        if (it.type != "TV_SHOW") AssetVod(
            title = it.name,
            url = "",
            id = "${it.id}",
            prLevel = 0,
            assetStatus = AssetStatus.GUEST,
            typeAsset = "VOD",
            subtype = "asset",
            posterImage = it.attachments.filter { it.id == "VerticalImage" }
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
            landscapeImage = it.attachments.filter { it.id == "HorizontalImage" }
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
            // The item's external id is the video ordered to play it.
            vodInfo = VodInfo(origin = "${it.externalId}"),
            prName = it.prName ?: it.tvShow?.prName,
            originalId = "${it.externalId}"
        ) else AssetVod(
            title = it.name,
            url = "",
            id = it.tvShow?.externalId ?: "",
            prLevel = 0,
            assetStatus = AssetStatus.GUEST,
            typeAsset = "VOD",
            subtype = "series",
            posterImage = it.attachments.filter { it.id == "VerticalImage" }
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
            landscapeImage = it.attachments.filter { it.id == "HorizontalImage" }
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
            vodInfo = VodInfo(
                synopsis = it.tvShow?.description ?: "",
                cast = it.tvShow?.contributors?.map { contributor -> "${contributor.firstName} ${contributor.lastName}" }
                    ?: emptyList(),
                year = it.tvShow?.year?.toInt() ?: 0,
                -1,
                genre = it.tvShow?.genre?.firstOrNull()?.name ?: "",
                subgenre = it.tvShow?.genre?.firstOrNull()?.name ?: ""
            ),
            prName = it.prName ?: it.tvShow?.prName,
            originalId = "${it.externalId}"
        )
    }
}

/**
 * Picks the source list by getType(). "VOD" reads vodItems and "LIVE" reads channels, and the list
 * read must then be non-null. Any other type gives an empty list. typeAsset copies the type
 * string.
 */
internal fun AssetResponse.toDomain(): List<IAsset> {
    return when (this.getType()) {
        "VOD" -> this.vodItems!!.map {
            // The id is contentId, else seriesId, else originalId. Images use the unsized
            // getImageUrl, so these URLs carry no width or height.
            AssetVod(
                title = it.title,
                url = "",
                id = it.contentId
                    ?: (it.seriesId ?: it.originalId),
                prLevel = 0,
                assetStatus = AssetStatus.GUEST,
                typeAsset = this.getType(),
                subtype = "",
                posterImage = it.posterImage?.getImageUrl() ?: "",
                "",
                landscapeImage = it.landscapeImage?.getImageUrl() ?: "",
                vodInfo = VodInfo()
            )
        }

        "LIVE" -> this.channels!!.map {
            // Only the element's own vertical attachment at 414x258 is used, with no parent
            // fallback. carouselImage and posterImage stay empty.
            AssetLive(
                title = it.title ?: "",
                url = it.url ?: "",
                image = it.attachments.filter { it.id == "VerticalImage" }
                    .map { attachment ->
                        attachment.getImageUrl(
                            width = 414,
                            height = 258
                        )
                    }.firstOrNull() ?: "",
                carouselImage = "",
                id = it.externalChannelId,
                events = listOf(),
                prLevel = 0,
                assetStatus = AssetStatus.GUEST,
                typeAsset = this.getType(),
                posterImage = "",
                "",
                "",
                1
            )
        }

        else -> listOf()
    }
}

/**
 * Reads vodItems whatever getType() returns, so vodItems must be non-null. Each item keeps only
 * its originalId, title, origin and type.
 */
internal fun AssetResponse.toFilterVodDomain(): List<FilterVod> {
    return this.vodItems!!.map {
        FilterVod(
            id = it.originalId,
            title = it.title,
            origin = it.origin,
            type = it.type
        )
    }
}

/**
 * Appends the value directly after the fixed image path with no separator, so the value must
 * supply any leading slash. Example: value "/a.jpg" with width 426 and height 238 gives a URL
 * ending in "RTEFacade/images/a.jpg?width=426&height=238".
 */
internal fun Attachment.getImageUrl(width: Int, height: Int): String {
    return String.format("%s%s%s?width=%s&height=%s", "https://images.example/", "RTEFacade/images", value, width, height)
}

/**
 * Builds the same URL as the sized variant but without the width and height query.
 */
internal fun Attachment.getImageUrl(): String {
    return String.format("%s%s%s", "https://images.example/", "RTEFacade/images", value)
}

/**
 * Builds the same sized URL from a raw path string instead of an attachment.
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
 * Cached programmes hold start and end in seconds, while the domain model holds milliseconds, so
 * both are multiplied by 1000. Example: startDate 90 becomes 90000.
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
 * Every field except image is required, so a missing id, title, shortDescription, start or end
 * throws. Start and end are divided by 1000 with integer division, so 90500 becomes 90. The
 * channelId comes from the caller, not from the wire model.
 */
internal fun Program.toDomain(channelId: String): com.normevik.domain.channel.Program {
    return com.normevik.domain.channel.Program(
        id = this.id!!,
        title = this.title!!,
        shortDescription = this.shortDescription!!,
        start = this.start!! / 1000L,
        end = this.end!! / 1000L,
        channelId = channelId,
        image = this.getImage()
    )
}

/**
 * The serial number is the id (also kept in `last_time_used`, which the wire lacks) and the
 * terminal's name is the name.
 */
internal fun DeviceItemClient.toDomain(): DeviceItem {
    // The device type is the model's categoryExternalId.
    return DeviceItem(
        id = this.serialNumber,
        name = this.name,
        last_time_used = this.serialNumber,
        type = this.model.categoryExternalId
    )
}

/**
 * Copies only msg and status from the nested response into the domain wrapper.
 */
internal fun BaseResponseApi.toDomain() =
    com.normevik.domain.api.BaseResponseApi(
        response = com.normevik.domain.api.ResponseAttr(
            msg = response.msg,
            status = response.status
        )
    )

/**
 * Only the message, status and the products a login offers are carried over.
 */
internal fun BaseResponseApi.toLoginDomain() =
    LoginResponseApi(
        response = com.normevik.domain.api.ResponseAttr(
            msg = response.msg,
            status = response.status
        ),
        products = products
    )

/**
 * Only the channel id is carried over.
 */
internal fun ChannelReference.toDomain(): com.normevik.domain.channel.ChannelReference {
    return com.normevik.domain.channel.ChannelReference(channelId = this.channelId)
}

/**
 * The arguments are positional, so their order must match the domain ConfigurationItem
 * constructor. The register URI and login toggle come from the nested login block, followed by
 * profile and guest mode.
 */
internal fun ConfigurationItem.toDomain() = com.normevik.domain.cms.ConfigurationItem(
    login.registerUri,
    login.toggleLogin,
    profile,
    guestMode
)

/**
 * The household fields come from the nested response object.
 */
internal fun HouseHoldResponse.toDomain() = Household(
    id = this.response.id,
    userName = this.response.username,
    parentalPin = this.response.parentalPin
)

/**
 * The url field wins over playingUrl, and the result is "" when both are null. The token prefers
 * token and falls back to casToken.
 */
internal fun LivePlayingInfo.toDomain() = LiveInfo(
    playingUrl = url ?: playingUrl ?: "",
    token = token ?: casToken
)

/**
 * The status is always reported as "OK"/"0" whatever the server returned. `devices` is null, not
 * empty, when `terminals` is null.
 */
internal fun GetTerminalResponse.toDomain() =
    DeviceResponse(
        response = com.normevik.domain.api.ResponseAttr("OK", "0"),
        devices = terminals?.map { it.toDomain() }
    )

/**
 * Search results always become live assets carrying only the name and the external channel id,
 * each "" when null, with no images.
 */
internal fun SearchItemClient.toDomain() =
    AssetLive(
        title = name ?: "",
        url = "",
        image = "",
        carouselImage = "",
        id = externalChannelId ?: "",
        events = listOf(),
        prLevel = 0,
        assetStatus = AssetStatus.GUEST,
        typeAsset = "LIVE",
        posterImage = "",
        "",
        "",
        1
    )

/**
 * Recordings carry the programme's times in milliseconds; the vertical image is the card, the
 * horizontal one the small image.
 */
internal fun Recording.toDomain() =
    AssetRecording(
        title = title,
        synopsis = synopsis ?: "",
        url = url ?: "",
        image = attachments.firstOrNull { it.id == "VerticalImage" }?.getImageUrl(260, 352) ?: "",
        smallImage = attachments.firstOrNull { it.id == "HorizontalImage" }?.getImageUrl(),
        id = id,
        assetStatus = AssetStatus.LOGGED_ALLOWED,
        serieID = seriesId,
        start = start,
        end = end,
        nameEpisode = episodeName,
        recordingStatus = status,
        contentId = contentId,
        protected = protected
    )
