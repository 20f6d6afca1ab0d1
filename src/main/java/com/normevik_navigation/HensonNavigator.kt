package com.normevik_navigation

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.normevik.activities.VideoActivity

/**
 * Intent builders of the app's screens (the Henson annotation processor would generate them).
 */
object HensonNavigator {

    fun gotoVideoActivity(context: Context) = VideoActivityIntentBuilder(Intent(context, VideoActivity::class.java))

    class VideoActivityIntentBuilder(private val intent: Intent) {
        fun channelsList(channels: Parcelable) = apply { intent.putExtra("channelsList", channels) }
        fun isLive(isLive: Boolean) = apply { intent.putExtra("isLive", isLive) }
        fun position(position: Int) = apply { intent.putExtra("position", position) }
        fun build(): Intent = intent
    }
}
