/*
 * Hosts the main screen, where bottom navigation items switch the top bar and use navigator to
 * open home, live TV, guide, on-demand, search and settings. A fixed five-item menu is built
 * first. It is replaced once the view model publishes its menu elements. The view model's state
 * drives the rest: IDLE opens home and requests the bar elements, and the loading indicator stays
 * up only while the state is LOADING.
 */
package com.normevik.activities

import android.content.Context
import android.content.Intent
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.R
import com.normevik.databinding.ActivityMainBinding
import com.normevik.domain.home.menu.MenuResElement
import com.normevik.utils.showIntercom
import com.normevik.viewmodels.MainActivityViewModel
import com.normevik.viewmodels.ViewState
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : ActivityBase<ActivityMainBinding>() {
    private val viewModel: MainActivityViewModel by viewModel()
    /**
     * This is a getter, so every use runs findViewById again; no reference to the view is cached.
     */
    private val bottom_navigation: BottomNavigationView get() = findViewById(R.id.bottom_navigation)

    override fun getResourceLayout(): Int = R.layout.activity_main

    /**
     * The default menu is built first so the bar has items before any view model data arrives. A
     * non-empty "message" extra on the launching intent is shown as an error; an absent or empty
     * one is ignored.
     */
    override fun initializeView() {
        buildDefaultBottomNavigationMenu()
        showIntercom()

        intent.extras?.getString("message")?.let { message ->
            if (message.isNotEmpty()) {
                showErrorMessage(message)
            }
        }
    }

    /**
     * subscribe reaches the view model only through binding.vm. If vm is not set here yet, the
     * safe calls skip both observers.
     */
    override fun bindViewModel() = with(binding) {
        vm = viewModel
        lifecycleOwner = this@MainActivity
    }

    private fun buildDefaultBottomNavigationMenu() {
        bottom_navigation.menu.add(Menu.NONE, R.id.home, 0, R.string.home)
                .setIcon(R.drawable.ic_portada)
        bottom_navigation.menu.add(Menu.NONE, R.id.live, 0, R.string.live)
                .setIcon(R.drawable.ic_tv_directo)
        bottom_navigation.menu.add(Menu.NONE, R.id.vod, 0, R.string.vod)
                .setIcon(R.drawable.ic_series)
        bottom_navigation.menu.add(Menu.NONE, R.id.search, 0, R.string.search)
                .setIcon(R.drawable.ic_search)
        bottom_navigation.menu.add(Menu.NONE, R.id.settings, 0, R.string.settings)
                .setIcon(R.drawable.ic_settings)

        // Home is selected before the listener below is attached, so this does not run the home
        // branch. The first screen comes from the IDLE state instead.
        bottom_navigation.selectedItemId = R.id.home

        // Each known id updates the top bar and then navigates, returning true so the item shows
        // as selected. Unknown ids return false and leave the selection as it was.
        bottom_navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // The default menu has no guide item, so this branch runs only when a dynamic
                // section carries R.id.epg.
                R.id.epg -> {
                    changeTopBar("menu_epg")
                    buildLiveTopbar()
                    navigator.goToEpg()
                    true
                }
                R.id.home -> {
                    changeTopBar("menu_home")
                    navigator.goToHome()
                    true
                }
                R.id.live -> {
                    changeTopBar("menu_live")
                    buildLiveTopbar()
                    navigator.goToTvLive()
                    true
                }
                R.id.search -> {
                    changeTopBar("menu_search")
                    navigator.goToSearch()
                    true
                }
                R.id.settings -> {
                    changeTopBar("menu_settings")
                    navigator.goToSettings()
                    true
                }
                R.id.vod -> {
                    changeTopBar("menu_vod")
                    navigator.goToVod()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Replaces any earlier click listener on the top bar. It is called from the guide and live
     * branches so the top bar's guide and live actions can switch between those two screens.
     */
    private fun buildLiveTopbar() {
        findViewById<Toolbar>(R.id.topbar).setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.epg -> {
                    navigator.goToEpg()
                    true
                }
                R.id.live -> {
                    navigator.goToTvLive()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Clearing drops the default items first. Only the first five sections are then added: seven
     * sections give items for indices 0 to 4 and drop the last two. Each item keeps its section's
     * own group, id, order, title and icon, so an id that matches a listener case keeps that
     * routing.
     */
    private fun buildDynamicBottomNavigationMenu(sections: List<MenuResElement>) {
        bottom_navigation.menu.clear()
        sections.forEachIndexed { index, element ->
            if (index < 5 )
            {
                bottom_navigation.menu.add(element.groupId, element.itemId, element.order, element.titleRes)
                        .setIcon(element.iconRes)
            }
        }
        // The selection is by id, so it picks whichever new item carries R.id.home.
        bottom_navigation.selectedItemId = R.id.home
    }

    override fun subscribe() {
        // Each state first runs its own action. The second when then hides the loading indicator
        // for every state except LOADING, so ERROR shows process_error and then hides the spinner.
        binding.vm?.state?.observe(this, Observer { state ->
            when (state) {
                ViewState.IDLE -> {
                    navigator.goToHome()
                    viewModel.getBottomBarElements()
                }
                ViewState.ERROR -> {
                    showErrorMessage(R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
            }
            when (state) {
                is ViewState.LOADING -> {
                }
                else -> hideLoading()
            }
        })

        // Each emission rebuilds the whole bar from scratch.
        binding.vm?.menuElements?.observe(this, Observer { elements ->
            buildDynamicBottomNavigationMenu(elements)
        })
    }

    /**
     * Titles are matched by item id, so this works on either menu, and ids without a case keep
     * their title. The on-demand item gets vod_section here, not the vod string used when the
     * default menu is built.
     */
    override fun loadTexts() {
        bottom_navigation?.apply {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                when (item.itemId) {
                    R.id.epg -> item.setTitle(R.string.epg)
                    R.id.home -> item.setTitle(R.string.home)
                    R.id.live -> item.setTitle(R.string.live)
                    R.id.search -> item.setTitle(R.string.search)
                    R.id.settings -> item.setTitle(R.string.settings)
                    R.id.vod -> item.setTitle(R.string.vod_section)
                }
            }
        }
    }

    companion object {

        /**
         * The intent has no extras; a caller that wants an error shown must add the "message"
         * extra itself.
         */
        fun getIntent(context: Context) = Intent(context, MainActivity::class.java)

    }
}
