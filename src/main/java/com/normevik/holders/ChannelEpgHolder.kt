/*
 * Binds a channel tile in the guide. It loads the channel image with Picasso without a fade, keeps
 * the bound AssetLive in a public field, and sets or clears a foreground overlay by access status.
 */
package com.normevik.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.normevik.R
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetStatus
import com.normevik.platform.BaseViewHolder
import com.squareup.picasso.Picasso

class ChannelEpgHolder(containerView: View) : BaseViewHolder<AssetLive>(containerView) {

    /**
     * This is public so code holding the holder can read which channel it shows.
     */
    lateinit var assetLive: AssetLive

    override fun bind(item: AssetLive) {
        assetLive = item
        containerView.findViewById<ImageView>(R.id.epgChannelImg)?.let {
            Picasso.get()
                    .load(item.image)
                    .noFade()
                    .into(it)
        }

        // Channels the user may not watch get an overlay
        if (item.assetStatus == AssetStatus.LOGGED_ALLOWED || item.assetStatus == AssetStatus.GUEST) {
            // Only LOGGED_ALLOWED and GUEST clear the overlay; every other status sets it.
            containerView.findViewById<FrameLayout>(R.id.cardView_epg)?.apply {
                foreground = null
            }
        } else {
            containerView.findViewById<FrameLayout>(R.id.cardView_epg)?.apply {
                foreground = containerView.resources.getDrawable(R.drawable.overlay)
            }
        }
    }
}
