package com.normevik.database.model

import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.EpgFilter
import com.normevik.domain.channel.Program
import com.normevik.domain.cms.ConfigurationItem
import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.domain.home.categories.Category
import com.normevik.domain.home.categories.LiveCategory
import com.normevik.domain.home.menu.MenuElement
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.domain.settings.Settings
import com.normevik.repository.datasources.remote.model.ParentalRating
import com.normevik.repository.datasources.remote.model.Section
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.repository.datasources.remote.model.Setting
import com.normevik.repository.datasources.remote.model.SettingItem
import com.normevik.utils.DateUtils
import com.normevik.utils.TextTransform

/**
 * The empty list, the GUEST status, the "LIVE" string and the two empty strings are fixed here and
 * are not read from the stored row.
 */
fun RChannel.toDomain(): AssetLive {
    return AssetLive(
        title,
        url,
        image,
        carouselImage,
        id,
        listOf(),
        prLevel,
        AssetStatus.GUEST,
        "LIVE",
        "",
        "",
        startOverUrl,
        startOverTimeWindow
    )
}

fun AssetLive.toDBModel(): RChannel {
    // The literal 0L fills the sixth constructor argument, and the expiry comes from
    // DateUtils.getTimeToLiveToCurrentDate with RChannel.TIME_TO_LIVE.
    return RChannel(id, title, url, image, carouselImage, 0L,
        DateUtils.getTimeToLiveToCurrentDate(RChannel.TIME_TO_LIVE),
        prLevel,
        startOverUrl,
        startOverWindow
    )
}

fun RMenuElement.toDomain(): MenuElement {
    return MenuElement(
        id = id,
        title = title.value,
        type = type
    )
}

fun Section.toDBModel(): RMenuElement {
    return RMenuElement(
        id = id,
        title = RLanguage(title.por,
            title.es,
            title.en),
        type = name
    )
}

fun RCarouselElement.toDomain(): CarouselElement {
    return CarouselElement (title = title.value,
        url = uri,
        id = id
    )
}

fun RCategory.toDomain(): Category {
    return LiveCategory(
        id,
        title.value,
        url,
        includeChannelIds,
        excludeChannelIds,
        listOf()
    )
}

fun SectionItem.toCarouselDBModel(): RCarouselElement {
    // Only the first resource's uri is kept; null resources or an empty list give an empty uri.
    val uri = this.resources?.firstOrNull()?.uri ?: ""
    // A null title stores three empty texts instead of failing.
    val title = RLanguage(
        this.title?.por ?: "",
        this.title?.es ?: "",
        this.title?.en ?: ""
    )
    val timeToLive = DateUtils.getTimeToLiveToCurrentDate(RCarouselElement.TIME_TO_LIVE)

    return RCarouselElement(
        id = this.id,
        uri = uri,
        title = title,
        expiresIn = timeToLive
    )
}

/**
 * order defaults to 0 and is kept as categoryOrderId, and the section type is stored as its string
 * value; filter.include and filter.exclude are copied as they are.
 */
fun SectionItem.toCategoryDBModel(menuSectionType: MenuSectionTypes, order: Int = 0): RCategory {
    return RCategory(
        id = this.id,
        title = RLanguage(
            this.title?.por ?: "",
            this.title?.es ?: "",
            this.title?.en ?: ""
        ),
        url = this.uri ?: "",
        includeChannelIds = this.filter.include,
        excludeChannelIds = this.filter.exclude,
        expiresIn = DateUtils.getTimeToLiveToCurrentDate(RCategory.TIME_TO_LIVE),
        menuSectionType = menuSectionType.value,
        categoryOrderId = order
    )
}

/**
 * Renames start, end and canShowCatchUp to the entity's startDate, endDate and showCatchUp.
 */
fun Program.toDBModel(): RProgram {
    return RProgram(
        id = this.id,
        title = this.title,
        shortDescription = this.shortDescription,
        startDate = this.start,
        endDate = this.end,
        channelId = this.channelId,
        image = this.image,
        showCatchUp = this.canShowCatchUp,
        reference = this.reference
    )
}

fun ParentalRating.toDBModel(): RRating {
    return RRating(
        id = this.id,
        name = this.name,
        level = this.level.toInt()
    )
}

fun List<RSettingSettingItem>.toDomain(): List<Settings> = map { it.toDomain() }

/**
 * Builds a Settings with no items, and the title is not passed through TextTransform, unlike the
 * RSettingSettingItem overload below.
 */
fun RSetting.toDomain(): Settings {
    return Settings(
        id = id,
        title = title.value,
        name = name,
        profile = profile,
        items = listOf()
    )
}

fun RSettingSettingItem.toDomain(): Settings {
    return Settings(
        id = this.setting.id,
        title = TextTransform.textTransform(setting.title.value),
        name = setting.name,
        profile = setting.profile,
        items = items.map { it.toDomain() }
    )
}

/**
 * A null id is stored as an empty string.
 */
fun Setting.toDBModel(): RSetting {
    return RSetting(
        id = this.id ?: "",
        title = RLanguage(this.title.por,
            this.title.es,
            this.title.en),
        name = this.name,
        profile = this.profile,
        expiresIn = DateUtils.getTimeToLiveToCurrentDate(RSetting.TIME_TO_LIVE)
    )
}

/**
 * The domain Section's name is the transformed title text, while its type is the entity's name
 * field.
 */
fun RSettingItem.toDomain(): com.normevik.domain.settings.Section {
    return com.normevik.domain.settings.Section(
        name = TextTransform.textTransform(title.value),
        values = value,
        type = this.name
    )
}

/**
 * Only values[0] is stored; an empty values list throws IndexOutOfBoundsException.
 */
fun SettingItem.toDBModel(): RSettingItem {
    return RSettingItem(
        id = id,
        title = RLanguage(
            this.title.por,
            this.title.es,
            this.title.en),
        value = values[0],
        settingId = settingId,
        name = this.name)
}

fun RChannelSubscribed.toDomain(): ChannelReference {
    return ChannelReference(
        channelId = channelId
    )
}

fun ChannelReference.toDBModel(): RChannelSubscribed {
    return RChannelSubscribed(channelId = channelId)
}

/**
 * Arguments are positional, so their order must match the ConfigurationItem and RConfiguration
 * constructors.
 */
fun RConfiguration.toDomain(): ConfigurationItem {
    return ConfigurationItem(registerUri, toggleLogin, profile, guestMode)
}

fun ConfigurationItem.toDBModel(): RConfiguration {
    return RConfiguration(registerUri, toggleLogin, profile, guestMode)
}

/**
 * type is always "FILTER", and selected mirrors the stored selection.
 */
fun REpgFilter.toDomain(): EpgFilter {
    return EpgFilter(
        id = id,
        title = TextTransform.formatTitle(title.value),
        values = values,
        type = "FILTER",
        selected = selected
    )
}

/**
 * A null id, null title texts and a null value become empty values; selected starts false, and
 * expiresIn is the fixed 360 rather than a DateUtils result.
 */
fun SectionItem.toLocalEpgFilter(): REpgFilter {
    return REpgFilter(
        id = id ?: "",
        title = RLanguage (
            title?.por ?: "",
            title?.es ?: "",
            title?.en ?: ""
        ),
        values = value ?: listOf(),
        selected = false,
        expiresIn = 360
    )
}
