// Stand-in for Google Play services' Cast context, which a device gives and this host has not: Robolectric
// shadows (named in src/test/resources/robolectric.properties) of CastContext and its SessionManager, as Play
// services gives them on a device with no cast device near. The session manager keeps the listeners that the app
// adds and has no session until one is started through startSession (a cast device's part, which is not rebuilt:
// the caller gives the session); a session that ends tells the listeners too.
package com.normevik.playservices

import android.content.Context
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.SessionProvider
import java.util.WeakHashMap
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

@Implements(CastContext::class)
class ShadowCastContext {
    private val sessionManager = bare(SessionManager::class.java)

    /** The real constructor asks Play services for the framework's parts; none are needed here. */
    @Implementation
    fun __constructor__(context: Context?, options: CastOptions?, providers: List<SessionProvider>?) {}

    @Implementation
    fun getSessionManager(): SessionManager = sessionManager

    /** The routes that the Cast button offers: none is selected for, as no cast device is near. */
    @Implementation
    fun getMergedSelector(): MediaRouteSelector = MediaRouteSelector.EMPTY

    companion object {
        /** One Cast context per application, as a device's process has one. */
        private val contexts = WeakHashMap<Context, CastContext>()

        @JvmStatic
        @Implementation
        fun getSharedInstance(context: Context): CastContext =
            contexts.getOrPut(context.applicationContext) { bare(CastContext::class.java) }

        /** Null until the application has asked for its context, as on a device. */
        @JvmStatic
        @Implementation
        fun getSharedInstance(): CastContext? = contexts[RuntimeEnvironment.getApplication()]

        /** An instance made with no Play services parts (their places are left null). */
        private fun <T> bare(type: Class<T>): T = type.declaredConstructors.first().let {
            Shadow.newInstance(type, it.parameterTypes, arrayOfNulls(it.parameterCount))
        }
    }
}

@Implements(SessionManager::class)
class ShadowSessionManager {
    private val listeners = mutableListOf<Pair<SessionManagerListener<Session>, Class<*>>>()
    private var current: CastSession? = null

    @Implementation
    fun getCurrentCastSession(): CastSession? = current

    @Suppress("UNCHECKED_CAST")
    @Implementation
    fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {
        listeners += listener as SessionManagerListener<Session> to type
    }

    @Implementation
    fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {
        listeners.removeAll { it.first === listener && it.second == type }
    }

    /** Ends the current session, if any, telling the listeners. */
    @Implementation
    fun endCurrentSession(stopCasting: Boolean) {
        val session = current ?: return
        told(session).forEach { it.onSessionEnding(session) }
        current = null
        told(session).forEach { it.onSessionEnded(session, 0) }
    }

    /** A session with a cast device starts, as when the user picks one through the Cast button. */
    fun startSession(session: CastSession, sessionId: String) {
        told(session).forEach { it.onSessionStarting(session) }
        current = session
        told(session).forEach { it.onSessionStarted(session, sessionId) }
    }

    private fun told(session: Session) = listeners.filter { it.second.isInstance(session) }.map { it.first }

    companion object {
        /** The stand-in behind the session manager of the application's Cast context. */
        @JvmStatic
        fun of(context: Context): ShadowSessionManager = Shadow.extract(CastContext.getSharedInstance(context).sessionManager)
    }
}
