/*
 * Shows a fixed two-entry profile with the user name and the chosen parental rating from the view
 * model. The entries are built in subscribe without waiting on any state, and a tap does nothing
 * because onItemClick keeps the base's empty body.
 */
package com.normevik.fragments

import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.viewmodels.ProfileFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The user's profile: the user name and the parental rating chosen.
 */
class ProfileFragment : SettingsListFragment() {

    private val viewModel: ProfileFragmentViewModel by viewModel()

    companion object {
        fun newInstance() = ProfileFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        show(getString(R.string.profile), listOf(
            Section(getString(R.string.user_hint), viewModel.getProfileName(), "USER"),
            Section(getString(R.string.parental_control), viewModel.getPr(), "PARENTAL")
        ))
    }
}
