/*
 * Binds a video-on-demand episode into a row with its landscape image, title and synopsis, and
 * passes taps on the whole row to the callback.
 */
package com.normevik.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.normevik.R
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.squareup.picasso.Picasso

class EpisodeHolder(
        private val view: View,
        private val onItemClick: (IAsset) -> Unit
) : InfoPageHolder(view) {
    override fun bind(item: AssetVod) {
        // An empty image URL gets the default thumbnail directly; otherwise Picasso shows that
        // thumbnail while it loads the image.
        if(item.landscapeImage.isEmpty()){
            view.findViewById<ImageView>(R.id.episode_image).setImageResource(R.drawable.thumbnail_default)
        }else {
            Picasso.get().load(item.landscapeImage).placeholder(R.drawable.thumbnail_default).into(view.findViewById<ImageView>(R.id.episode_image))
        }
        view.findViewById<TextView>(R.id.asset_title).apply {
            text = item.title
        }
        view.findViewById<TextView>(R.id.asset_description).apply {
            text = item.vodInfo.synopsis
        }
        view.setOnClickListener {
            onItemClick(item)
        }
    }
}
