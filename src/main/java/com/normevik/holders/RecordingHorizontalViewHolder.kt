/*
 * Binds one recorded or scheduled asset to a horizontal card and provides that card's menu for
 * deleting or protecting a recording. bind first calls init to clear what a recycled view still
 * shows, then applies the access overlay and logo. loadRecording then fills the title, progress,
 * status icon and timing text, and wires the options popup for AssetRecording items. Taps are
 * passed back through the three constructor callbacks, so the holder never changes assets itself.
 * The holder is also a LifecycleOwner whose registry is replaced on every bind, so onAttach and
 * onDetach must not run before the first bind.
 */
package com.normevik.holders

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.normevik.R
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.utils.format
import com.normevik.utils.toDate
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent

/**
 * onItemClick handles any tap, while onDeleteClick and onProtectClick come from popup entries,
 * which only AssetRecording items get.
 */
class RecordingHorizontalViewHolder(
        private val onItemClick: (IAsset) -> Unit,
        private val onDeleteClick: (IAsset) -> Unit,
        private val onProtectClick: (AssetRecording) -> Unit,
        containerView: View
): AssetViewHolder(containerView), KoinComponent, LifecycleOwner {

    /**
     * Created in bind, not in the constructor, so reading it earlier throws
     * UninitializedPropertyAccessException; each bind also drops observers registered on the
     * previous registry.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Moves the registry from INITIALIZED, as set in bind, straight to RESUMED.
     */
    override fun onAttach() {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * DESTROYED is final for a LifecycleRegistry, so the next bind builds a fresh registry rather
     * than reusing this one.
     */
    override fun onDetach() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun bind(item: IAsset) {
        // Holders are recycled, so init resets the images, title, progress, time and series icon
        // before this item's data is applied.
        init()
        containerView?.setOnClickListener {
            onItemClick.invoke(item)
        }

        // Only LOGGED_ALLOWED and GUEST items are shown without the overlay, and every other
        // status dims the card. All three lookups run because a layout may contain any of these
        // card ids; the safe calls skip the missing ones.
        if (item.status == AssetStatus.LOGGED_ALLOWED || item.status == AssetStatus.GUEST) {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = null
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = null
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = null
        } else {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
        }

        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        // For a blank logo, channel_image_view stays empty, as init left it.
        if(item.logo.isNotEmpty() && !item.logo.isBlank())
            Picasso.get().load(item.logo).noFade().into(containerView.findViewById<ImageView>(R.id.channel_image_view))
        loadRecording(item)
    }

    private fun loadRecording(item: IAsset) {
        item.backgroundImage?.let {
            if(it.isNotEmpty())
                Picasso.get().load(item.backgroundImage).placeholder(R.drawable.thumbnail_default).noFade().into(containerView.findViewById<ImageView>(R.id.event_image_view))
        }


        if (item.titleAsset.isNotEmpty()) {
            containerView.findViewById<TextView>(R.id.channel_text_view)?.text = item.titleAsset
        }

        // Progress and time show only for 1 to 99 inclusive. A value of 45 shows a bar at 45,
        // while 0 or 100 leave both hidden as init set them and fall through to the series icon
        // check.
        if(1 <= item.progressPercentage && 99 >= item.progressPercentage) {
            containerView.findViewById<ProgressBar>(R.id.recording_progress)?.progress = item.progressPercentage
            containerView.findViewById<TextView>(R.id.recording_time_view)?.text = item.formattedStartAndEnd

            containerView.findViewById<ProgressBar>(R.id.recording_progress)?.visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.recording_time_view)?.visibility = View.VISIBLE
            // In this branch the episode name goes into recording_text_view, while the title stays
            // in channel_text_view.
            containerView.findViewById<TextView>(R.id.recording_text_view)?.text = item.nameEpisodeAsset
        } else {
            // Outside the progress range, a non-empty series id shows the series icon; a null or
            // empty id keeps it hidden.
            item.serieIDAsset?.let {
                if(it.isNotEmpty()) {
                    containerView.findViewById<ImageView>(R.id.icon_series_recording)?.visibility = View.VISIBLE
                }
            }
        }


        if (item is AssetRecording) {
            // Set on every bind because init does not reset the lock icon.
            containerView.findViewById<ImageView>(R.id.icon_lock).visibility = if (item.protected) View.VISIBLE else View.GONE
            containerView.findViewById<ImageView>(R.id.options).setOnClickListener {
                showPopup(it, item)
            }
            // A long click opens the same popup anchored on the options button, and returning true
            // consumes the event so the tap listener does not also fire.
            this.containerView.setOnLongClickListener {
                // triggered when the item in the RecyclerView receives a long click
                showPopup(containerView.findViewById<ImageView>(R.id.options), item)
                true
            }
            val image: Drawable?
            image = when (item.recordingStatus) {
                RecordingType.NEW -> containerView.resources.getDrawable(R.drawable.ic_record_new)
                RecordingType.RECORDING -> containerView.resources.getDrawable(R.drawable.ic_recording)
                RecordingType.RECORDED -> containerView.resources.getDrawable(R.drawable.ic_recorded)
                else -> null
            }

            // Pixel gap between the status icon on the left and the text.
            containerView.findViewById<TextView>(R.id.channel_time_view).compoundDrawablePadding = 10
            containerView.findViewById<TextView>(R.id.channel_time_view).setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
            containerView.findViewById<TextView>(R.id.channel_time_view)?.let {
                it.text = when (item.recordingStatus) {
                    // The pattern quotes the bar, so it prints as literal text between the
                    // day/month and the 24-hour time.
                    RecordingType.NEW -> it.resources.getString(R.string.record_end_formatted, item.endDate.toDate().format("dd/MM '|' HH:mm"))
                    // Minutes left until endDate, truncated, so an end 90,000 ms ahead shows 1. A
                    // null endDate is replaced by the current time, which gives 0.
                    RecordingType.RECORDING -> it.resources.getString(R.string.recording_end_formatted, TimeUnit.MILLISECONDS.toMinutes((item.endDate?:System.currentTimeMillis()) - System.currentTimeMillis()))
                    RecordingType.RECORDED -> it.resources.getString(R.string.recorded_end_formatted, item.endDate.toDate().format("dd/MM"))
                    RecordingType.NONE -> ""
                }.toString()
                // Made visible again for any AssetRecording, undoing init; other assets keep it
                // hidden.
                it.visibility = View.VISIBLE
            }
        }

        // Shown with extraInfo for every item whose layout has this view, reversing the GONE set
        // in init.
        containerView.findViewById<TextView>(R.id.channel_description_view)?.let {
            it.visibility = View.VISIBLE
            it.text = item.extraInfo
        }
    }

    /**
     * Resets the views bind may change, so no state from a recycled item remains. Calling it
     * without bind leaves the card blank with the no_info title.
     */
    fun init() {
        // clean
        Picasso.get().load(R.drawable.thumbnail_default).noFade().into(containerView.findViewById<ImageView>(R.id.event_image_view))
        containerView.findViewById<ProgressBar>(R.id.channel_progress)?.progress = 0
        containerView.findViewById<TextView>(R.id.channel_text_view)?.setText(R.string.no_info)
        containerView.findViewById<TextView>(R.id.channel_time_view)?.visibility = View.GONE
        if(containerView.findViewById<TextView>(R.id.channel_description_view) != null)
            containerView.findViewById<TextView>(R.id.channel_description_view)?.visibility = View.GONE
        // Loading a null path cancels any pending Picasso request into the logo view and clears
        // it, so a slow load for an earlier item cannot appear on this one.
        Picasso.get().load(null as String?).into(containerView.findViewById<ImageView>(R.id.channel_image_view))
        containerView.findViewById<ProgressBar>(R.id.recording_progress)?.visibility = View.GONE
        containerView.findViewById<TextView>(R.id.recording_time_view)?.visibility = View.GONE
        containerView.findViewById<ImageView>(R.id.icon_series_recording)?.visibility = View.GONE
    }
    /**
     * Builds the menu afresh each time it opens, and the theme wrapper applies the PopupMenu style
     * to it.
     */
    private fun showPopup(v: View, item:AssetRecording) {
        val wrapper: Context = ContextThemeWrapper(v.context, R.style.PopupMenu)
        val popup = PopupMenu(wrapper, v)
        // The first entry reads as delete for RECORDED and as cancel for any other status; both
        // call onDeleteClick.
        popup.menu.add(if (item.recordingStatus == RecordingType.RECORDED) R.string.delete_recorded else R.string.cancel_recording).setOnMenuItemClickListener {
            onDeleteClick(item)
            true
        }
        // The protect or unprotect entry is added only for NEW, RECORDING or RECORDED recordings
        // without a series id. Recordings with a series id, and other statuses, get only the
        // delete entry.
        item.serieID.let {
            when(item.recordingStatus) {
                RecordingType.RECORDING, RecordingType.RECORDED, RecordingType.NEW -> if(!it.isNullOrEmpty()) {

                } else popup.menu.add(if (item.protected) R.string.unprotect_asset else R.string.protect_asset).setOnMenuItemClickListener {
                    onProtectClick(item)
                    true
                }
                else -> {}
            }
        }

        popup.show()
    }
}
