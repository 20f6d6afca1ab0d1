/*
 * Runs the login, password reset, registration and settings screens against the Backend that
 * BackendTest starts. Each test checks both what the screens show and what the backend then holds
 * for household HH-1001. The helpers drive views directly: loginScreen fills in and submits the
 * form, started waits for the next activity the app launches, and open walks the settings tab of a
 * Main that is built lazily. Most steps poll with waitUntil, because the app's requests finish in
 * background work.
 */
package com.normevik.activities

import android.app.Activity
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.BackendTest
import com.normevik.R
import com.normevik.fragments.SettingsFragment
import com.normevik.platform.PreferenceService
import com.normevik.utils.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

class AccountScreensTest : BackendTest() {

    /**
     * The login button must stay disabled until both fields are filled. Both states are checked
     * before the click. The screen is returned so its messages can be read.
     */
    private fun loginScreen(user: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertFalse(screen.findViewById<Button>(R.id.btLogin).isEnabled)
        screen.findViewById<EditText>(R.id.etUser).setText(user)
        screen.findViewById<EditText>(R.id.etPassword).setText(password)
        assertTrue(screen.findViewById<Button>(R.id.btLogin).isEnabled)
        screen.findViewById<Button>(R.id.btLogin).performClick()
        return screen
    }

