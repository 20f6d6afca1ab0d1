/*
 * Shows VOD categories under a horizontal bar of filters, loading both through the view model in a
 * chain driven by LiveData. onViewCreated builds the two lists and sets the state to IDLE. The
 * state observer then asks for filters, the filters observer asks for the categories of the active
 * filter, and the categories observer fills the vertical list. The filter adapters and the filter
 * observer write the active position, whose observer moves focus in the filter bar.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.CategoryAdapter
import com.normevik.adapters.FilterVodAdapter
import com.normevik.databinding.FragmentVodBinding
import com.normevik.domain.channel.AssetVod
import com.normevik.viewmodels.ViewState
import com.normevik.viewmodels.VodFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class VodFragment : FragmentBase<FragmentVodBinding>() {

    private val viewModel: VodFragmentViewModel by viewModel()

    /**
     * Both adapters are lateinit and are used inside the observers, so they must be assigned
     * before any category or filter data arrives.
     */
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: CategoryAdapter
    private lateinit var viewFiltersManager: RecyclerView.LayoutManager
    private lateinit var viewFiltersAdapter: FilterVodAdapter

    override fun bindViewModel() {

        binding.apply {
            vm = viewModel
            lifecycleOwner = this@VodFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureRecycler()
        configureFiltersRecycler()
        setCheckedNavigation(R.id.vod)
        // Starts the loading chain, because the IDLE branch of the state observer is what requests
        // the filters.
        viewModel.refreshState(ViewState.IDLE)
    }

    override fun subscribe() {

        binding.vm?.state?.observe(viewLifecycleOwner, Observer { state ->

            when (state) {
                ViewState.IDLE -> {
                    viewModel.getFiltersVod()
                }
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
            }
            // The spinner is hidden for every state except LOADING, so IDLE and ERROR both clear
            // it.
            if (state !is ViewState.LOADING) {
                hideLoading()
            }
        })

        // Categories with no assets are dropped. For example, with 5 categories of which 2 are
        // empty, the list shows 3 rows.
        binding.vm?.categories?.observe(
            viewLifecycleOwner,
            { categories -> viewAdapter.setItems(categories.filter { it.assets.isNotEmpty() }.toMutableList()) })

        binding.vm?.filtersVodElements?.observe(
            viewLifecycleOwner,
            Observer { filterVodElements ->
                val indexActiveFilter: Int? = binding.vm?.activeFilterPosition?.value
                // With 3 filters and active position 1, the filter bar is filled, categories are
                // requested with filter 1's origin, id and type, and position 1 is set again. An
                // empty list, a missing position or an empty first filter instead resets the
                // position to 0 and requests with empty values and the trailing true flag.
                if (filterVodElements.isNotEmpty() && indexActiveFilter != null && !filterVodElements[0].isEmpty()) {
                    viewFiltersAdapter.setItems(filterVodElements.toMutableList())
                    viewModel.getCategories(
                        filterVodElements[indexActiveFilter].origin,
                        filterVodElements[indexActiveFilter].id,
                        filterVodElements[indexActiveFilter].type
                    )
                    viewModel.setActivePosition(indexActiveFilter)
                } else {
                    viewModel.setActivePosition(0)
                    viewModel.getCategories("", "", "", true)
                }
            })

        // Focus is only moved once the filter list holds a value, so the adapter has items to
        // focus.
        binding.vm?.activeFilterPosition?.observe(
            viewLifecycleOwner,
            Observer { position ->
                if (binding.vm?.filtersVodElements?.value != null) viewFiltersAdapter.setFocusPosition(
                    position,
                    requireView().findViewById(R.id.filtersRecycler_view)
                )
            })

    }

    override fun getResourceLayout(): Int = R.layout.fragment_vod

    private fun configureRecycler() {

        viewManager = LinearLayoutManager(context)

        viewAdapter = CategoryAdapter(
            { asset, _ ->
                when (asset.type) {
                    "VOD" -> navigator.goToInfoPage(asset as AssetVod)
                    // A "MORE" tile opens the mosaic of the category it belongs to
                    "MORE" -> {
                        // If no loaded category has an id equal to the asset's idAsset, the tap
                        // does nothing.
                        binding.vm?.categories?.value?.firstOrNull { it.id == asset.idAsset }?.let {
                            navigator.gotToMosaicView(
                                it.title,
                                it.id,
                                it.originType
                            )
                        }
                    }
                    else -> {
                        // Any other type navigates only when the asset is an AssetVod and is
                        // ignored otherwise.
                        if (asset is AssetVod) {
                            navigator.goToInfoPage(asset)
                        }
                    }
                }
            }
        )

        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview)
            ?.apply {
                setHasFixedSize(true)
                layoutManager = viewManager
                adapter = viewAdapter
            }
    }

    private fun configureFiltersRecycler() {

        viewFiltersManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // A tapped filter follows the same steps as the observer: it loads that filter's
        // categories, then records its position, which refocuses the bar.
        viewFiltersAdapter = FilterVodAdapter { filterVod, position ->
            viewModel.getCategories(filterVod.origin, filterVod.id, filterVod.type)
            viewModel.setActivePosition(position)
        }

        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.filtersRecycler_view)
            .apply {
                layoutManager = viewFiltersManager
                adapter = viewFiltersAdapter
            }
    }

    companion object {

        fun newInstance() = VodFragment()
    }
}
