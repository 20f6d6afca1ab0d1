/*
 * Shows a list of live channels above a horizontal row of filters, both fed by LiveData on the
 * view model. Each resume sets the state to IDLE, and the state observer answers by requesting
 * channels and filters, whose observers fill the two adapters. Picking a filter sets the active
 * filter: a "FILTER" entry narrows the channel list, and a "WATCH_TV" entry opens a channel. The
 * adapters are lateinit and created in configureRecycler, so observers that use them need it to
 * have run first.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.AssetAdapter
import com.normevik.adapters.EpgFilterAdapter
import com.normevik.databinding.FragmentLiveBinding
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.platform.PreferenceService
import com.normevik.platform.visible
import com.normevik.viewmodels.LiveFragmentViewModel
import com.normevik.viewmodels.ViewState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LiveFragment : FragmentBase<FragmentLiveBinding>() {
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var filterManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: AssetAdapter
    private lateinit var filterAdapter: EpgFilterAdapter

    override fun getResourceLayout(): Int = R.layout.fragment_live

    private val viewModel: LiveFragmentViewModel by viewModel()
    private val preferenceService: PreferenceService by inject()

    override fun bindViewModel() = binding.run {
        vm = viewModel
        lifecycleOwner = this@LiveFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecycler()
        setCheckedNavigation(R.id.live)
        // When displayTopBarImage returns false, the toolbar is removed from the layout.
        if (!displayTopBarImage()) {
            requireView().findViewById<View>(R.id.live_toolbar)?.visibility = View.GONE
        }
        // The filter row starts hidden, and the filters observer shows it only once a non-empty
        // list arrives.
        requireView().findViewById<RecyclerView>(R.id.epg_filters)?.visible(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unCheckTopBar(R.id.live)
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner) {state->
            when {
                state == ViewState.IDLE -> {
                    viewModel.getChannels()
                    viewModel.getFilter()
                }
                state == ViewState.ERROR -> showErrorMessage(R.string.process_error)
                state == ViewState.LOADING -> showLoading()
            }
            // Every state except LOADING, including states that no branch above handles, hides the
            // spinner.
            if(state !is ViewState.LOADING) hideLoading()
        }
        binding.vm?.channels?.observe(viewLifecycleOwner) {
            viewAdapter.setItems(it.toMutableList())
            // A reload keeps the chosen filter on the new list.
            binding.vm?.activeFilter?.value?.takeIf { f -> f.type == "FILTER" }?.let { f -> viewModel.setActiveFilter(f) }
        }
        binding.vm?.stateLiveInfo?.observe(viewLifecycleOwner) {
            if (!it.uri.isNullOrEmpty()) navigator.goToVideo(it) else showMessage(R.string.not_allowed_content)
        }
        binding.vm?.filters?.observe(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.epg_filters)
                ?.visible(!it.isNullOrEmpty())
            // The first time a non-empty list arrives, this picks the first entry flagged selected
            // as the active filter. The list must hold at least one such entry, because first
            // throws otherwise.
            if (binding.vm?.activeFilter?.value == null && !it.isNullOrEmpty()) viewModel.setActiveFilter(it.first { f -> f.selected })
            filterAdapter.setItems(it.toMutableList())
        }
        binding.vm?.activeFilter?.observe(viewLifecycleOwner) {
            when (it.type) {
                "FILTER" -> {
                    // A filter with no values keeps every channel; otherwise only channels whose
                    // id is in values remain. For example, values [3, 5] over channels 1 to 5
                    // leaves channels 3 and 5.
                    binding.vm?.channels?.value?.filter { item ->
                        !(it.values.isNotEmpty() && !it.values.contains(item.id))
                    }?.toMutableList()?.let { items -> viewAdapter.setItems(items) }
                    // This sets selected in place so that only the entry whose id matches the
                    // active filter is marked. If there is no filter list, the adapter's current
                    // items are reused.
                    filterAdapter.setItems(binding.vm?.filters?.value?.onEach { f ->
                        f.selected = f.id == it.id
                    }?.toMutableList() ?: filterAdapter.items)
                }
                "WATCH_TV" -> {
                    binding.vm?.channels?.value?.let { list ->
                        val channelId = preferenceService.getPreference(PreferenceService.LAST_CHANNEL_ID)
                        // Prefers the last watched channel and otherwise falls back to the first
                        // one; an empty list opens none.
                        (list.firstOrNull { channelId != null && it.id == channelId } ?: list.firstOrNull())?.let { chooseNavigation(it) }
                    }
                }
            }
        }
    }

    /**
     * Guest assets open the player directly. Other assets fetch live info first, and the
     * stateLiveInfo observer opens the player only when the info has a URI.
     */
    private fun chooseNavigation(item: IAsset) = when {
        item.status == AssetStatus.GUEST -> navigator.goToVideo(item)
        else -> viewModel.getLiveInfo(item)
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context)
        viewAdapter = AssetAdapter(::chooseNavigation, isFastChannel = false)
        requireView().findViewById<RecyclerView>(R.id.live_list)?.apply {
            layoutManager = viewManager
            adapter = viewAdapter
        }
        filterManager = LinearLayoutManager(context ,LinearLayoutManager.HORIZONTAL, false )
        // A tap on a filter goes straight to the view model, and the activeFilter observer then
        // updates both lists.
        filterAdapter = EpgFilterAdapter ({ viewModel.setActiveFilter(it)})

        requireView().findViewById<RecyclerView>(R.id.epg_filters)?.apply {
            layoutManager = filterManager
            adapter = filterAdapter
        }
    }

    override fun onResume() {
        // Setting IDLE on every resume makes the state observer reload channels and filters.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    companion object {
        fun newInstance(): LiveFragment {
            return LiveFragment()
        }
    }
}
