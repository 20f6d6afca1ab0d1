// Stand-in for the player SDK's utilities (the SDK is not served).
package com.bitmovin.player.util

import android.content.Context
import android.provider.Settings
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer

object TimeUtils {
    @JvmStatic
    fun secondsToMillis(seconds: Double): Long = Math.round(seconds * 1000)

    @JvmStatic
    fun millisToSeconds(millis: Long): Double = millis / 1000.0

    @JvmStatic
    fun toMicros(millis: Long): Long = millis * 1000

    @JvmStatic
    fun toMicros(seconds: Double): Long = (seconds * 1_000_000).toLong()
}

object EnvironmentUtils {
    /** The device's Android id, read through the player's context once the player is created. */
    var context: Context? = null

    fun getDeviceId(): String =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }.orEmpty()
}

/** Builds the ExoPlayer that ExoPlayerWrapper holds. */
interface PlayerBuilderFactory {
    fun createBuilder(context: Context, renderersFactory: RenderersFactory): SimpleExoPlayer.Builder
}

object OfflineEngineProvider {
    @JvmStatic
    fun getPlayerBuilderFactory(): PlayerBuilderFactory = object : PlayerBuilderFactory {
        override fun createBuilder(context: Context, renderersFactory: RenderersFactory) =
            SimpleExoPlayer.Builder(context, renderersFactory)
    }
}
