/*
 * Loads the account page once the view model's state goes idle. It lists the page's entries by
 * title only, and a tap is routed by entry type to the matching screen.
 */
package com.normevik.fragments

import androidx.lifecycle.Observer
import com.normevik.domain.settings.Section
import com.normevik.viewmodels.AccountSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The account page: profile, devices, password and parental control, each opening its screen.
 */
class AccountSettingsFragment : SettingsListFragment() {

    private val viewModel: AccountSettingsViewModel by viewModel()

    companion object {
        fun newInstance() = AccountSettingsFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        observeState(viewModel.state) { viewModel.getSettings() }
        // Values are blanked so each row hides its value line and only the titles show.
        viewModel.config.observe(viewLifecycleOwner, Observer { show(it.title, it.items.map { entry -> entry.copy(values = "") }) })
    }

    override fun onItemClick(item: Section) {
        // Entry types other than these four do nothing on tap.
        when (item.type) {
            "PROFILE" -> navigator.goToProfile()
            "DEVICES" -> navigator.goToDevices()
            "PASSWORD" -> navigator.goToNewPassword()
            "PARENTAL" -> navigator.goToParentalRating()
        }
    }
}
