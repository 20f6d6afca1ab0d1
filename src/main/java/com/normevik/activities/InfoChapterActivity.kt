/*
 * Shows the detail screen for one asset (VOD, recording or live) that arrives as JSON in the
 * launching intent. getIntent stores the asset under an extra key picked by its concrete type, and
 * getIasset reads it back by trying the live, VOD and recording keys in that order. bindViewModel
 * fills the image, texts, rating and play button. subscribe then reacts to the recording status,
 * the view state and the loaded bookmark. Those observers read the lateinit asset field, so they
 * rely on bindViewModel having assigned it before they fire.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.text.Html
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.normevik.R
import com.normevik.adapters.SimpleActionAdapter
import com.normevik.databinding.ActivityChapterInfoBinding
import com.normevik.dialogs.BookmarkDialog
import com.normevik.dialogs.DeleteRecordingDialog
import com.normevik.domain.SimpleAction
import com.normevik.domain.SimpleActionTypes
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.viewmodels.InfoChapterActivityViewModel
import com.normevik.viewmodels.InfoChapterViewModel
import com.normevik.viewmodels.ViewState
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InfoChapterActivity: ActivityBase<ActivityChapterInfoBinding>() {

    /**
     * Assigned from the intent in bindViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var asset: IAsset
    private val viewModel: InfoChapterActivityViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<InfoChapterActivityViewModel>() }
    internal val infoChapterViewModel: InfoChapterViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<InfoChapterViewModel>() }
    /**
     * Starts with a click handler that does nothing; subscribe swaps in an adapter with a delete
     * handler once the recording turns out to be recorded.
     */
    internal var actionsAdapter: SimpleActionAdapter = SimpleActionAdapter { }
    /**
     * Handed to whichever adapter is current; the recording observer appends to it or clears it.
     */
    internal val actionList = mutableListOf<SimpleAction>()

    companion object {
        private const val ASSET_VOD = "asset_id"
        private const val ASSET_RECORDING = "asset_recording"
        private const val ASSET_LIVE = "asset_live"

        // Any IAsset that is not one of the three handled types gets no extra, so getIasset on the
        // receiving side throws Resources.NotFoundException.
        fun getIntent(context: Context, assetVod: IAsset): Intent {
            val intent = Intent(context, InfoChapterActivity::class.java)
            when(assetVod) {
                is AssetVod -> intent.putExtra(ASSET_VOD,Gson().toJson(assetVod))
                is AssetRecording -> intent.putExtra(ASSET_RECORDING,Gson().toJson(assetVod))
                is AssetLive -> intent.putExtra(ASSET_LIVE,Gson().toJson(assetVod))
            }
            return intent
        }
    }

    override fun initializeView() {
        showViewDefaultToolbar("")
    }




    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
        asset = getIasset()

        // Picasso rejects an empty path, so an empty image URL is replaced with a non-empty string
        // and the thumbnail_default placeholder stays visible.
        val img = if (asset.backgroundImage.isNotEmpty()) asset.backgroundImage else "no_image"
        Picasso.get()
            .load(img)
            .placeholder(R.drawable.thumbnail_default)
            .fit()
            .centerCrop()
            .into(binding.assetInfoImage)

        binding.infoTitle.text = asset.titleAsset
        binding.infoExtra.text = asset.extraInfo
        binding.rating.visibility = View.VISIBLE
        // This value is overwritten further down: recordings hide the button, and every other
        // asset shows it regardless of uri.
        binding.seeButton.visibility = if (asset.uri.isEmpty()) View.GONE else View.VISIBLE
        if (asset is AssetVod) {
            binding.text.text = (asset as AssetVod).vodInfo.synopsis
            // The cast line is filled only when there are names, joined as "A, B" into the HTML
            // string resource.
            if ((asset as AssetVod).vodInfo.cast.isNotEmpty()) binding.cast.text =
                Html.fromHtml(getString(R.string.cast_placeholder, (asset as AssetVod).vodInfo.cast.joinToString(", ")))
            binding.rating.rating = (asset as AssetVod).vodInfo.rating.toFloat()
        } else if (asset is  AssetRecording) {
            binding.text.text = asset.synopsisAsset
            binding.rating.visibility = View.GONE
        }
        else {
            binding.rating.visibility = View.VISIBLE
        }

        binding.seeButton.setOnClickListener {
            // An empty or "0" bookmark means there is nothing to resume. Otherwise the dialog
            // reports the chosen position, which is stored on the asset before the video screen
            // opens.
            if (!asset.bookmarkPosition.isNullOrEmpty() && asset.bookmarkPosition !="0"){
                BookmarkDialog.createDialog(asset.titleAsset,asset.bookmarkPosition.toString(), this) { positionMilis ->
                    asset.bookmarkPosition = positionMilis
                    navigator.goToVideo(asset)
                }
            } else {
                navigator.goToVideo(asset)
            }

        }
        changeColorOfStars()


        binding.options.adapter = actionsAdapter
        actionsAdapter.setItems(actionList)

        // setRecording feeds the recording LiveData, so the play button for a recording appears
        // only after the observer in subscribe sees RECORDED status.
        if (asset is AssetRecording) {
            binding.seeButton.visibility = View.GONE
            infoChapterViewModel.setRecording(asset as AssetRecording)
        } else {
            binding.seeButton.visibility = View.VISIBLE
        }







    }

    private fun changeColorOfStars() {
        // The cast assumes the rating bar uses a layered progress drawable. Each of its three
        // layers is tinted white so that empty and filled stars use the same colour.
        val stars = binding.rating.progressDrawable as LayerDrawable
        stars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        stars.getDrawable(1).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

    }

    /**
     * When several keys are present, the first match wins in the order live, VOD, recording.
     */
    private fun getIasset():IAsset {
        if (intent.extras != null && intent.extras!!.containsKey(ASSET_LIVE)) {
            return Gson().fromJson(intent?.extras?.getString(ASSET_LIVE), AssetLive::class.java)
        }
        else if (intent.extras != null && intent.extras!!.containsKey(ASSET_VOD)) {
            return Gson().fromJson(intent?.extras?.getString(ASSET_VOD), AssetVod::class.java)
        }
        else if (intent.extras != null && intent.extras!!.containsKey(ASSET_RECORDING)) {
            return Gson().fromJson(intent?.extras?.getString(ASSET_RECORDING), AssetRecording::class.java)
        }
        else {
            throw Resources.NotFoundException()
        }
    }

    override fun subscribe() {
        infoChapterViewModel.recording.observe(this, Observer {asset ->
            if (asset is AssetRecording && asset.recordingStatus == RecordingType.RECORDED){
                binding.seeButton.visibility = View.VISIBLE
                // A fresh adapter replaces the one bound earlier, so binding.options must be
                // pointed at it again. Its Recording action opens the delete dialog, passing
                // whether the asset belongs to a series.
                actionsAdapter = SimpleActionAdapter{
                    when(it.id){
                        SimpleActionTypes.Recording ->{
                            DeleteRecordingDialog.createDialog(RecordingType.RECORDED, !asset.serieIDAsset.isNullOrEmpty() , this){
                                infoChapterViewModel.deleteRecording(asset.contentId?:"")
                            } }
                        else -> {}
                    }
                }
                binding.options.adapter = actionsAdapter
                actionList.add(SimpleAction(id = SimpleActionTypes.Recording, title = resources.getString(R.string.recorded), icon = R.drawable.ic_recorded))
            } else {
                // Any status other than RECORDED, or any asset that is not a recording, removes
                // the play button and every action.
                binding.seeButton.visibility = View.GONE
                actionList.clear()
            }
            actionsAdapter.setItems(actionList)
            actionsAdapter.notifyDataSetChanged()

        })
        // onResume resets the state to IDLE, so each time the screen returns it reloads the live
        // info and the bookmark.
        binding.vm?.state?.observe(this, Observer { state ->

            if (state == ViewState.IDLE) {
                viewModel.getLiveInfo(asset)
                if (asset is AssetRecording) {
                    // Recordings look up their bookmark by idAsset, which must be non-null here.
                    // Other assets do so only when they carry a bookmarkId.
                    viewModel.getBookmark(asset.idAsset!!)
                } else {
                    if (!asset.bookmarkId.isNullOrEmpty()) viewModel.getBookmark(asset.bookmarkId!!)
                }

            }
            else if (state == ViewState.ERROR){
                showErrorMessage(R.string.process_error)
            }
            else if (state == ViewState.LOADING) {
                showLoading()
            }
            // hideLoading runs for every state except LOADING, including IDLE and ERROR.
            if (state !is ViewState.LOADING) {
                hideLoading()
            }
        })
        binding.vm?.bookmark?.observe(this, Observer { bookmark ->
            if (bookmark.position!=null){
                // The position is kept as a string on the asset so that the play button's resume
                // check and dialog can read it.
                asset.bookmarkPosition = bookmark.position.toString()
            }
        })
    }

    override fun onResume() {
        // Setting IDLE before super.onResume makes the state observer trigger the info and
        // bookmark loads each time the screen comes back to the foreground.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    override fun getResourceLayout(): Int  = R.layout.activity_chapter_info

    override fun loadTexts() {

    }
}
