/*
 * Shows the home screen, an image carousel above a vertical list of asset categories, driven by a
 * Koin-provided view model. onResume pushes the IDLE state, and the state observer answers it by
 * requesting the carousel and the categories, so every resume reloads both. The carousel and
 * category LiveData observers then feed the carousel page count and the list adapter. Taps on
 * category items are routed by asset type. A live asset that is not GUEST is first sent through
 * getLiveInfo, and its result comes back on stateLiveInfo.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.CategoryAdapter
import com.normevik.databinding.FragmentHomeBinding
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.home.categories.VodCategory
import com.normevik.viewmodels.HomeFragmentViewModel
import com.normevik.viewmodels.ViewState
import com.squareup.picasso.Picasso
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ViewListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : FragmentBase<FragmentHomeBinding>() {

    private val viewModel: HomeFragmentViewModel by viewModel()

    override fun bindViewModel() {
        binding.vm = viewModel
        // Setting a lifecycle owner lets the layout's binding expressions observe the view model's
        // LiveData.
        binding.lifecycleOwner = this
    }

    override fun getResourceLayout(): Int = R.layout.fragment_home

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureCarousel()
        configureRecycler()
        setCheckedNavigation(R.id.home)
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer { viewState ->
            when (viewState) {
                ViewState.IDLE -> {
                    viewModel.getCarousel()
                    viewModel.loadCategories()
                }
                ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
                else -> {
                }
            }
            // This second pass runs after the first for every state, so IDLE, ERROR and any other
            // non-LOADING state all clear the loading indicator.
            when (viewState) {
                is ViewState.LOADING -> {
                }
                else -> hideLoading()
            }
        })

        binding.vm?.carouselElements?.observe(viewLifecycleOwner, Observer { carouselElements ->
            val carouselView = requireView().findViewById<CarouselView>(R.id.carouselView)
            // Only the count is set here; the carousel then asks the listener in configureCarousel
            // for each page, and that listener reads the elements from the view model's current
            // value.
            carouselView.pageCount = carouselElements.size
        })

        binding.vm?.categories?.observe(viewLifecycleOwner, Observer {
            // Categories with no assets are dropped, so the list never shows an empty row.
            viewAdapter.setItems(it.filter { it.assets.isNotEmpty() }.toMutableList())
        })

        binding.vm?.stateLiveInfo?.observe(viewLifecycleOwner, Observer {
            // A null or empty uri is treated as content the user may not play, and a message is
            // shown instead of navigating.
            if (!it.uri.isNullOrEmpty()) {
                navigator.goToVideo(it)
            } else {
                showMessage(R.string.not_allowed_content)
            }
        })
    }

    private fun configureCarousel() {
        val carouselView = requireView().findViewById<CarouselView>(R.id.carouselView)
        carouselView.setViewListener(object : ViewListener {
            override fun setViewForPosition(position: Int): View {
                val carouselView = layoutInflater.inflate(R.layout.holder_carousel, null)
                // If the value is null, the inflated holder is returned blank; the position
                // indexes the same list whose size set pageCount.
                viewModel.carouselElements.value?.let { carouselElements ->
                    val curr = carouselElements[position]
                    carouselView.findViewById<TextView>(R.id.carousel_text).text = curr.title
                    Picasso.get()
                        .load(curr.url)
                        .placeholder(R.drawable.thumbnail_default)
                        .fit()
                        .noFade()
                        .into(carouselView.findViewById<ImageView>(R.id.carousel_image))
                }
                return carouselView
            }
        })
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context)
        viewAdapter = CategoryAdapter({ asset, category ->
            when (asset.type) {
                "MORE" -> {
                    // A "MORE" tile opens the whole category as a mosaic, passing the VodCategory
                    // origin type or "node" for any other category.
                    navigator.gotToMosaicView(
                        category.title,
                        category.id,
                        if (category is VodCategory) category.originType else "node"
                    )
                }

                "LIVE" -> {
                    // GUEST assets play directly, while any other status waits for the live info
                    // observed on stateLiveInfo.
                    if (asset.status == AssetStatus.GUEST) {
                        navigator.goToVideo(asset)
                    } else {
                        viewModel.getLiveInfo(asset)
                    }
                }

                "VOD" -> navigator.goToInfoPage(asset as AssetVod)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerview).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    /**
     * Assigned in configureRecycler; the categories observer uses it, so it must be set before
     * categories are delivered, or access throws.
     */
    private lateinit var viewAdapter : CategoryAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    override fun onResume() {
        // The state is reset before the superclass resume runs.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }
}
