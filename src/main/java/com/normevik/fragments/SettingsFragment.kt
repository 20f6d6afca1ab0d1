/*
 * The settings tab lists the CMS settings pages and offers a logout button. The button shows only
 * while a token preference is stored, and a tap asks the view model to log out. State is observed
 * twice: observeState loads the pages when idle, and a second observer handles LOG_OUT.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.platform.PreferenceService
import com.normevik.platform.visible
import com.normevik.viewmodels.SettingsFragmentViewModel
import com.normevik.viewmodels.ViewState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The settings tab: the CMS's settings pages, each opening its screen, and logout.
 */
class SettingsFragment : SettingsListFragment() {

    private val viewModel: SettingsFragmentViewModel by viewModel()
    private val preferenceService: PreferenceService by inject()

    companion object {
        fun newInstance() = SettingsFragment()
    }

    override fun bindViewModel() {
        binding.lifecycleOwner = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the settings item in the navigation as the current one.
        setCheckedNavigation(R.id.settings)
        binding.settingsAction.apply {
            setText(R.string.logout)
            // Checked once, when the view is created; a token stored later does not show the
            // button until the view is created again.
            visible(preferenceService.getPreference(PreferenceService.TOKEN) != null)
            setOnClickListener { viewModel.doLogout() }
        }
    }

    override fun subscribe() {
        observeState(viewModel.state) { viewModel.getSettings() }
        // LOG_OUT matches no branch in observeState, which only hides the spinner, so this
        // observer hides the button and returns to Home.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            // Logged out: the app goes on as a guest, from Home.
            if (it == ViewState.LOG_OUT) {
                binding.settingsAction.visible(false)
                navigator.goToHome()
            }
        })
        // Each page becomes an entry titled by its title with no value; its name becomes the type
        // onItemClick matches, so "HELP" opens help.
        viewModel.settings.observe(viewLifecycleOwner, Observer { pages ->
            show(getString(R.string.settings), pages.map { Section(it.title, "", it.name) })
        })
    }

    override fun onItemClick(item: Section) {
        // Page names other than these five do nothing on tap.
        when (item.type) {
            "ACCOUNT" -> navigator.goToAccountConfig()
            "LANGUAGES" -> navigator.goToLanguages()
            "HELP" -> navigator.goToHelp()
            "FAQ" -> navigator.goToFaq()
            "TERMS" -> navigator.goToTermsAndConditions()
        }
    }
}
