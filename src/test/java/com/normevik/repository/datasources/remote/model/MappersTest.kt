/*
 * Checks the mappers from the remote models to domain assets, programmes and playing info, and the
 * Gson deserializer for section items. Each case builds the remote object by hand and asserts on
 * the mapped fields. The assertions cover which id is chosen and which attachment becomes which
 * image, at what size. They also cover how times and years change type, and which fallback field
 * is used when the preferred one is null.
 */
package com.normevik.repository.datasources.remote.model

import com.normevik.domain.asset.TvShowSeries
import com.normevik.domain.asset.UniqueVideo
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetVod
import com.normevik.repository.datasources.remote.model.TvShowSeries as RemoteSeries
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MappersTest {
    /**
     * Attachments are picked by their type name, so these two give the vertical and horizontal
     * images in every case below.
     */
    private val vertical = Attachment("VerticalImage", "/v.jpg")
    private val horizontal = Attachment("HorizontalImage", "/h.jpg")

    /**
     * The element type passed in decides the mapping: "Channel" gives an AssetLive and "Video" an
     * AssetVod, and a series, when given, turns the VOD into a series.
     */
    private fun channel(type: String?, series: TvShowSeries? = null) = Channel(
        "http://stream", listOf(vertical, horizontal), "7", "la1", 12, null, null, "La 1",
        "ext-7", type, null, series, listOf(UniqueVideo("video-7"))
    )

    @Test
    fun `a Channel element becomes a live asset keyed by its channel id`() {
        // The live asset takes the channel id "la1", not the "7" or "ext-7" ids the element also
        // carries.
        val live = channel("Channel").toDomain() as AssetLive
        assertEquals("la1", live.id)
        assertEquals("La 1", live.titleAsset)
        assertEquals("LIVE", live.type)
        // The vertical attachment's relative path becomes an absolute image address with width 414
        // and height 258, and the horizontal one becomes the logo at 426 by 238.
        assertEquals("https://images.example/RTEFacade/images/v.jpg?width=414&height=258", live.backgroundImage)
        assertEquals("https://images.example/RTEFacade/images/h.jpg?width=426&height=238", live.logo)
    }

    @Test
    fun `any other element becomes a VOD asset that orders its video by external id`() {
        val vod = channel("Video").toDomain() as AssetVod
        assertEquals("ext-7", vod.id)
        assertTrue(vod.landscapeImage.endsWith("/h.jpg?width=426&height=238"))
        assertEquals("asset", vod.subtype)
        assertEquals("ext-7", vod.originAsset)

        // With this series attached, the VOD gets subtype "series", and its synopsis "A series"
        // and season 2 both come from the series.
        val series = TvShowSeries(null, "A series", "show-1", 2020, "TP", null, listOf(), listOf(), 2)
        val show = channel("Video", series).toDomain() as AssetVod
        assertEquals("series", show.subtype)
        assertEquals("A series", show.vodInfo.synopsis)
        assertEquals(2, show.vodInfo.season)
    }

    @Test
    fun `catalogue items become assets or series`() {
        val show = RemoteSeries(listOf(), "Show", "show-9", "About", "2019", "TP", listOf(), listOf())
        val assets = UnifiedListResponse(listOf(
            CatalogueItem(null, 5, null, "e5", "Film", listOf(vertical, horizontal)),
            CatalogueItem(show, 6, null, "e6", "Show", listOf(vertical, horizontal))
        )).toDomain().map { it as AssetVod }
        // The plain item is keyed by its numeric id 5, while the item with a series takes the
        // series id show-9; the year string "2019" becomes the number 2019.
        assertEquals(listOf("5", "show-9"), assets.map { it.id })
        assertEquals(listOf("asset", "series"), assets.map { it.subtype })
        assertEquals(2019, assets[1].vodInfo.year)
        assertTrue(assets[0].posterImage.endsWith("/v.jpg?width=426&height=238"))
        assertEquals(listOf(true, true), assets.map { it.landscapeImage.endsWith("/h.jpg?width=426&height=238") })
    }

    @Test
    fun `a section item's value comes as a list, from an array or a single string`() {
        // Gson applies SectionItemDeserializer only because it is registered here; the JSON below
        // carries value either as a single string or as an array.
        val gson = GsonBuilder().registerTypeAdapter(SectionItem::class.java, SectionItemDeserializer()).create()
        val item = { value: String -> gson.fromJson("""{"title":{"en":"Drama"},"filter":{},"value":$value}""", SectionItem::class.java) }
        // A single string is wrapped into a one-element list, and an array keeps its elements in
        // order.
        assertEquals(listOf("drama"), item("\"drama\"").value)
        assertEquals(listOf("drama", "crime"), item("[\"drama\",\"crime\"]").value)
        assertEquals("Drama", item("\"drama\"").title?.en)
    }

    @Test
    fun `programme times come in milliseconds and are kept in seconds`() {
        // Times arrive in milliseconds: 1_700_000_001_500 divided by 1000 gives 1_700_000_001, and
        // the remaining 500 ms is dropped.
        val program = Program("p1", "News", "Today", 1_700_000_001_500, 1_700_003_600_000, null, listOf(vertical))
            .toDomain("la1")
        assertEquals(1_700_000_001, program.start)
        assertEquals("la1", program.channelId)
        // Programme images come from the vertical attachment, sized 260 by 352.
        assertTrue(program.image.endsWith("/v.jpg?width=260&height=352"))
    }

    @Test
    fun `playing info prefers url and token over their alternatives`() {
        // The second argument, url, wins over the first for playingUrl; when it is null, as in the
        // last assertion, the first is used instead.
        val info = LivePlayingInfo("http://playing", "http://url", "cas", null).toDomain()
        assertEquals("http://url", info.playingUrl)
        assertEquals("cas", info.token)
        assertEquals("http://playing", LivePlayingInfo("http://playing", null, null, null).toDomain().playingUrl)
    }
}
