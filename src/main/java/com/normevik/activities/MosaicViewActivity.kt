/*
 * Shows a four-column grid of assets for one category, taken from the launch intent, with a
 * blurred overlay panel for choosing a sort order. The view model drives the screen through
 * LiveData: state, assets, sorting, activeSorting and visibleSorting. The IDLE state starts the
 * asset and sorting loads, and each change to activeSorting asks for the assets again. Two sorting
 * adapters share the view model. The vertical list sets the active sort and closes the panel, and
 * the horizontal chip list clears it. Taps on the filter icon and exit button toggle the overlay.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.R
import com.normevik.adapters.AssetAdapter
import com.normevik.adapters.SortingVodAdapter
import com.normevik.databinding.ActivityMosaicViewBinding
import com.normevik.domain.channel.AssetSortingElement
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.AssetVod
import com.normevik.platform.FourColumnsGridItemDecorator
import com.normevik.platform.visible
import com.normevik.viewmodels.MosaicViewViewModel
import com.normevik.viewmodels.ViewState

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import org.koin.androidx.viewmodel.ext.android.viewModel

class MosaicViewActivity : ActivityBase<ActivityMosaicViewBinding>() {

    private val viewModel: MosaicViewViewModel by viewModel()
    private lateinit var viewManager : RecyclerView.LayoutManager
    private lateinit var viewAdapter : AssetAdapter
    private lateinit var categoryTitle: String
    private lateinit var categoryID: String
    private lateinit var categoryOriginType: String
    private lateinit var activeSortingAdapter : SortingVodAdapter
    private lateinit var activeSortingManager : RecyclerView.LayoutManager
    private lateinit var sortingAdapter : SortingVodAdapter
    private lateinit var sortingManager : RecyclerView.LayoutManager
    private var defaultSorting :AssetSortingElement? = null

    override fun bindViewModel() {
        // All three extras must be present, because a missing one leaves null and the cast to
        // String throws; getIntent writes all three under the same keys.
        categoryTitle = intent.extras?.getString(TITLE) as String
        categoryID = intent.extras?.getString(ID) as String
        categoryOriginType = intent.extras?.getString(ORIGIN_TYPE) as String

        binding.apply {
            vm = viewModel
            lifecycleOwner = this@MosaicViewActivity
        }
    }

    /**
     * configureRecycler must run before any observer in subscribe fires, since those observers use
     * the lateinit adapters it creates.
     */
    override fun initializeView() {
        configureBlur()
        configureRecycler()
        configureListener()
        addHeaderTitle()
        // Both the blurred sorting panel and the chip bar start hidden; the visibleSorting and
        // sorting observers later decide whether they show.
        findViewById<BlurView>(R.id.blur_container)?.visible(false)
        findViewById<ConstraintLayout>(R.id.filter_container)?.visible(false)

    }

    private fun addHeaderTitle(){
        showViewDefaultToolbar(categoryTitle)

    }

    private fun configureListener(){
        findViewById<AppCompatImageView>(R.id.filter_icon)
            ?.setOnClickListener {
                viewModel.setVisibleSorting(true)
            }
        findViewById<ImageView>(R.id.filter_exit)
            ?.setOnClickListener {
                viewModel.setVisibleSorting(false)
            }
    }

    override fun getResourceLayout(): Int {
        return R.layout.activity_mosaic_view
    }

    override fun loadTexts() {
    }

    override fun subscribe() {
        // Every state except LOADING hides the spinner, so ERROR and IDLE both end any loading
        // display.
        binding.vm?.state?.observe(this, Observer {
            when(it){
                ViewState.IDLE ->    {
                    getAssetsCategories()
                    // The same title, id and origin type are passed to both loads, so assets and
                    // sort options describe one category.
                    viewModel.getSorting(categoryTitle,categoryID,categoryOriginType)
                    viewModel.setActiveSorting(null)
                }
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
            }
            if(it !is ViewState.LOADING) hideLoading()
        })

        binding.vm?.assets?.observe(this, Observer {
            viewAdapter.setItems(it.toMutableList())
        })

        binding.vm?.sorting?.observe(this, Observer {
            findViewById<ConstraintLayout>(R.id.filter_container)?.visible(it.isNotEmpty())
            sortingAdapter.setItems(it.toMutableList())
            // Only the first element marked selected is kept; later emissions of sorting never
            // replace it.
            if(defaultSorting == null){
                it.find { it -> it.selected }?.let {
                    defaultSorting = it
                }
            }

        })

        // Any change, including clearing to null, reloads the assets, so the grid always follows
        // the current sort choice.
        binding.vm?.activeSorting?.observe(this, Observer {
            getAssetsCategories()
            if (it == null){
                // With no active sort, the chip list is emptied and the placeholder filter text is
                // shown instead.
                activeSortingAdapter.items.clear()
                findViewById<TextView>(R.id.filter_text)?.visible(true)
                findViewById<AppCompatImageView>(R.id.filter_icon).setImageResource(R.drawable.ic_filter)
            }else {
                activeSortingAdapter.setItems(mutableListOf(it))
                findViewById<TextView>(R.id.filter_text).visible(false)
                findViewById<AppCompatImageView>(R.id.filter_icon).setImageResource(R.drawable.ic_filter)
            }

        })

        // While the panel is open, the blur container shows and the top bar and action bar are
        // hidden; closing reverses all three.
        binding.vm?.visibleSorting?.observe(this,Observer{
            findViewById<BlurView>(R.id.blur_container)?.visible(it)
            findViewById<View>(com.guigo.guigotv.R.id.topbar)?.visible(!it)
            when(it){
                true -> actionBar?.hide()
                false -> actionBar?.show()
            }


        })
    }

    private fun getAssetsCategories(){
        viewModel.getAssets(categoryTitle,categoryID,categoryOriginType)
    }

    /**
     * The blur samples the mosaic_view_container root and redraws automatically, so the overlay
     * keeps tracking grid content that changes behind it.
     */
    private fun configureBlur(){
        val radiusLayout = R.id.mosaic_view_container
        val radius = 10f
        val decorView = window.decorView
        val rootView = decorView.findViewById<View>(radiusLayout) as ViewGroup
        val windowBackground = decorView.background

        findViewById<BlurView>(R.id.blur_container)
            .run {
                setupWith(rootView)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(RenderScriptBlur(this@MosaicViewActivity))
                    .setBlurRadius(radius)
                    .setOverlayColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.grayFilterOpacity80,
                            null
                        )
                    )
                    .setBlurAutoUpdate(true)
                    .setHasFixedTransformationMatrix(true)
            }

    }

    fun configureRecycler(){

        // A VOD asset always opens its info page; any other asset opens video only when its status
        // is GUEST, and a tap on it otherwise does nothing.
        viewAdapter = AssetAdapter({ it ->
            when (it) {
                is AssetVod -> navigator.goToInfoPage(it)
                else -> if (it.status == AssetStatus.GUEST) navigator.goToVideo(it, false)
            }
        }, false, false)
        // The column count of 4 matches the decorator's first argument, which keeps the item
        // spacing aligned with the grid.
        viewManager = GridLayoutManager(baseContext, 4)
        findViewById<RecyclerView>(R.id.mosaic_list)?.apply {

            adapter = viewAdapter
            layoutManager = viewManager
            addItemDecoration(FourColumnsGridItemDecorator(4, 8, false))
        }

         // Tapping the single chip in the horizontal list clears the active sort, which brings
         // back the placeholder text.
         activeSortingAdapter = SortingVodAdapter({
            viewModel.setActiveSorting(null)
         }, false)
        activeSortingManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.filter_list)?.apply {

            adapter = activeSortingAdapter
            layoutManager = activeSortingManager
        }


        sortingManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        // Picking an entry from the full list both applies it and closes the overlay.
        sortingAdapter = SortingVodAdapter({
            viewModel.setActiveSorting(it)
            viewModel.setVisibleSorting(false)
        }, true)
        findViewById<RecyclerView>(R.id.all_filter_list)?.apply {

            adapter = sortingAdapter
            layoutManager = sortingManager

            addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Jump back to the top once a whole round of items has been scrolled past
                    val currentPosition = (sortingManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // For example, with 5 sort items, a first visible position of 5 or 10 sends
                    // the list back to position 0, while positions 1 to 4 leave it alone.
                    if (currentPosition != 0 && currentPosition % sortingAdapter.items.size == 0)
                        recyclerView.layoutManager?.scrollToPosition(0)
                }
            })
        }





    }



    companion object{
        private const val TITLE = "title"
        private const val ID = "id"
        private const val ORIGIN_TYPE = "origin_type"
        /**
         * Builds the only launch intent this class reads, storing title, id and origin type under
         * the keys that bindViewModel expects.
         */
        fun getIntent(context: Context, title: String, id : String, origin_type: String): Intent {
            val intent = Intent(context, MosaicViewActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(ID, id)
            intent.putExtra(ORIGIN_TYPE, origin_type)
            return intent
        }
    }
}