    /**
     * Reads the snackbar text from the window's views. It is null while no snackbar is shown.
     */
    private fun message(screen: Activity) =
        screen.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * Peeking leaves the intent queued, so a later startedActivity can still take it and build
     * that activity.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).let { app ->
        waitUntil { app.peekNextStartedActivity() != null }
        app.peekNextStartedActivity().component!!.className
    }

    @Test
    fun `a wrong password shows the error and a right one reaches Main with the device registered`() {
        val wrong = loginScreen(USER, "nope")
        waitUntil { message(wrong) != null }
        // A wrong password shows a snackbar with the user_error text.
        assertEquals(wrong.getString(R.string.user_error), message(wrong))
        loginScreen(USER, PASSWORD)
        assertEquals(MainActivity::class.java.name, started())
        // The backend registered this device with its ID uppercased, so "a1b2c3d4e5" is stored as
        // "A1B2C3D4E5". It is the household's only terminal.
        assertEquals(DEVICE_ID.uppercase(), backend.terminals("HH-1001").single().asJsonObject["serialNumber"].asString)
        assertEquals("ID-1001", preferences.getPreference(PreferenceService.IDENTIFIER))
    }

    @Test
    fun `with two products the choice screen appears`() {
        loginScreen("ben@normevik.example", "secret2")
        started()
        // started() only waits. startedActivity then takes the intent, checks that it is the
        // choice screen and builds that screen.
        val choice = startedActivity<ChooseProductActivity>()
        val products = choice.findViewById<RecyclerView>(R.id.products_container)
        waitUntil { products.childCount == 2 }
        // Choosing the second of the two products stores P-3 as the product and goes on to Main.
        products.getChildAt(1).performClick()
        assertEquals(MainActivity::class.java.name, started())
        assertEquals("P-3", preferences.getPreference(PreferenceService.IDPRODUCT))
    }

    @Test
    fun `the forgotten-password link asks the backend for a reset, and register opens its page`() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.tvLoginForgot).performClick()
        val remember = startedActivity<RememberActivity>()
        remember.findViewById<EditText>(R.id.etUser).setText(USER)
        remember.findViewById<Button>(R.id.btRemember).performClick()
        val result = remember.findViewById<TextView>(R.id.tvResult)
        // The reset request finishes in the background, so the test waits for the result text to
        // fill in.
        waitUntil { result.text.isNotEmpty() }
        assertEquals("A link to reset the password was sent to $USER", result.text.toString())

        // The login screen built earlier is still usable under Robolectric after Remember was
        // started.
        screen.findViewById<Button>(R.id.btRegister).performClick()
        val page = startedActivity<WebViewActivity>()
        val url = shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(url.endsWith("/register"))
        // Fetching the loaded URL over HTTP shows the backend serves the registration page there.
        assertTrue(URL(url).readText().contains("Create an account"))
    }

    /**
     * Main is built on first use only, so tests that never touch settings start no Main.
     */
    private val main by lazy { startMain().get() }

    /**
     * The fragment shown in frame_layout. requireView needs it to have a view.
     */
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.frame_layout)!!.requireView()

    /**
     * Null on pages that have no settings_title view.
     */
    private fun title() = shown().findViewById<TextView>(R.id.settings_title)?.text?.toString()

    /**
     * A (title, value) pair for each row currently laid out in the list.
     */
    private fun entries() = shown().findViewById<RecyclerView>(R.id.settings_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.setting_title).text.toString() to list.getChildAt(it).findViewById<TextView>(R.id.setting_value).text.toString() }
    }

    /** Opens the settings tab, then taps the entries named, each on the page that the one before opened. */
    private fun open(vararg path: String) {
        // Choosing the settings tab each time starts the walk from the root settings page.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settings
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frame_layout) is SettingsFragment && entries().isNotEmpty() }
        for (entry in path) {
            val before = shown()
            // Taps the row whose title matches the entry.
            shown().findViewById<RecyclerView>(R.id.settings_list).getChildAt(entries().indexOfFirst { it.first == entry }).performClick()
            // The step is done when a new view is shown and either the page has no title or its
            // entries have loaded. It is also done if the tap launched an activity instead, as
            // Change password does.
            waitUntil { shown() !== before && (title() == null || entries().isNotEmpty()) || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        }
    }

    @Test
    fun `each settings page shows the backend's settings`() {
        open()
        assertEquals(listOf("Account", "Language", "Help", "Frequent questions", "Terms and conditions"), entries().map { it.first })
        open("Help")
        assertEquals(listOf("Call us" to "+34 900 000 000", "Write to us" to "help@normevik.example"), entries())
        open("Frequent questions")
        assertEquals("On up to five devices of your household.", entries()[0].second)
        open("Terms and conditions")
        assertEquals(listOf("Use of the service" to "The service is for private use in the household."), entries())
        login()
        // After login, the Account page lists four entries.
        open("Account")
        assertEquals(listOf("Profile", "Devices", "Change password", "Parental control"), entries().map { it.first })
        open("Account", "Profile")
        assertEquals("E-mail" to USER, entries()[0])
    }

    @Test
    fun `a language change applies`() {
        open("Language")
        assertEquals(listOf("Spanish", "Portuguese", "English"), entries().map { it.first })
        // The first row is Spanish. Tapping it redraws the page in Spanish, titled "Idioma".
        shown().findViewById<RecyclerView>(R.id.settings_list).getChildAt(0).performClick()
        waitUntil { title() == "Idioma" }
        assertEquals(listOf("Español", "Portugués", "Inglés"), entries().map { it.first })
        assertEquals("es", LocaleHelper.getLanguage(main))
        // The language is both stored by LocaleHelper and applied to Main's resource
        // configuration.
        assertEquals("es", main.resources.configuration.locales[0].language)
    }

    @Test
    fun `a parental rating set is read back`() {
        login()
        open("Account", "Parental control")
        // The second row of the parental control page is "10 and over". The test waits until it
        // reads as selected, then checks that the profile shows PG 10.
        shown().findViewById<RecyclerView>(R.id.settings_list).getChildAt(1).performClick()
        waitUntil { entries()[1] == ("10 and over" to "Selected") }
        open("Account", "Profile")
        assertEquals("Parental control" to "PG 10", entries()[1])
    }

    @Test
    fun `a device is removed`() {
        // Logging in once with another ANDROID_ID and then again with DEVICE_ID leaves two
        // terminals. The current one is DEVICE_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "f0e1d2c3")
        login()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        login()
        open("Account", "Devices")
        val devices = shown().findViewById<RecyclerView>(R.id.layout_devices)
        val actions = { (0 until devices.childCount).map { devices.getChildAt(it).findViewById<TextView>(R.id.device_action).text.toString() } }
        // The other device can be removed, and this one is marked as the current session.
        waitUntil { actions() == listOf("Remove", "Current session") }
        devices.getChildAt(0).findViewById<TextView>(R.id.device_action).performClick()
        // Accepts the confirmation dialog that the remove tap opened.
        ShadowAlertDialog.getLatestDialog().findViewById<Button>(com.guigo.guigotv.R.id.btAccept).performClick()
        waitUntil { actions() == listOf("Current session") }
        // Only the current device remains on the backend.
        assertEquals(listOf(DEVICE_ID.uppercase()), backend.terminals("HH-1001").map { it.asJsonObject["serialNumber"].asString })
    }

    @Test
    fun `a password is changed on the backend`() {
        login()
        open("Account", "Change password")
        // Change password opens an activity rather than a settings page.
        val form = startedActivity<NewPasswordActivity>()
        form.findViewById<EditText>(R.id.etOldPassword).setText(PASSWORD)
        form.findViewById<EditText>(R.id.etNewPassword).setText("secret9")
        form.findViewById<EditText>(R.id.etConfirmPassword).setText("secret9")
        form.findViewById<Button>(R.id.btSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(form.getString(R.string.password_udapted), ShadowToast.getTextOfLatestToast())
        assertEquals("secret9", backend.password(USER))
        // None of the addresses the backend received contains "secret", so neither password
        // appeared in a request address.
        assertTrue(backend.addresses().none { it.contains("secret") })
        // The app holds no password preference afterwards.
        assertNull(preferences.getPreference(PreferenceService.PASSWORD))
    }

    @Test
    fun `logout ends the session on the backend and the app goes on as a guest`() {
        login()
        // The token is read before logout so the backend can be asked about it after the
        // preference is cleared.
        val token = preferences.getPreference(PreferenceService.TOKEN)!!
        open()
        // On the root settings page, settings_action is the logout control. The app then returns
        // to Home.
        shown().findViewById<Button>(R.id.settings_action).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frame_layout) is com.normevik.fragments.HomeFragment }
        assertFalse(backend.isOpen(token))
        assertNull(preferences.getPreference(PreferenceService.TOKEN))
    }
}
