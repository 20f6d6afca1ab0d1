/*
 * Shows the details of a VOD asset that getIntent serializes to JSON with Gson under ASSET_EXTRA.
 * bindViewModel reads the asset back, fills the header image, title, extra text and rating, and
 * asks the view model for its seasons. The seasons observer then gives the pager adapter a list:
 * the asset first, followed by its seasons. It relies on both assetVod and the adapter being set
 * before any seasons arrive.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.normevik.R
import com.normevik.adapters.InfoViewPagerAdapter
import com.normevik.databinding.ActivityInfoBinding
import com.normevik.domain.channel.AssetVod
import com.normevik.viewmodels.InfoPageViewModel
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel

class InfoActivity : ActivityBase<ActivityInfoBinding>() {

    private val viewModel: InfoPageViewModel by viewModel()
    lateinit var adapter: InfoViewPagerAdapter
    lateinit var assetVod: AssetVod

    companion object {
        private const val ASSET_EXTRA = "asset_extra"

        fun getIntent(context: Context, assetVod: AssetVod): Intent {
            return Intent(context, InfoActivity::class.java).apply {
                putExtra(ASSET_EXTRA, Gson().toJson(assetVod))
            }
        }
    }

    override fun getResourceLayout(): Int {
        return R.layout.activity_info
    }

    override fun initializeView() {
        showViewDefaultToolbar("")
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        adapter = InfoViewPagerAdapter(this, supportFragmentManager)
        binding.viewPager.adapter = this.adapter
    }

    override fun bindViewModel() {
        val gson = Gson()
        assetVod = gson.fromJson(intent.extras?.getString(ASSET_EXTRA), AssetVod::class.java)
        val landscapeImage = if (assetVod.landscapeImage.isNotEmpty()) {
            assetVod.landscapeImage
        } else {
            "no_image"
        }
        Picasso.get()
            .load(landscapeImage)
            .placeholder(R.drawable.thumbnail_default)
            .fit()
            .centerCrop()
            .into(binding.assetInfoImage)
        binding.infoTitle.text = assetVod.title
        binding.infoExtra.text = assetVod.extraInfo
        viewModel.getSeasons(assetVod.vodInfo.type, assetVod.id)
        binding.rating.rating = assetVod.vodInfo.rating.toFloat()
        // A rating of zero or below hides the bar entirely, instead of showing empty stars.
        if (assetVod.vodInfo.rating <= 0) {
            binding.rating.visibility = View.GONE
        }
        changeColorOfStars()
    }

    private fun changeColorOfStars(){
        val ratingBar = binding.rating
        // Tints layers 0 to 2 of the bar's layered drawable white. SRC_ATOP keeps each star's
        // shape and alpha, so empty, partial and full stars all draw in white.
        val radientStars = ratingBar.progressDrawable as LayerDrawable
        radientStars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        radientStars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        radientStars.getDrawable(1).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }

    override fun subscribe() {
        viewModel.seasons.observe(this, Observer {
            // The asset itself goes first. Only AssetVod items with subtype "season" are added
            // after it. For example, [S1 season, E1 episode] becomes [asset, S1].
            val list = mutableListOf(assetVod)
            list.apply {
                addAll(it.filterIsInstance<AssetVod>().filter { asset -> asset.subtype == "season" })
            }
            adapter.submitList(list)
        })
    }

    override fun loadTexts() {
    }

    override fun onResume() {
        super.onResume()
    }
}
