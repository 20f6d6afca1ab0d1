/*
 * Checks the configuration read from the CMS and the login flow against the test backend,
 * including what login leaves in preferences and on the backend.
 */
package com.normevik.usecases

import com.normevik.BackendTest
import com.normevik.domain.login.LoginFilter
import com.normevik.platform.PreferenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class ConfigurationAndLoginTest : BackendTest() {

    @Test
    fun `the configuration comes from the CMS`() {
        val configuration = get<GetConfigurationUseCase>().flowOf(Unit).await()
        // Guest mode is read from the first configuration entry.
        assertEquals(true, configuration.first().guestMode)
    }

    @Test
    fun `login registers the device and keeps the household`() {
        // A successful login stores the account id HH-1001 and the parental PIN, registers the
        // device under its upper-cased id and opens a backend session for the saved token.
        val login = get<DoLoginUseCase>().flowOf(LoginFilter(USER, PASSWORD)).await()
        assertEquals("SUCCESS", login.response.status)
        assertEquals(1, login.products?.size)
        assertEquals("HH-1001", preferences.getPreference(PreferenceService.IDACCOUNT))
        assertEquals("4321", preferences.getPreference("PARENTAL_PIN"))
        assertEquals(DEVICE_ID.uppercase(), backend.terminals("HH-1001")[0].asJsonObject["serialNumber"].asString)
        assertTrue(backend.isOpen(preferences.getPreference(PreferenceService.TOKEN)!!))
        // The password goes in the request's body, and is not kept.
        assertTrue(backend.addresses().none { it.contains(PASSWORD) })
        assertNull(preferences.getPreference(PreferenceService.PASSWORD))
    }

    @Test
    fun `a wrong password opens no session`() {
        // A refused login reports FAILURE in its response and leaves no token saved.
        val login = get<DoLoginUseCase>().flowOf(LoginFilter(USER, "wrong")).await()
        assertEquals("FAILURE", login.response.status)
        assertNull(preferences.getPreference(PreferenceService.TOKEN))
    }
}
