/*
 * Lists categories of assets in a vertical RecyclerView. IDLE fetches the categories, and only
 * those holding at least one asset reach the adapter. onResume resets the state to IDLE, so the
 * list is fetched again each time the screen comes back. A tap on an asset opens a recordings
 * list, an info page or a mosaic view, depending on the asset.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.CategoryAdapter
import com.normevik.databinding.ActivityMytvBinding
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.home.categories.VodCategory
import com.normevik.viewmodels.MyTvActivityViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

open class MyTvActivity : ActivityBase<ActivityMytvBinding>() {

    private val viewModel: MyTvActivityViewModel by viewModel()
    /**
     * Both lateinit fields are set in configureRecycler from initializeView. That must happen
     * before the categories observer fires, because the observer uses viewAdapter.
     */
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: CategoryAdapter

    override fun getResourceLayout(): Int = R.layout.activity_mytv

    override fun initializeView() {
        configureRecycler()
        showViewDefaultToolbar(R.string.mytv)
    }

    override fun bindViewModel() = with(binding) {
        vm = viewModel
        lifecycleOwner = this@MyTvActivity
    }

    /**
     * Nothing needs refreshing here; the toolbar title is set once in initializeView.
     */
    override fun loadTexts() {

    }

    override fun subscribe() {
        binding.vm?.state?.observe(this, Observer { state ->
            when (state) {
                ViewState.IDLE -> {
                    viewModel.getCategories()
                }
                ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
            }
            when (state) {
                is ViewState.LOADING -> {
                }
                else -> hideLoading()
            }
        })
        // Empty categories are dropped: three categories where one has no assets give two rows.
        binding.vm?.categories?.observe(this, Observer { categories ->

            viewAdapter.setItems(categories.filter { c -> c.assets.isNotEmpty() }.toMutableList())
        })
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(this)

        // The tapped category is cast to VodCategory; any other type makes the cast throw.
        viewAdapter = CategoryAdapter({ asset, itemCategory ->

            val category = itemCategory as VodCategory

            if (asset is AssetRecording) {
                // A recording asset whose type is "MORE" opens the recordings list for its
                // recordingStatus in that category. Any other recording opens its info page.
                if (asset.type == "MORE") {
                    navigator.goToRecordings(asset.recordingStatus, category)
                } else {
                    navigator.goToInfoPage(asset)
                }
            } else {
                // Assets that are not recordings open a mosaic of the whole category, using its
                // title, id and origin type.
                navigator.gotToMosaicView(category.title, category.id, category.originType)
            }
        })

        findViewById<RecyclerView>(R.id.recyclerview).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    /**
     * The state is set to IDLE before super.onResume, so the state observer reloads the categories
     * on every resume.
     */
    override fun onResume() {
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    companion object {

        fun getIntent(context: Context) = Intent(context, MyTvActivity::class.java)

    }
}
