/*
 * Runs the sign-in screen: it enables the login button only while both fields hold text, sends the
 * credentials to the view model, and then reacts to a chain of observed results. A successful
 * login either asks for live info about an asset named by the launch intent's "url" and "id"
 * extras, or goes straight to choosing by product count. With no products it opens main, with
 * several it opens the product list, and with one it saves that product and asks for devices. The
 * devices result then opens main or the video player. The stored login response and
 * assetVideoPlayer are shared across these observers, so the login must be stored before live info
 * is requested.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.common.base.Strings
import com.normevik.BuildConfig
import com.normevik.R
import com.normevik.chromecast.ChromecastUtils
import com.normevik.databinding.ActivityLoginBinding
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.IAsset
import com.normevik.domain.login.LoginResponseApi
import com.normevik.domain.login.Product
import com.normevik.platform.PreferenceService
import com.normevik.viewmodels.LoginActivityViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : ActivityBase<ActivityLoginBinding>() {
    /**
     * Supplied through Koin's viewModel delegate; bindViewModel also hands it to the layout
     * binding.
     */
    private val viewModel: LoginActivityViewModel by viewModel()
    /**
     * Assigned in the login observer before getLiveInfo is called; the live-info observer reads it
     * later.
     */
    private lateinit var login: LoginResponseApi
    /**
     * Filled from the intent extras and the live-info result, then read by the devices observer to
     * pick its destination.
     */
    private var assetVideoPlayer = AssetLive()

    override fun getResourceLayout(): Int {
        return R.layout.activity_login
    }

    override fun loadTexts() {

    }

    override fun initializeView() {
        // checkFieldsForEmptyValues runs once here so the button starts in the right state before
        // any typing.
        configureClickListeners()
        checkFieldsForEmptyValues()
    }

    private fun configureClickListeners() {
        findViewById<Button>(R.id.btLogin).setOnClickListener {
            // The user name is trimmed but the password is sent exactly as typed.
            viewModel.doLogin(
                findViewById<EditText>(R.id.etUser).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.etPassword).text.toString()
            )
            hideKeyboard()
        }

        findViewById<TextView>(R.id.tvLoginForgot).setOnClickListener {
            remember()
        }

        findViewById<Button>(R.id.btRegister).setOnClickListener {
            register()
        }

        findViewById<EditText>(R.id.etUser).addTextChangedListener(mTextWatcher)
        findViewById<TextInputEditText>(R.id.etPassword).addTextChangedListener(mTextWatcher)
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        // Setting the lifecycle owner lets the layout's data-binding expressions follow the view
        // model's LiveData.
        binding.lifecycleOwner = this
    }

    override fun subscribe() {
        binding.vm?.state?.observe(this as LifecycleOwner, Observer<ViewState> { state ->
            when (state) {
                ViewState.IDLE -> {
                }
                ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
            }

            // Every state other than LOADING hides the loading indicator, so both ERROR and IDLE
            // clear it.
            if (state !is ViewState.LOADING) {
                hideLoading()
            }
        })

        binding.vm?.stateLogin?.observe(
            this as LifecycleOwner,
            Observer<LoginResponseApi> { api ->
                if (api.response.status != "SUCCESS" && api.response.status != "SUCCESS-TOKEN") {
                    showErrorMessage(R.string.user_error)
                    setErrorColor()
                } else {
                    // getString returns null for a missing extra, so both values may end up null
                    // despite starting as "".
                    var id: String? = ""
                    var url: String? = ""

                    val extras = intent.extras
                    extras?.let {
                        url = it.getString("url")
                        id = it.getString("id")
                    }

                    login = api
                    // Both extras must be present and non-empty; if either is missing, the code
                    // ignores the asset and moves on to choosing by product count.
                    if (url != null && id != null && url!!.isNotEmpty() && id!!.isNotEmpty()) {
                        assetVideoPlayer.uri = url!!
                        assetVideoPlayer.id = id!!
                        viewModel.getLiveInfo(assetVideoPlayer)
                        // While ChromecastUtils.getSession() returns a session, the activity
                        // finishes right after requesting the live info.
                        if (ChromecastUtils.getSession() != null) {
                            finish()
                        }
                    } else {
                        // Example: a response with two products gives 2 and falls to the else
                        // branch, which opens the product list with no asset.
                        when (checKProducts(api.products)) {
                            0 -> {
                                navigator.gotToMain()
                            }
                            1 -> {
                                // With exactly one product, its ids are saved without asking the
                                // user, and the device check decides where to go next.
                                savePreferences(
                                    api.products?.get(0)?.idProduct,
                                    api.products?.get(0)?.idAccount,
                                    api.products?.get(0)?.identifier
                                )
                                viewModel.getDevices()
                            }
                            else -> {
                                api.products?.let { it -> navigator.goToProducts(it, null) }
                            }
                        }
                    }
                }
            },
        )

        binding.vm?.stateLiveInfo?.observe(this as LifecycleOwner, Observer<IAsset> { asset ->
            if (!asset.uri.isNullOrEmpty()) {
                // An asset with a URI goes on to video, either directly or through product
                // selection; with no URI the branch below uses the same product rules but routes
                // toward main.
                when (checKProducts(login.products)) {
                    0 -> {
                        navigator.goToVideo(asset)
                    }
                    1 -> {
                        // Copies the URI from the live-info result into the shared asset, so the
                        // devices observer can later open that asset in the player.
                        assetVideoPlayer.uri = asset.uri!!
                        savePreferences(
                            login.products?.get(0)?.idProduct,
                            login.products?.get(0)?.idAccount,
                            login.products?.get(0)?.identifier
                        )
                        viewModel.getDevices()
                    }
                    else -> {
                        login.products?.let { it -> navigator.goToProducts(it, asset) }
                    }
                }
            } else {
                when (checKProducts(login.products)) {
                    0 -> {
                        navigator.gotToMain()
                    }
                    1 -> {
                        // Clears the shared asset's URI because the live info returned none.
                        assetVideoPlayer.uri = ""
                        savePreferences(
                            login.products?.get(0)?.idProduct,
                            login.products?.get(0)?.idAccount,
                            login.products?.get(0)?.identifier
                        )
                        viewModel.getDevices()
                    }
                    else -> {
                        login.products?.let { it -> navigator.goToProducts(it, null) }
                    }
                }
            }
        })

        binding.vm?.stateDevices?.observe(this as LifecycleOwner, Observer<String> { devices ->
            if (devices == "0") {
                if (assetVideoPlayer.url.isNullOrEmpty()) {
                    navigator.gotToMain()
                } else {
                    navigator.goToVideo(assetVideoPlayer)
                }
            } else {
                val error = getString(R.string.process_error_product)
                showErrorMessage("$error$devices")
            }
        })
    }

    /**
     * Each value is saved under its own key only when it is not null, so a null id leaves that key
     * untouched.
     */
    private fun savePreferences(idProduct: String?, idAccount: String?, identifier: String?) {
        idProduct?.let {
            preferenceService.savePreference(
                PreferenceService.IDPRODUCT,
                idProduct
            )
        }
        idAccount?.let {
            preferenceService.savePreference(
                PreferenceService.IDACCOUNT,
                idAccount
            )
        }
        identifier?.let {
            preferenceService.savePreference(
                PreferenceService.IDENTIFIER,
                identifier
            )
        }

    }

    /**
     * Returns 0 for a null or empty list, otherwise the list size, so callers can treat null and
     * empty alike.
     */
    private fun checKProducts(products: List<Product>?): Int {
        return if (products.isNullOrEmpty()) {
            0
        } else {
            products.size
        }
    }

    protected fun setErrorColor() {
        // The same red is applied to text, hint and background on both fields.
        val color = resources.getColor(R.color.red)
        findViewById<EditText>(R.id.etUser).setHintTextColor(color)
        findViewById<TextInputEditText>(R.id.etPassword).setHintTextColor(color)
        findViewById<EditText>(R.id.etUser).setTextColor(color)
        findViewById<TextInputEditText>(R.id.etPassword).setTextColor(color)
        findViewById<EditText>(R.id.etUser).setBackgroundResource(R.drawable.edittext_background_ko)
        findViewById<TextInputEditText>(R.id.etPassword).setBackgroundResource(R.drawable.edittext_background_ko)
    }

    /**
     * Показываем страницу регистрации
     */
    private fun register() {
        navigator.goToWebView(BuildConfig.REGISTER_LINK)
    }

    /**
     * Показываем страницу восстановления пароля
     */
    private fun remember() {
        // Uses the configured forgotten-password link in a web view when it is set, otherwise the
        // app's own password-recovery screen.
        if (BuildConfig.FORGOTTEN_PASS_LINK != null) {
            navigator.goToWebView(BuildConfig.FORGOTTEN_PASS_LINK)
        } else {
            navigator.goToRememberPassword()
        }
    }

    protected fun checkFieldsForEmptyValues() {
        val username = findViewById<EditText>(R.id.etUser).text.toString()
        val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString()
        var btLogin = findViewById<Button>(R.id.btLogin)
        // The button is enabled only when both fields are non-empty; these values are not trimmed.
        if (Strings.isNullOrEmpty(username).not() && Strings.isNullOrEmpty(password).not()) {
            btLogin.isEnabled = true
        } else {
            btLogin.isEnabled = false
        }
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        // Re-checks the button after every edit to either field, since both fields share this
        // watcher.
        override fun afterTextChanged(editable: Editable) {
            checkFieldsForEmptyValues()
        }
    }

    companion object {
        /**
         * Builds the intent that starts this screen, with no extras; the "url" and "id" extras
         * read after login have to be added by the caller.
         */
        fun getIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }

}
