/*
 * Binds a program asset into a list item view and keeps its on-air details in step with data
 * fetched through an injected view model. bind resets the views to defaults, gives the view model
 * a fresh main-thread coroutine scope, sets a dimming overlay by asset status, builds a new
 * lifecycle and observes the view model's program list. onAttach requests the program for the
 * bound asset and resumes the lifecycle so the observer can deliver; onDetach cancels the scope
 * and destroys the lifecycle, which removes the observer. bind must run before onAttach or
 * onDetach, since both use lateinit fields it sets.
 */
package com.normevik.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.Program
import com.normevik.platform.visible
import com.normevik.viewmodels.ProgramHolderViewModel
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.koin.core.KoinComponent
import org.koin.core.inject

class ProgramViewHolder constructor(
    private val onItemClick: (IAsset) -> Unit,
    containerView: View
) : AssetViewHolder(containerView), KoinComponent, LifecycleOwner {

    private val viewModel: ProgramHolderViewModel by inject()

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * Replaced on every bind, so the observer that subscribe adds belongs to the item currently
     * bound.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry
    private lateinit var mainScope: CoroutineScope

    /**
     * Set in bind; onAttach reads its id, and loadEventInfo stores the current program on it.
     */
    lateinit var assetLive: IAsset

    override fun onAttach() {
        // The result comes back through the programs LiveData observed in subscribe, which
        // delivers only once the lifecycle is at least STARTED, hence RESUMED right after.
        viewModel.getProgram(this.assetLive.idAsset)
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetach() {
        // Stops coroutines launched in the scope handed to setScope; the next bind creates a new
        // one.
        mainScope.cancel()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun bind(item: IAsset) {
        init()
        mainScope = MainScope()
        viewModel.setScope(mainScope)
        assetLive = item
        containerView?.setOnClickListener {
            onItemClick(item)
        }

        // LOGGED_ALLOWED and GUEST show the card plainly; any other status gets the overlay
        // drawable. Each card id is looked up with a safe call, so ids absent from this layout are
        // skipped.
        if (assetLive.status == AssetStatus.LOGGED_ALLOWED || assetLive.status == AssetStatus.GUEST) {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = null
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = null
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = null

        } else {
            containerView.findViewById<CardView>(R.id.cardView)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<FrameLayout>(R.id.cardView_home)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
            containerView.findViewById<CardView>(R.id.cardView_fastChannel)?.foreground = containerView.resources.getDrawable(R.drawable.overlay)
        }

        // Created after setScope and before subscribe; INITIALIZED keeps the observer inactive
        // until onAttach.
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        subscribe()


        val backImage = assetLive.backgroundImage
        if (backImage.isNotEmpty() && backImage.isNotBlank()) {
            Picasso.get()
                .load(backImage)
                .noFade()
                .into(containerView?.findViewById<ImageView>(R.id.channel_image_view))
        }
    }

    fun subscribe() {
        val liveData = viewModel.programs
        // A null LiveData means nothing is observed; an empty list leaves the defaults set by
        // init, and otherwise only the first program is shown.
        liveData?.observe(this, Observer {
            if (it.isNotEmpty())
                loadEventInfo(it.first())
        })
    }

    private fun loadEventInfo(event: Program) {
        // item passed to onItemClick is this same object, so a click carries the loaded program.
        assetLive.setProgram(event)
        val image = event.image
        if (!image.isNullOrEmpty()) {
            Picasso.get()
                .load(event.image)
                .placeholder(R.drawable.thumbnail_default)
                .noFade()
                .into(containerView?.findViewById<ImageView>(R.id.event_image_view))
        }
        containerView?.findViewById<ProgressBar>(R.id.channel_progress)?.progress = event.getProgressPercentage()
        if(event.title.isNotEmpty()) containerView?.findViewById<TextView>(R.id.channel_text_view)?.text = event.title
        containerView?.findViewById<TextView>(R.id.channel_time_view)?.text = event.getFormattedStartAndEnd()
        containerView?.findViewById<TextView>(R.id.channel_time_view)?.visibility = View.VISIBLE
        // The description view stays hidden even though its text is filled in.
        containerView?.findViewById<TextView>(R.id.channel_description_view)?.visible(false)
        containerView?.findViewById<TextView>(R.id.channel_description_view)?.text = event.shortDescription
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun init() {
        Picasso.get()
            .load(R.drawable.thumbnail_default)
            .noFade()
            .into(containerView?.findViewById<ImageView>(R.id.event_image_view))
        containerView?.findViewById<ProgressBar>(R.id.channel_progress)?.progress = 0
        containerView?.findViewById<TextView>(R.id.channel_text_view)?.setText(R.string.no_info)
        containerView?.findViewById<TextView>(R.id.channel_time_view)?.visibility = View.GONE
        containerView?.findViewById<TextView>(R.id.channel_description_view)?.visibility = View.GONE
    }


}
