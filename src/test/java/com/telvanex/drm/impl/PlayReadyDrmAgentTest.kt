/*
 * Checks PlayReadyDrmAgent's initiator and personalization calls against the test backend, whose
 * licence endpoint refuses with HTTP 403. Each test instance starts a fresh backend, which is
 * stopped after the test. The failure helper turns every expected refusal into the VOException it
 * carries.
 */
package com.telvanex.drm.impl

import android.app.Application
import com.normevik.backend.Backend
import com.telvanex.exceptions.VOException
import com.telvanex.exceptions.VOSoapException
import com.telvanex.exceptions.VOStatusCode
import com.telvanex.voplayer.VOPlayer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayReadyDrmAgentTest {
    private val backend = Backend.start()
    private val context = RuntimeEnvironment.getApplication()
    private val agent = PlayReadyDrmAgent(context, VOPlayer(context))

    @After
    fun stop() = Backend.stop()

    /**
     * Returns the VOException that the call throws; the AssertionError raised when nothing is
     * thrown is not a VOException, so it escapes and fails the test.
     */
    private fun failure(call: () -> Unit): VOException = try {
        call()
        throw AssertionError("no failure")
    } catch (e: VOException) {
        e
    }

    @Test
    fun `initiators reach their licence server, from a url or a file, and its refusal comes back`() {
        val url = backend.address() + "/drm/playready"
        // The refusal is a VOSoapException whose soapMessage starts with the HTTP status.
        val refusal = failure { agent.executeInitiator(url) } as VOSoapException
        assertTrue(refusal.soapMessage.startsWith("HTTP 403"))
        val file = File(context.cacheDir, "initiator.txt").apply { writeText(url) }
        // A file path works as well: the file holds the url, so the backend sees a second call.
        assertTrue(failure { agent.executeInitiator(file.path) } is VOSoapException)
        assertEquals(2, backend.calls("/drm/playready"))
        // A missing file and a null argument fail with different status codes.
        assertEquals(VOStatusCode.ERROR_FILE_ACCESS, failure { agent.executeInitiator(File(context.cacheDir, "none").path) }.statusCode)
        assertEquals(VOStatusCode.ERROR_BAD_ARGUMENTS, failure { agent.executeInitiator(null as String?) }.statusCode)
        assertTrue(agent.generateInitiatorChallenge("custom").id > 0)
    }

    @Test
    fun `personalization needs a server, and locally the provisioning data`() {
        // With no server URL set, personalization fails with this message.
        assertEquals("Personalization server URL null", failure { agent.performPersonalization() }.message)
        agent.personalizationServerUrl = "debug://localpersonalization"
        // The local debug address fails with a general failure here, as no provisioning data is
        // present.
        assertEquals(VOStatusCode.ERROR_GENERAL_FAILURE, failure { agent.performPersonalization() }.statusCode)
        agent.personalizationServerUrl = backend.address() + "/drm/playready"
        assertTrue(failure { agent.performPersonalization() }.message!!.contains("403"))
    }
}
