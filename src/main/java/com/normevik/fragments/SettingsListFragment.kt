package com.normevik.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.adapters.SettingsAdapter
import com.normevik.databinding.FragmentSettingsBinding
import com.normevik.domain.settings.Section
import com.normevik.viewmodels.ViewState

/**
 * A settings screen: a title over a list of entries; a tap on an entry goes to [onItemClick].
 */
abstract class SettingsListFragment : FragmentBase<FragmentSettingsBinding>() {

    protected val adapter = SettingsAdapter { onItemClick(it) }

    override fun getResourceLayout(): Int = R.layout.fragment_settings

    protected open fun onItemClick(item: Section) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.settingsList.adapter = adapter
    }

    /**
     * Shows the spinner while the screen's state is LOADING and the error message on ERROR.
     */
    protected fun observeState(state: LiveData<ViewState>, onIdle: () -> Unit) {
        state.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.IDLE -> onIdle()
                ViewState.ERROR -> showErrorMessage(R.string.process_error)
                ViewState.LOADING -> showLoading()
            }
            if (it !is ViewState.LOADING) hideLoading()
        })
    }

    protected fun show(title: String, items: List<Section>) {
        binding.settingsTitle.text = title
        adapter.setItems(items)
    }
}
