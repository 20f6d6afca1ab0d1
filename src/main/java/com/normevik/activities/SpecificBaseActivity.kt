/*
 * Plays a chosen channel for a logged-in user. With an active Chromecast session it casts the
 * asset and its DRM token; otherwise it opens the video activity with the whole list, the position
 * and the live flag. A user who is not logged in is sent to goToLogin with the same arguments.
 */
package com.normevik.activities

import android.content.SharedPreferences
import android.os.Parcelable
import com.normevik.chromecast.ChromecastUtils
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.IAsset
import com.normevik_navigation.HensonNavigator
import org.parceler.Parcels

/**
 * Base activity that plays channels, either on Chromecast or in the video activity.
 */
open class SpecificBaseActivity : BaseActivity() {

    private var pref: SharedPreferences? = null

    override fun goToVideo(channels: Parcelable, position: Int, isLive: Boolean) {
        if (isLogged()) {
            if (ChromecastUtils.getSession() != null) {
                // The element at position is cast to both IAsset and AssetLive, so it must be an
                // AssetLive or a ClassCastException follows. An index outside the list throws.
                val parcelArray = Parcels.unwrap<List<*>>(channels)
                ChromecastUtils.loadChannel(
                    parcelArray[position] as IAsset,
                    (parcelArray[position] as AssetLive).drmToken,
                    preferenceService
                )
            } else {
                startActivity(
                    HensonNavigator.gotoVideoActivity(this)
                        .channelsList(channels)
                        .isLive(isLive)
                        .position(position)
                        .build()
                )
            }
        } else {
            goToLogin(channels, position, isLive)
        }
    }

    override fun login(username: String, password: String) {

    }

}
