/*
 * Fetches the FAQ when the state goes idle and replaces the title and entries with each page that
 * arrives. Taps do nothing, since onItemClick keeps the base's empty body.
 */
package com.normevik.fragments

import androidx.lifecycle.Observer
import com.normevik.viewmodels.FaqFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The frequent questions, each over its answer.
 */
class FaqFragment : SettingsListFragment() {

    private val viewModel: FaqFragmentViewModel by viewModel()

    companion object {
        fun newInstance() = FaqFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        observeState(viewModel.state) { viewModel.getFaq() }
        viewModel.faq.observe(viewLifecycleOwner, Observer { show(it.title, it.items) })
    }
}
