/*
 * Shows a VOD asset's logo in an image view and forwards row taps to onItemClick, and its attach
 * and detach hooks do nothing.
 */
package com.normevik.holders

import android.view.View
import android.widget.ImageView
import com.normevik.R
import com.normevik.domain.channel.IAsset
import com.squareup.picasso.Picasso

class VODViewAssetViewHolder(private val onItemClick: (IAsset) -> Unit, containerView: View) : AssetViewHolder(containerView) {

    override fun onAttach() {

    }
    override fun onDetach() {

    }

    lateinit var assetLive: IAsset

    override fun bind(item: IAsset) {
        // Loading the placeholder first keeps a reused view from showing the previous asset's
        // image when this asset has no logo.
        init()

        assetLive = item
        containerView.setOnClickListener {
            onItemClick(item)
        }

        if (assetLive.logo.isNotEmpty()) {
            // A logo made only of whitespace passes the emptiness check but fails this one, so the
            // placeholder from init stays.
            if (!assetLive.logo.isNullOrBlank()) {
                val picasso = Picasso.get()
                picasso.load(assetLive.logo).placeholder(R.drawable.thumbnail_content)
                    .noFade()
                    .into(containerView.findViewById<ImageView>(R.id.vod_image_view))
            }
        }
    }

    fun init() {
        Picasso.get()
            .load(R.drawable.thumbnail_content)
            .noFade().into(containerView.findViewById<ImageView>(R.id.vod_image_view))
    }
}
