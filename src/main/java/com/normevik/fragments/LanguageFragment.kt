/*
 * Lists the languages once the state goes idle. A tap sets the chosen language code as the locale
 * and hands it to the view model. The screen's texts reload on each value of languageSelected, not
 * on the tap itself.
 */
package com.normevik.fragments

import androidx.lifecycle.Observer
import com.normevik.domain.settings.Section
import com.normevik.utils.LocaleHelper
import com.normevik.viewmodels.LanguageFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The languages of the app; a tap switches the app to that language.
 */
class LanguageFragment : SettingsListFragment() {

    private val viewModel: LanguageFragmentViewModel by viewModel()

    companion object {
        fun newInstance() = LanguageFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        observeState(viewModel.state) { viewModel.getLanguages() }
        viewModel.languages.observe(viewLifecycleOwner, Observer { show(it.title, it.items) })
        viewModel.languageSelected.observe(viewLifecycleOwner, Observer { reloadText() })
    }

    override fun onItemClick(item: Section) {
        // The locale is set on both the fragment's context and its activity before the view model
        // hears of the change.
        LocaleHelper.setNewLocale(requireContext(), item.values)
        LocaleHelper.setNewLocale(requireActivity(), item.values)
        viewModel.refresh(item.values)
    }
}
