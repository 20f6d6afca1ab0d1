/*
 * Supplies holders for a paged list of recordings, each inflated from one row layout and wired to
 * the open, delete and protect callbacks. The item callback passed to the base lets DiffUtil match
 * items by id and redraw only those whose compared fields differ.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.normevik.R
import com.normevik.domain.channel.AssetRecording
import com.normevik.domain.channel.IAsset
import com.normevik.holders.RecordingHorizontalViewHolder
import com.normevik.pagination.PaginationAdapter

class RecordingAdapter(
    private val onItemClick: (IAsset) -> Unit,
    private val onDeleteItem: (IAsset) -> Unit,
    private val onProtectItem: (AssetRecording) -> Unit
) : PaginationAdapter<IAsset, RecordingHorizontalViewHolder>(
    object : DiffUtil.ItemCallback<IAsset>() {
        /**
         * Identity is the asset id alone, so two entries with the same id count as one item.
         */
        override fun areItemsTheSame(oldItem: IAsset, newItem: IAsset): Boolean {
            return oldItem.idAsset == newItem.idAsset
        }

        /**
         * Only id, title and type are compared, so a change in any other field leaves the row as
         * drawn.
         */
        override fun areContentsTheSame(oldItem: IAsset, newItem: IAsset): Boolean {
            return oldItem.idAsset == newItem.idAsset
                    && oldItem.titleAsset == newItem.titleAsset
                    && oldItem.type == newItem.type
        }
    }) {
    override fun onCreateBaseViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecordingHorizontalViewHolder {
        val view = inflater.inflate(R.layout.holder_recording_delete, parent, false)
        return RecordingHorizontalViewHolder(onItemClick, onDeleteItem, onProtectItem, view)
    }
}
