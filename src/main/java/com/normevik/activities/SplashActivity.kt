/*
 * Splash screen that loads the app configuration before moving on. Both observers are reached
 * through binding.vm, so bindViewModel must have set it before subscribe runs, or the safe calls
 * register nothing. When the state is IDLE, the cache is reset and then the configuration is
 * requested. Once stateConfigurations reports true, the app goes to the main screen.
 */
package com.normevik.activities

import androidx.lifecycle.Observer
import com.normevik.R
import com.normevik.databinding.ActivitySplashBinding
import com.normevik.viewmodels.SplashActivityViewModel
import com.normevik.viewmodels.ViewState
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Splash Activity - Loads initial logic of the application.
 */
open class SplashActivity : ActivityBase<ActivitySplashBinding>() {

    /**
     * Lazy with no synchronization; it is first read in bindViewModel.
     */
    private val viewModel: SplashActivityViewModel
            by lazy(LazyThreadSafetyMode.NONE) { getViewModel<SplashActivityViewModel>() }

    override fun subscribe() {
        binding.vm?.state?.observe(this, Observer<ViewState> { state ->
            when {
                state == ViewState.IDLE -> {
                    // The cache is cleared before the configuration request starts.
                    viewModel.resetCache()
                    viewModel.getConfiguration()
                }
                state == ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                state == ViewState.LOADING -> {
                    showLoading()
                }
            }
        })
        // Leaves the splash once the configuration has been loaded.
        binding.vm?.stateConfigurations?.observe(this, Observer<Boolean> { configured ->
            if (configured == true) {
                navigator.gotToMain()
                // finish removes the splash from the back stack, so Back from the main screen does
                // not return here.
                finish()
            }
        })
    }

    override fun loadTexts() {
    }

    override fun initializeView() {
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun getResourceLayout(): Int {
        return R.layout.activity_splash
    }
}
