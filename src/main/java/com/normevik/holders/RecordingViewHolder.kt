/*
 * Binds an asset to a recording card that has a single tap action, with no popup and no lifecycle.
 * bind clears the recycled view through init, then applies the access overlay, logo and background
 * image. It then fills the title, progress and series icon, and for AssetRecording items puts a
 * status icon beside the title. Unlike the horizontal holder, the title, episode name and status
 * icon all share recording_text_view.
 */
package com.normevik.holders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.normevik.R
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.squareup.picasso.Picasso
import org.koin.core.KoinComponent

class RecordingViewHolder(
    private val onItemClick: (IAsset) -> Unit,
    containerView: View
): AssetViewHolder(containerView), KoinComponent {

    /**
     * Order matters: init must run first, since the later steps only show or set what this item
     * has and never hide what a previous item left behind.
     */
    override fun bind(item: IAsset) {
        init()
        containerView?.setOnClickListener {
            onItemClick.invoke(item)
        }

        // As on the horizontal card, LOGGED_ALLOWED and GUEST have no overlay, and every other
        // status dims whichever card id the layout has.
        if (item.status == AssetStatus.LOGGED_ALLOWED || item.status == AssetStatus.GUEST) {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = null
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = null
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = null
        } else {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
        }

        if(item.logo.isNotEmpty() && !item.logo.isBlank())
            Picasso.get().load(item.logo).noFade().into(containerView.findViewById<ImageView>(R.id.channel_image_view))
        // A null or empty background keeps the default thumbnail set by init; otherwise that
        // thumbnail is the placeholder while the image loads.
        item.backgroundImage?.let {
            if (it.isNotEmpty()) {
                Picasso.get().load(item.backgroundImage).placeholder(R.drawable.thumbnail_default)
                    .noFade().into(containerView.findViewById<ImageView>(R.id.event_image_view))
            }
        }

        if (item.titleAsset.isNotEmpty()) {
            containerView.findViewById<TextView>(R.id.recording_text_view)?.text = item.titleAsset
        }

        // For 1 to 99 inclusive, such as 30, the bar and time show and the episode name replaces
        // the title in the same text view. At 0 or 100 the title stays, and a non-empty series id
        // shows the series icon.
        if(1 <= item.progressPercentage && 99 >= item.progressPercentage) {
            containerView.findViewById<ProgressBar>(R.id.recording_progress)?.progress = item.progressPercentage
            containerView.findViewById<TextView>(R.id.recording_time_view)?.text = item.formattedStartAndEnd

            containerView.findViewById<ProgressBar>(R.id.recording_progress)?.visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.recording_time_view)?.visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.recording_text_view)?.text = item.nameEpisodeAsset
        } else {
            item.serieIDAsset?.let {
                if(it.isNotEmpty()) {
                    containerView.findViewById<ImageView>(R.id.icon_series_recording)?.visibility = View.VISIBLE
                }
            }
        }

        if (item is AssetRecording) {
            // A status without an icon gives null, which removes any icon set for an earlier item.
            val image: Drawable?
            image = when (item.recordingStatus) {
                RecordingType.NEW -> containerView.resources.getDrawable(R.drawable.ic_record_new)
                RecordingType.RECORDING -> containerView.resources.getDrawable(R.drawable.ic_recording)
                RecordingType.RECORDED -> containerView.resources.getDrawable(R.drawable.ic_recorded)
                else -> null
            }

            // Pixel gap between the status icon and the title text.
            containerView.findViewById<TextView>(R.id.recording_text_view).compoundDrawablePadding = 10
            containerView.findViewById<TextView>(R.id.recording_text_view).setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
        }
    }

    /**
     * Hides the progress, time and series icon and clears the logo; bind shows what its item has.
     */
    fun init() {
        // clean
        Picasso.get().load(R.drawable.thumbnail_default).noFade().into(containerView.findViewById<ImageView>(R.id.event_image_view))
        containerView.findViewById<ProgressBar>(R.id.recording_progress)?.progress = 0
        containerView.findViewById<TextView>(R.id.recording_text_view)?.setText(R.string.no_info)
        containerView.findViewById<TextView>(R.id.recording_time_view)?.visibility = View.GONE
        containerView.findViewById<ProgressBar>(R.id.recording_progress)?.visibility = View.GONE
        containerView.findViewById<ImageView>(R.id.icon_series_recording)?.visibility = View.GONE
        Picasso.get().load(null as String?).into(containerView.findViewById<ImageView>(R.id.channel_image_view))
    }


    /**
     * This holder has no lifecycle, so both attach callbacks do nothing.
     */
    override fun onAttach() {}
    override fun onDetach() {}
}
