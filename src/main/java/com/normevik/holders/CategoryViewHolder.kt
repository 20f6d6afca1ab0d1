/*
 * Renders one home category as a title above a horizontal carousel of its assets. Each bind stores
 * the category and builds a fresh layout manager and AssetAdapter for the nested RecyclerView. It
 * then gives the adapter the assets, plus an optional trailing "more items" entry. A carousel
 * click reports both the asset and the stored category.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.App
import com.normevik.R
import com.normevik.adapters.AssetAdapter
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.domain.home.categories.Category
import com.normevik.platform.BaseViewHolder

class CategoryViewHolder(private val onItemClick: (IAsset, Category) -> Unit,
                         containerView: View,
                         private val toUpperCase: Boolean) : BaseViewHolder<Category>(containerView) {

    /**
     * The adapter's click lambda reads this at tap time, so it always holds the last bound
     * category.
     */
    private lateinit var category: Category
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: AssetAdapter

    override fun bind(item: Category) {
        category = item

        containerView.findViewById<TextView>(R.id.nested_title)
                .apply {
                    // A null title throws when upper-casing is on.
                    text = if (toUpperCase) item.title!!.toUpperCase() else item.title
                }

        configureRecycler()

        // This is a copy, so adding the placeholder leaves item.assets untouched.
        val list = item.assets.toMutableList()

        // Append a "more items" placeholder matching the kind of assets shown
        if (item.hasMoreItems && list.isNotEmpty()) {

            // The first asset decides the kind of placeholder. For example, three recordings with
            // hasMoreItems give the adapter four items, and the last one is built from the first
            // recording's status.
            val assetAddMore = if (item.assets.first() is AssetRecording) {
                AssetRecording.buildAddMoreItemsAsset(item.id, (item.assets.first() as AssetRecording).recordingStatus)
            } else {
                AssetVod.buildAddMoreItemsAsset(item.id, list[0].originAsset, list[0].originTypeAsset)
            }
            list.add(assetAddMore)
        }

        viewAdapter.setItems(list)
    }


    private fun configureRecycler() {
        viewManager = LinearLayoutManager(App.get(), LinearLayoutManager.HORIZONTAL, false)
        viewAdapter = AssetAdapter({ asset ->
            onItemClick(asset, category)
        }, isFastChannel = false, isHomeCarousel = true)

        containerView.findViewById<RecyclerView>(R.id.nested_view)
                .apply {
                    setHasFixedSize(true)
                    layoutManager = viewManager
                    adapter = viewAdapter
                }
    }

}
