/*
 * Runs a search screen with three horizontal result lists: events, channels and recordings. Each
 * edit of the input with three or more characters asks SearchViewModel for events and channels,
 * and shorter input empties every list. The LiveData observers set up in subscribe fill the
 * adapters, toggle the section titles and the no-result message, and cache the channel list in
 * assetLives so that live events can borrow channel images. A tap on an item either navigates
 * straight away or asks the view model for live info, whose answer arrives through stateLiveInfo.
 * The adapters are lateinit and are assigned in configureRecycler, so anything that touches them
 * before that call throws.
 */
package com.normevik.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.AssetAdapter
import com.normevik.databinding.FragmentSearchBinding
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.platform.hideKeyboard
import com.normevik.platform.isEktGroup
import com.normevik.platform.visible
import com.normevik.viewmodels.SearchViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : FragmentBase<FragmentSearchBinding>() {

    companion object {
        fun newInstance() = SearchFragment()
    }

    private val viewModel by viewModel<SearchViewModel>()

    /**
     * This pair drives recyclerview_test, and the searchEvent observer fills its adapter with
     * event results.
     */
    private lateinit var channelManager: RecyclerView.LayoutManager
    private lateinit var channelAdapter: AssetAdapter

    /**
     * This pair drives channel_recycler and shows searchAssetLive results.
     */
    private lateinit var channelViewManager: RecyclerView.LayoutManager
    private lateinit var assetViewAdapter: AssetAdapter

    /**
     * This pair drives recording_recycler and shows the recordings LiveData.
     */
    private lateinit var recordingManager: RecyclerView.LayoutManager
    private lateinit var recordingAdapter: AssetAdapter

    override fun getResourceLayout() = R.layout.fragment_search

    /**
     * Holds the latest channels emission and stays empty until one arrives, so event image lookups
     * fall back to the event's own images.
     */
    private var assetLives: List<IAsset> = listOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecycler()

        if (isEktGroup("guigo")) {
            // Move the section at index 2 behind the two sections that follow it
            val viewOne = requireView().findViewById<LinearLayout>(R.id.search_layout).getChildAt(2)
            val viewTwo = requireView().findViewById<LinearLayout>(R.id.search_layout).getChildAt(3)
            val viewThree = requireView().findViewById<LinearLayout>(R.id.search_layout).getChildAt(4)
            // Children are removed from the highest index down so the lower indices stay valid;
            // with children A,B,C,D,E the removals leave A,B, then the adds give A,B,D,E,C.
            requireView().findViewById<LinearLayout>(R.id.search_layout).removeViewAt(4)
            requireView().findViewById<LinearLayout>(R.id.search_layout).removeViewAt(3)
            requireView().findViewById<LinearLayout>(R.id.search_layout).removeViewAt(2)
            requireView().findViewById<LinearLayout>(R.id.search_layout).addView(viewTwo, 2)
            requireView().findViewById<LinearLayout>(R.id.search_layout).addView(viewThree, 3)
            requireView().findViewById<LinearLayout>(R.id.search_layout).addView(viewOne, 4)
            requireView().findViewById<TextView>(R.id.no_result_message).apply { text = view.resources.getText(R.string.no_searchs) }
            requireView().findViewById<TextView>(R.id.channels_title).apply { setTextColor(view.resources.getColor(R.color.white)) }
            requireView().findViewById<TextView>(R.id.events_title).apply { setTextColor(view.resources.getColor(R.color.white)) }
            requireView().findViewById<TextView>(R.id.recording_title).apply { setTextColor(view.resources.getColor(R.color.white)) }
        }

        requireView().findViewById<EditText>(R.id.search_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit, including the programmatic setText("") from the cancel button.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val value = s.toString()
                requireView().findViewById<LinearLayout>(R.id.cancel_button).visible(value.isNotEmpty())
                // Here the no-result message shows only for empty input, and later observer
                // emissions can change it.
                requireView().findViewById<TextView>(R.id.no_result_message).visible(s.isEmpty())
                requireView().findViewById<LinearLayout>(R.id.cancel_button).visible(value.isNotEmpty())
                // "ab" empties all three lists and hides their titles, while "abc" starts both
                // searches, whose results come back through the searchEvent and searchAssetLive
                // observers.
                if (value.length >= 3) {
                    viewModel.getSearchEvents(value)
                    viewModel.searchChannels(value)
                } else {
                    assetViewAdapter.items.clear()
                    channelAdapter.items.clear()
                    recordingAdapter.items.clear()
                    requireView().findViewById<TextView>(R.id.channels_title).visible(false)
                    requireView().findViewById<TextView>(R.id.events_title).visible(false)
                    requireView().findViewById<TextView>(R.id.recording_title).visible(false)
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.cancel_button).setOnClickListener {
            // setText("") fires the text watcher with empty text, which empties the lists and
            // hides this button.
            requireView().findViewById<EditText>(R.id.search_input).setText("")
            requireView().findViewById<TextView>(R.id.channels_title).visible(false)
            requireView().findViewById<TextView>(R.id.events_title).visible(false)
            requireView().findViewById<TextView>(R.id.recording_title).visible(false)
        }

        // Searching happens on each edit, so the search action only drops focus and hides the
        // keyboard; returning false leaves the default editor-action handling in place.
        requireView().findViewById<EditText>(R.id.search_input).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requireView().findViewById<EditText>(R.id.search_input).clearFocus()
                requireActivity().hideKeyboard()
            }
            false
        }

        setCheckedNavigation(R.id.search)
    }

    private fun configureRecycler() {

        channelManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Dispatches on item.type: "VOD" opens the info page, "MORE" opens the mosaic view, and
        // every other type goes through the status check.
        channelAdapter = AssetAdapter({ item: IAsset ->
            when (item.type) {
                "VOD" -> {
                    // An item typed "VOD" must be an AssetVod instance, or this cast throws
                    // ClassCastException.
                    navigator.goToInfoPage((item as AssetVod))
                }
                "MORE" -> {
                    navigator.gotToMosaicView(item.titleAsset, item.idAsset, item.originTypeAsset)
                }
                else -> {
                    // GUEST items play directly, and others go through getLiveInfo, whose result
                    // is handled by the stateLiveInfo observer.
                    if (item.status == AssetStatus.GUEST) {
                        navigator.goToVideo(item)
                    } else {
                        viewModel.getLiveInfo(item)
                    }
                }
            }
        }, isFastChannel = false, isHomeCarousel = false, isSearch = true)

        channelViewManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // This adapter ignores item.type, so each tap is routed only by status.
        assetViewAdapter = AssetAdapter({
            if (it.status == AssetStatus.GUEST) {
                navigator.goToVideo(it)
            } else {
                viewModel.getLiveInfo(it)
            }
        }, isFastChannel = false, isHomeCarousel = true, isSearch = true)

        recordingManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Recordings are routed by status alone, in the same way as channels.
        recordingAdapter = AssetAdapter({ item ->
            if (item.status == AssetStatus.GUEST) {
                navigator.goToVideo(item)
            } else {
                viewModel.getLiveInfo(item)
            }
        }, isFastChannel = false, isHomeCarousel = true, isSearch = true)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_test).apply {
            // Tells RecyclerView that adapter changes don't change its own size, so item updates
            // don't relayout the parent.
            setHasFixedSize(true)
            layoutManager = channelManager
            adapter = channelAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.recording_recycler).apply {
            setHasFixedSize(true)
            layoutManager = recordingManager
            adapter = recordingAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.channel_recycler).apply {
            setHasFixedSize(true)
            layoutManager = channelViewManager
            adapter = assetViewAdapter
        }
    }

    override fun bindViewModel() {
        // Gives layout binding expressions the view model and a lifecycle owner so LiveData-bound
        // views update.
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                // IDLE loads the channel list, which reaches assetLives through the channels
                // observer.
                ViewState.IDLE -> viewModel.getChannels()
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
            }

            // Every state other than LOADING hides the loading indicator, including ERROR.
            if (state !is ViewState.LOADING) hideLoading()

            // The message shows only when loading has finished and both the events and channels
            // lists are empty; recordings are not counted.
            if (state !is ViewState.LOADING && channelAdapter.items.isEmpty() && assetViewAdapter.items.isEmpty()) {
                requireView().findViewById<TextView>(R.id.no_result_message).apply { visibility = View.VISIBLE }
            } else {
                requireView().findViewById<TextView>(R.id.no_result_message).apply { visibility = View.GONE }
            }
        })

        binding.vm?.searchEvent?.observe(viewLifecycleOwner, { assets ->
            // Live events take the matching channel's background image where one is known
            channelAdapter.items = (assets.map(fun(asset: IAsset): IAsset {
                if (asset is AssetLive) {
                    val title = asset.title
                    val url = asset.url
                    // assetLives is only set by the channels observer; until the channel list
                    // arrives, the event's own image is used.
                    var image: String? = assetLives.filter { asset.id == it.idAsset }.map { it.backgroundImage }.firstOrNull()
                    if (image == null) image = asset.image
                    val carouselImage = asset.carouselImage
                    val idLive = asset.id
                    val events = asset.events
                    val prLevel = asset.prLevel
                    val assetStatus = asset.assetStatus
                    val typeAsset = asset.typeAsset
                    // With a match, both the image and carousel slots get the channel's
                    // backgroundImage; for an event id 42 with no channel idAsset 42, image stays
                    // asset.image and carousel falls back to posterImage.
                    var carousel: String? = assetLives.filter { asset.id == it.idAsset }.map { it.backgroundImage }.firstOrNull()
                    if (carousel == null) carousel = asset.posterImage
                    // The rebuilt event's text is set to an empty string and not copied from the
                    // source asset.
                    val text = ""
                    val startOverUrl = asset.startOverUrl
                    val startOverWindow = asset.startOverWindow

                    // Arguments are positional, so this order must follow the AssetLive
                    // constructor's parameter order.
                    return AssetLive(title, url, image, carouselImage, idLive, events, prLevel, assetStatus, typeAsset, carousel, text, startOverUrl, startOverWindow)
                }

                return asset
            })).toMutableList()
            // The events title follows the raw emission, before mapping.
            requireView().findViewById<TextView>(R.id.events_title).visible(assets.isNotEmpty())
            // With events present, that group's title is replaced by the results string; with no
            // events and no channels, the message is shown, and this branch never hides it.
            if (channelAdapter.items.isNotEmpty()) {
                if (isEktGroup("guigo")) requireView().findViewById<TextView>(R.id.events_title).text = view?.resources?.getString(R.string.results)
            } else {
                if (assetViewAdapter.items.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.no_result_message).apply { visibility = View.VISIBLE }
                }
            }
        })

        binding.vm?.recordings?.observe(viewLifecycleOwner, {
            // Replaces the whole recording list on each emission.
            recordingAdapter.items = it.toMutableList()
            requireView().findViewById<TextView>(R.id.recording_title).visible(it.isNotEmpty())
            // The no-result decision here uses the events and channels lists, and the title text
            // change is applied to events_title.
            if (channelAdapter.items.isNotEmpty()) {
                if (isEktGroup("guigo")) requireView().findViewById<TextView>(R.id.events_title).text = view?.resources?.getString(R.string.results)
            } else {
                if (assetViewAdapter.items.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.no_result_message).apply { visibility = View.VISIBLE }
                }
            }
        })

        binding.vm?.searchAssetLive?.observe(viewLifecycleOwner, {
            assetViewAdapter.items = it.toMutableList()
            // The channels title is tied to this list's size alone.
            requireView().findViewById<TextView>(R.id.channels_title).visible(assetViewAdapter.items.isNotEmpty())
            // The message here depends only on the events list: channels found but no events still
            // leaves it visible.
            requireView().findViewById<TextView>(R.id.no_result_message).visible(channelAdapter.items.isEmpty())
        })

        binding.vm?.stateLiveInfo?.observe(viewLifecycleOwner, {
            // A null or empty uri counts as not playable, so the message is shown and navigation
            // is skipped.
            if (it.uri.isNullOrEmpty()) {
                showMessage(R.string.not_allowed_content)
            } else {
                navigator.goToVideo(it)
            }
        })

        binding.vm?.channels?.observe(viewLifecycleOwner, {
            // The list is replaced wholesale, and only searchEvent emissions that arrive later use
            // it; events already shown are not remapped.
            assetLives = it
        })
    }
}
