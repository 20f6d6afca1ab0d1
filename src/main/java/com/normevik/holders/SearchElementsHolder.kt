/*
 * Fills one search-result row from an IAsset and forwards taps on the row to the callback given at
 * construction. Each bind loads the background image with Picasso, cropped to fit the image view.
 * It then sets the title, progress and start-to-end time, so every view shows only the last bound
 * asset.
 */
package com.normevik.holders

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.channel.IAsset
import com.normevik.platform.BaseViewHolder
import com.squareup.picasso.Picasso

class SearchElementsHolder(private val onItemClick: (IAsset) -> Unit, containerView: View) : BaseViewHolder<IAsset>(containerView) {
    override fun bind(event: IAsset) {

        Picasso.get()
            // An empty address shows the placeholder.
            .load(event.backgroundImage.ifEmpty { null })
            .placeholder(R.drawable.thumbnail_default)
            .fit()
            .centerCrop()
            .into(containerView.findViewById<ImageView>(R.id.event_image_view))
        containerView.findViewById<TextView>(R.id.channel_text_view).text = event.titleAsset
        // The bar shows only for values strictly between 0 and 100, so 0 and 100 both hide it,
        // while 50 shows it half full.
        if (event.progressPercentage > 0 && event.progressPercentage < 100) {
            containerView.findViewById<ProgressBar>(R.id.channel_progress).visibility = View.VISIBLE
        } else {
            containerView.findViewById<ProgressBar>(R.id.channel_progress).visibility = View.GONE
        }
        containerView.findViewById<ProgressBar>(R.id.channel_progress).progress = event.progressPercentage
        containerView.findViewById<TextView>(R.id.channel_time_view).text = event.formattedStartAndEnd
        containerView.setOnClickListener {
            onItemClick(event)
        }
    }

}
