/*
 * Fetches the terms and conditions once the state goes idle.
 */
package com.normevik.fragments

import androidx.lifecycle.Observer
import com.normevik.viewmodels.TermsAndConditionsFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the terms and conditions as the title plus the entries of each page received; taps do
 * nothing, since onItemClick is not overridden.
 */
class TermsAndConditionsFragment : SettingsListFragment() {

    private val viewModel: TermsAndConditionsFragmentViewModel by viewModel()

    companion object {
        fun newInstance() = TermsAndConditionsFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        observeState(viewModel.state) { viewModel.getTermsAndConditions() }
        viewModel.termsAndConditions.observe(viewLifecycleOwner, Observer { show(it.title, it.items) })
    }
}
