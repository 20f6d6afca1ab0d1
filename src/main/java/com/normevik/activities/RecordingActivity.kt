/*
 * Shows a paged list of recordings of one RecordingType, whose name is read from the launching
 * intent's "type" extra and defaults to RECORDING, under the category title passed in the same
 * intent. configureRecycler wires the list's item callbacks: opening an info page, deleting after
 * a confirmation dialog, and protecting, the last two through the view model. subscribe starts the
 * load and reacts to the view model's state; IDLE rebuilds the paged data. onResume pushes IDLE,
 * so each return to the screen reloads the list.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.normevik.R
import com.normevik.adapters.RecordingAdapter
import com.normevik.databinding.ActivityRecordingBinding
import com.normevik.dialogs.DeleteRecordingDialog
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.domain.home.categories.Category
import com.normevik.viewmodels.RecordingActivityViewModel
import com.normevik.viewmodels.ViewState
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Class that displays the recordings.
 */
open class RecordingActivity : ActivityBase<ActivityRecordingBinding>() {

    /**
     * Created on first access with no synchronization, so it must first be touched from one thread
     * only; bindViewModel, subscribe and the item callbacks all read it.
     */
    internal val viewModel: RecordingActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<RecordingActivityViewModel>()
    }

    /**
     * Set in configureRecycler; if subscribe's list observer fires before initializeView has run,
     * reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var viewAdapter: RecordingAdapter

    override fun getResourceLayout(): Int {
        return R.layout.activity_recording
    }


    /**
     * Initialize the view settings.
     */
    override fun initializeView() {
        configureRecycler()
        showViewDefaultToolbar(getString(R.string.recordings))
        // When the extra is absent the text is set to null, which leaves the title empty.
        binding.nestedTitle.text = intent.extras?.getString(TITLE)
    }


    /**
     * Configures all the actions of the recycler.
     */
    private fun configureRecycler() {
        // At click time the delete handler parses the type extra again, and valueOf throws
        // IllegalArgumentException for a name that is not a RecordingType. The dialog also gets
        // true when the asset has a non-empty serieIDAsset.
        viewAdapter = RecordingAdapter(
            onItemClick = { asset ->
                navigator.goToInfoPage(asset)
            },
            onDeleteItem = { asset ->
                val recType = RecordingType.valueOf(
                    intent.extras?.getString(TYPE) ?: RecordingType.RECORDING.toString()
                )
                DeleteRecordingDialog.createDialog(
                    recType,
                    !asset.serieIDAsset.isNullOrEmpty(),
                    this,
                    {
                        // The deletion runs only when the dialog invokes this callback.
                        viewModel.deleteRecordingEvent(asset)
                    }
                )
            },
            onProtectItem = { asset ->
                viewModel.protect(asset)
            }
        )

        binding.recyclerview.layoutManager = LinearLayoutManager(this)
        binding.recyclerview.adapter = viewAdapter
    }

    override fun loadTexts() {}

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        viewModel.getAssets(
            RecordingType.valueOf(intent.extras?.getString(TYPE) ?: RecordingType.RECORDING.toString())
        )
        viewModel.state.observe(this, Observer<ViewState> { state ->
            when {
                // Invalidating the current PagedList's data source makes the paging library load a
                // fresh list. The safe calls skip this when data or its value is still null.
                state == ViewState.IDLE -> viewModel.data?.value?.dataSource?.invalidate()
                state == ViewState.ERROR -> showErrorMessage(R.string.process_error)
                state == ViewState.LOADING -> showLoading()
            }

            // Every state other than LOADING, including IDLE and ERROR, hides the spinner.
            when (state) {
                is ViewState.LOADING -> {}
                else -> hideLoading()
            }
        })
        // data is read after getAssets has been called; if it is still null at that point, no list
        // observer is registered.
        viewModel.data?.observe(this, Observer<PagedList<IAsset>> { list ->
            viewAdapter.submitList(list)
        })
    }

    override fun onResume() {
        // Each resume, the first one included, sets IDLE, and the state observer answers by
        // invalidating the list.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }


    /**
     * Extra keys. TYPE holds the string that subscribe and the delete handler pass to
     * RecordingType.valueOf.
     */
    companion object {
        private const val TITLE = "title"
        private const val URL = "url"
        private const val TYPE = "type"

        /**
         * Return the intent to go to this activity.
         */
        fun getIntent(context: Context, type: RecordingType, category: Category) =
            Intent(context, RecordingActivity::class.java).apply {
                putExtra(TITLE, category.title)
                putExtra(URL, category.uri)
                putExtra(TYPE, type.toString())
            }
    }
}
