/*
 * Lists the help options once the state goes idle and turns a tap on a phone or email entry into a
 * deep link for the navigator.
 */
package com.normevik.fragments

import androidx.lifecycle.Observer
import com.normevik.domain.settings.Section
import com.normevik.viewmodels.HelpFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The help page: how to reach the service; a tap calls or writes.
 */
class HelpSettingsFragment : SettingsListFragment() {

    private val viewModel: HelpFragmentViewModel by viewModel()

    companion object {
        fun newInstance() = HelpSettingsFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        observeState(viewModel.state) { viewModel.getHelpElements() }
        // The LiveData that getHelpOptions() returns is observed here, and each value refreshes
        // the title and entries.
        viewModel.getHelpOptions().observe(viewLifecycleOwner, Observer { show(it.title, it.items) })
    }

    override fun onItemClick(item: Section) {
        // The link is the prefix plus the entry value, so "123" becomes "tel:123"; other types do
        // nothing.
        when (item.type) {
            "PHONE" -> navigator.goToDeepLink("tel:" + item.values)
            "EMAIL" -> navigator.goToDeepLink("mailto:" + item.values)
        }
    }
}
