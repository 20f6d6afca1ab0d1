/*
 * Runs the account use cases, resolved from Koin, against the backend that BackendTest provides.
 * They cover settings pages, languages and FAQ from the CMS, the parental rating choice, device
 * listing and removal, and logout. The device and logout cases log in first. Their assertions then
 * look at both the use case results and the backend's own state.
 */
package com.normevik.usecases

import com.normevik.BackendTest
import com.normevik.platform.PreferenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class AccountTest : BackendTest() {

    @Test
    fun `settings pages come from the CMS`() {
        val pages = get<GetSettingsUseCase>().flowOf(Unit).await { it.isNotEmpty() }
        assertEquals(listOf("ACCOUNT", "LANGUAGES", "HELP", "FAQ", "TERMS"), pages.map { it.name })

        val languages = get<GetLanguagesUseCase>().flowOf(Unit).await()
        assertEquals(listOf("es", "pt", "en"), languages.items.map { it.values })
        assertEquals(2, get<GetFaqUseCase>().flowOf(Unit).await().items.size)
    }

    @Test
    fun `the parental rating chosen is read back`() {
        val ratings = get<GetParentalRatingUseCase>().flowOf(Unit).await { it.isNotEmpty() }
        // Levels come back as numbers, in the order the CMS gives.
        assertEquals(listOf(1, 10, 12, 14, 16, 18), ratings.map { it.level })

        // The level is set as the number 12 and read back as the string "12".
        get<SetParentalRatingUseCase>().execute(12)
        assertEquals("12", get<GetSelectedParentalRatingUseCase>().execute())
    }

    @Test
    fun `devices are listed and another one removed`() {
        login()
        preferences.savePreference(PreferenceService.TOKEN, preferences.getPreference(PreferenceService.TOKEN)!!)
        val devices = get<GetDevicesUseCase>().flowOf(Unit).await()
        assertEquals(listOf(DEVICE_ID.uppercase()), devices.devices!!.map { it.id })

        // An id the backend does not know is refused through the result, with isSuccess false and
        // the code device_not_found.
        val refused = get<DeleteDevicesUseCase>().flowOf("UNKNOWN").await()
        assertFalse(refused.isSuccess)
        assertEquals("device_not_found", refused.code)

        assertTrue(get<DeleteDevicesUseCase>().flowOf(DEVICE_ID.uppercase()).await().isSuccess)
        // Deleting the logged-in device's own id leaves household HH-1001 with no terminals.
        assertEquals(0, backend.terminals("HH-1001").size())
    }

    @Test
    fun `logout ends the session on the backend`() {
        login()
        val token = preferences.getPreference(PreferenceService.TOKEN)!!
        assertEquals("SUCCESS", get<DoLogoutUseCase>().flowOf(Unit).await().response.status)
        // Logout both closes the session on the backend and removes the stored token.
        assertFalse(backend.isOpen(token))
        assertEquals(null, preferences.getPreference(PreferenceService.TOKEN))
    }
}
