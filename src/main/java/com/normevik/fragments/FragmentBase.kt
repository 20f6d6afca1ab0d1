/*
 * Gives every fragment a shared setup and shortcuts to its host activity. onCreateView hides the
 * default toolbar, inflates the data-binding layout returned by getResourceLayout, then calls
 * bindViewModel and subscribe in that order, so both can use binding. The toolbar, loader, text
 * and navigation helpers cast the activity to ActivityBase and forward the call, so the host must
 * be an ActivityBase. The snackbar helpers attach to the fragment's view and show nothing while it
 * is null.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.normevik.R
import com.normevik.activities.ActivityBase
import com.normevik.platform.Navigator
import com.normevik.utils.setMaxLines
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * This base fragment is responsible to handle the common logic between all of fragments
 */
@SuppressWarnings("TooManyFunctions")
abstract class FragmentBase<T : ViewDataBinding> : Fragment() {

    lateinit var binding: T

    /**
     * Koin resolves this on first access with the current activity as its parameter, so it must
     * first be read while the fragment is attached.
     */
    val navigator: Navigator by inject { parametersOf(activity) }

    abstract fun getResourceLayout(): Int

    abstract fun bindViewModel()

    abstract fun subscribe()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subclasses that show a toolbar do so later, in onViewCreated, after this reset.
        hideViewDefaultToolbar()
        binding = DataBindingUtil.inflate(inflater, getResourceLayout(), container, false)
        bindViewModel()
        subscribe()

        return binding.root
    }

    open fun showLoading() {
        (activity as ActivityBase<*>).showLoading()
    }

    open fun showViewDefaultToolbar(title: String) {
        (activity as ActivityBase<*>).showViewDefaultToolbar(title)
    }

    open fun showViewDefaultToolbar(title: Int) {
        (activity as ActivityBase<*>).showViewDefaultToolbar(title)
    }

    open fun hideViewDefaultToolbar() {
        (activity as ActivityBase<*>).hideViewDefaultToolbar()
    }

    open fun hideLoading() {
        (activity as ActivityBase<*>).hideLoading()
    }

    open fun reloadText() {
        (activity as ActivityBase<*>).loadTexts()
    }

    fun showMessage(stringRes: Int) {
        view?.let {
            // Success style: up to four lines on the colorSuccess background.
            Snackbar.make(it, stringRes, Snackbar.LENGTH_LONG).setMaxLines(4).apply {
                view.setBackgroundColor(
                    resources.getColor(R.color.colorSuccess)
                )
            }.show()
        }
    }

    fun showErrorMessage(stringRes: Int) {
        view?.let {
            Snackbar.make(it, stringRes, Snackbar.LENGTH_LONG).apply {
                view.setBackgroundColor(
                    resources.getColor(R.color.red)
                )
            }.show()
        }
    }

    /**
     * Plain variant with the default snackbar colours and line limit.
     */
    fun showMessage(message: String) {
        view?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Default error handling, which subclasses may override.
     */
    open fun handleErrorMessage() {
        showErrorMessage(R.string.process_error)
    }

    /**
     * Marks the same id as checked in both the bottom navigation and the top bar.
     */
    fun setCheckedNavigation(id: Int) {
        (activity as ActivityBase<*>).setCheckedBottomNavigation(id)
        (activity as ActivityBase<*>).setCheckedTopBar(id)
    }

    fun unCheckTopBar(id: Int) {
        (activity as ActivityBase<*>).setCheckedTopBar(id, false)
    }

    fun displayTopBarImage(): Boolean {
        return (activity as ActivityBase<*>).showImageTopBar()
    }

    open fun hideMyTvItem() {
        (activity as ActivityBase<*>).hideMyTvItem()
    }

    open fun showMyTvItem() {
        (activity as ActivityBase<*>).showMyTvItem()
    }
}
