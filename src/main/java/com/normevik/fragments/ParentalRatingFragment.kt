package com.normevik.fragments

import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.viewmodels.RatingsFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The parental ratings; the one chosen is the highest level that plays without the PIN, and a tap
 * chooses another.
 */
class ParentalRatingFragment : SettingsListFragment() {

    private val viewModel: RatingsFragmentViewModel by viewModel()

    companion object {
        fun newInstance() = ParentalRatingFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        // Ratings are fetched once the state goes idle.
        observeState(viewModel.state) { viewModel.getRatings() }
        viewModel.ratings.observe(viewLifecycleOwner, Observer { showRatings() })
    }

    /**
     * Marks as selected the entry whose level, as text, equals getDefaultRating(). For example,
     * chosen "12" labels only the level-12 row. Each entry's type holds its level as text.
     */
    private fun showRatings() {
        val chosen = viewModel.getDefaultRating()
        show(getString(R.string.parental_control), viewModel.ratings.value.orEmpty().map {
            Section(it.name, if (it.level.toString() == chosen) getString(R.string.selected) else "", it.level.toString())
        })
    }

    override fun onItemClick(item: Section) {
        // The type is parsed back to the level it was built from; the list is redrawn right away,
        // without waiting for ratings to change.
        viewModel.setRating(item.type.toInt())
        showRatings()
    }
}
