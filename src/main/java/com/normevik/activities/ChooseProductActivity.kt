/*
 * Shows the products passed in the launching intent so the user can pick one, then moves on once
 * the view model's device check returns. Tapping a product stores its ids in preferences and calls
 * getDevices(). The stateDevices result decides where to go: "0" opens the video for the optional
 * asset extra, or the main screen if there is none. Any other code shows an error with that code.
 * Both the toolbar back button and the system back action clear the stored session and return to
 * login.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.R
import com.normevik.adapters.ProductAdapter
import com.normevik.databinding.ActivityChooseProductBinding
import com.normevik.domain.channel.IAsset
import com.normevik.domain.login.Product
import com.normevik.platform.PreferenceService
import com.normevik.viewmodels.ChooseProductActivityViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

open class ChooseProductActivity : ActivityBase<ActivityChooseProductBinding>() {

    private val viewModel: ChooseProductActivityViewModel by viewModel()
    private lateinit var viewAdapter: ProductAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    private var asset: IAsset? = null

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, ChooseProductActivity::class.java)
        }
    }

    override fun getResourceLayout(): Int {
        return R.layout.activity_choose_product
    }

    override fun initializeView() {
        configureRecycler()
        findViewById<ImageButton>(R.id.backButtonToolbar)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                removeToken()
                navigator.goToLogin(null)
            }
        }

        // The intent must carry "products". If it is absent, the null from extras cannot be cast
        // to the non-null list type and the cast throws.
        val data: List<Product> =
            intent.extras?.get("products") as List<Product>

        // The asset is optional. When it is absent, a successful device check leads to the main
        // screen instead of the video.
        if (intent.extras?.get("asset") != null) {
            asset = intent.extras?.get("asset") as IAsset
        }
        viewAdapter.setItems(data.toMutableList())
    }

    /**
     * Clears the token, both stored credentials and the OTT token, so that returning to login
     * leaves no saved session behind.
     */
    private fun removeToken(){
        preferenceService.removePreference(
            PreferenceService.TOKEN
        )
        preferenceService.removePreference(
            PreferenceService.USERNAME
        )
        preferenceService.removePreference(
            PreferenceService.PASSWORD
        )
        preferenceService.removePreference(
            PreferenceService.TOKEN_OTT
        )
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        // IDLE shows nothing, ERROR shows a message and LOADING shows the spinner. The check below
        // hides the spinner for every state other than LOADING, IDLE included.
        binding.vm?.state?.observe(this, Observer { state ->
            if (state != ViewState.IDLE) {
                when (state) {
                    ViewState.ERROR ->  showErrorMessage(R.string.process_error)
                    ViewState.LOADING -> showLoading()
                }
            }
            if (state !is ViewState.LOADING) hideLoading()
        })
        binding.vm?.stateDevices?.observe(this, Observer { codeResult ->
            if (codeResult == "0") {
                asset?.let { asset ->
                    navigator.goToVideo(asset)
                } ?: navigator.gotToMain()
            }else{
                showErrorMessage(getString(R.string.process_error_product)+ codeResult)
            }
        })
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(this)
        // The chosen product's three ids are saved before getDevices() is called, so they are
        // already stored when the request starts.
        viewAdapter = ProductAdapter {
            preferenceService.savePreference(PreferenceService.IDPRODUCT, it.idProduct)
            preferenceService.savePreference(PreferenceService.IDACCOUNT, it.idAccount)
            preferenceService.savePreference(PreferenceService.IDENTIFIER, it.identifier)
            viewModel.getDevices()
        }
        findViewById<RecyclerView>(R.id.products_container).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun loadTexts() {}

    /**
     * Resets the state to IDLE, which hides any spinner, so a resumed screen does not keep a
     * leftover error or loading state.
     */
    override fun onResume() {
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    override fun onBackPressed() {
        removeToken()
        navigator.goToLogin(null)
    }
}
