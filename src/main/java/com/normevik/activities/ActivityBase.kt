/*
 * Base for data-binding activities: onCreate inflates the layout from getResourceLayout into
 * binding, runs the subclass hooks bindViewModel, initializeView and subscribe in that order, then
 * installs the toolbar and calls loadTexts. It manages the shared top bar menu. Its My TV entry
 * shows only when a token preference is stored and either the Home tab is selected or the tag is
 * menu_home. A cast route button is wired into each inflated menu. It also offers snackbar
 * messages, a loading overlay, keyboard hiding and bottom navigation selection, several of which
 * skip silently when their view is absent.
 */
package com.normevik.activities

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.normevik.R
import com.normevik.platform.Navigator
import com.normevik.platform.PreferenceService
import com.normevik.utils.LocaleHelper
import com.normevik.utils.hide
import com.normevik.utils.setMaxLines
import com.normevik.utils.show
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class ActivityBase<T : ViewDataBinding> : AppCompatActivity() {

    val navigator: Navigator by inject { parametersOf(this) }

    val preferenceService: PreferenceService by inject()

    /**
     * Assigned in onCreate before any subclass hook runs; because it is lateinit, reading it
     * earlier throws.
     */
    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that bindViewModel, initializeView and subscribe can all reach binding.
        binding = DataBindingUtil.setContentView(this, getResourceLayout())
        bindViewModel()
        initializeView()
        subscribe()
        // The toolbar is looked up only after the subclass hooks have run; a layout without
        // R.id.topbar gets no support action bar.
        setTopBar()
        loadTexts()
    }


    private fun setTopBar() {
        if (findViewById<Toolbar>(R.id.topbar) != null) {
            // Clears the activity title so the support action bar shows no label text on the
            // toolbar.
            title = ""
            setSupportActionBar(findViewById<Toolbar>(R.id.topbar))
        }
    }


    protected fun initializeFragmentContainer(@IdRes containerId: Int,
                                              fragment: Fragment)
    {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container, so two calls leave only the
        // second fragment; commit schedules the change rather than applying it at once.
        transaction.replace(containerId, fragment)
        transaction.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the LocaleHelper locale on every configuration change, as App does for the
        // application context.
        LocaleHelper.setLocale(this)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.topbar, menu)
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext,
            menu, R.id.media_route_menu_item
        )
        findViewById<Toolbar>(R.id.topbar)?.run {
            menu?.findItem(R.id.mytv_item)?.run {
                val bottomNav = this@ActivityBase.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                // Hidden by default; it becomes visible only when a bottom navigation exists with
                // Home selected and a token is stored, so on any other tab or layout it stays
                // hidden.
                isVisible = false
                if (bottomNav != null) {
                    if (bottomNav.selectedItemId == R.id.home) {
                        // My TV is offered on Home to a logged-in user.
                        isVisible = preferenceService.getPreference(PreferenceService.TOKEN) != null
                    }
                }
            }
        }

        return true
    }


    protected open fun changeTopBar(topBarByTag: String?) {
        if (topBarByTag == null) return
        // Clearing first makes the inflation below replace the items instead of appending them;
        // the layout must contain R.id.topbar.
        findViewById<Toolbar>(R.id.topbar).menu.clear()
        when(topBarByTag){
            "menu_home"->{
                menuInflater.inflate(R.menu.topbar,findViewById<Toolbar>(R.id.topbar).menu)
            }
            "menu_live","menu_epg"->{
                // Live and EPG tags get the standard menu when the bottom navigation has an epg
                // item, and live_topbar otherwise. For example, menu_live with no epg item in the
                // bottom navigation inflates live_topbar.
                if (showImageTopBar())
                    menuInflater.inflate(R.menu.topbar,findViewById<Toolbar>(R.id.topbar).menu)
                else
                    menuInflater.inflate(R.menu.live_topbar,findViewById<Toolbar>(R.id.topbar).menu)
            }
            else -> {
                menuInflater.inflate(R.menu.topbar,findViewById<Toolbar>(R.id.topbar).menu)
            }
        }
        toolbarClickListener()
        findViewById<Toolbar>(R.id.topbar)?.run {
            menu?.findItem(R.id.mytv_item)?.run {
                // Unlike onCreateOptionsMenu, visibility here depends on the tag, not the selected
                // bottom tab: only menu_home with a stored token shows My TV.
                isVisible = false
                if (topBarByTag == "menu_home") {
                    isVisible = preferenceService.getPreference(PreferenceService.TOKEN) != null
                }
            }
        }
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext,
            findViewById<Toolbar>(R.id.topbar).menu, R.id.media_route_menu_item
        )
    }

    /**
     * Shows the back button, which calls onBackPressed, and shows the title from a string
     * resource; the String overload below does the same with literal text, and each overload skips
     * any view it cannot find.
     */
    open fun showViewDefaultToolbar(title: Int) {
        findViewById<ImageButton>(R.id.backButtonToolbar)?.run {
            visibility = View.VISIBLE
            setOnClickListener {
                onBackPressed()
            }
        }


        findViewById<TextView>(R.id.toolbar_title)?.run {
            visibility = View.VISIBLE
            setText(title)
        }

    }

    open fun showViewDefaultToolbar(title: String) {
        findViewById<ImageButton>(R.id.backButtonToolbar)?.run {
            visibility = View.VISIBLE
            setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<TextView>(R.id.toolbar_title)?.run {
            visibility = View.VISIBLE
            setText(title)
        }

    }

    open fun hideViewDefaultToolbar() {
        findViewById<ImageButton>(R.id.backButtonToolbar)?.run {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.toolbar_title)?.run {

            visibility = View.GONE
        }

    }

    /**
     * True when the bottom navigation menu contains an epg item; the layout must contain
     * R.id.bottom_navigation.
     */
    fun showImageTopBar(): Boolean {
        return findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.epg) != null
    }


    fun setCheckedTopBar(itemId: Int,check:Boolean = true) {
        val menuItem = findViewById<Toolbar>(R.id.topbar).menu.findItem(itemId)
        menuItem?.run {
            // Recolours the item by wrapping its title in a span over the whole text, accent when
            // checked and white otherwise; an id missing from the menu is ignored.
            val s = SpannableString(title)
            if (check)
                s.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorAccent)), 0, s.length, 0)
            else
                s.setSpan(ForegroundColorSpan(resources.getColor(R.color.white)), 0, s.length, 0)
            title = s
        }
    }


    open fun hideMyTvItem() {
        findViewById<Toolbar>(R.id.topbar)?.run {
            menu?.findItem(R.id.mytv_item)?.run {
                isVisible = false
            }
        }
    }


    open fun showMyTvItem() {
        preferenceService.getPreference(PreferenceService.TOKEN)
    }

    protected abstract fun initializeView()

    protected abstract fun bindViewModel()

    @LayoutRes
    protected abstract fun getResourceLayout(): Int

    protected abstract fun subscribe()

    abstract fun loadTexts()

    fun showLoading() {
        findViewById<FrameLayout>(R.id.progress_overlay)?.show()
    }

    fun hideLoading() {
        findViewById<FrameLayout>(R.id.progress_overlay)?.hide()
    }

    fun hideKeyboard() {
        // Hides the keyboard using the focused view's window token; when nothing has focus,
        // nothing is hidden.
        val view = currentFocus
        if (view != null) {
            (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showMessage(message: Int) {
        val view = findViewById<View>(android.R.id.content)
        if (view != null) {
            // Success snackbar: allows up to four lines on the success colour, while the String
            // overload below keeps the default styling.
            val snack = Snackbar.make(view, message, Snackbar.LENGTH_LONG).setMaxLines(4)
            val sbView = snack.view
            sbView.setBackgroundColor(resources.getColor(R.color.colorSuccess))
            snack.show()
        }
    }

    fun showErrorMessage(message: Int) {
        val view = findViewById<View>(android.R.id.content)
        if (view != null) {
            val sbView = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            // Error snackbars in both overloads use a red background and LENGTH_LONG.
            sbView.view.setBackgroundColor(resources.getColor(R.color.red))
            sbView.show()
        }
    }

    fun showErrorMessage(message: String) {
        val view = findViewById<View>(android.R.id.content)
        if (view != null) {
            val sbView = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            sbView.view.setBackgroundColor(resources.getColor(R.color.red))
            sbView.show()
        }
    }

    fun showMessage(message: String) {
        val view = findViewById<View>(android.R.id.content)
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
        }
    }

    fun setCheckedBottomNavigation(itemId: Int) {
        // Writes the selection only when it differs from the current item, so the current
        // selection is not applied again.
        if (itemId != findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId) {
            findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = itemId
        }
    }

    private fun toolbarClickListener() {

        (findViewById<View>(R.id.topbar) as Toolbar).setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.mytv_item -> {
                    navigator.goToMyTv()
                }
            }
            true
        }
    }

}
