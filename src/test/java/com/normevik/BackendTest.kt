package com.normevik

import android.provider.Settings
import com.normevik.backend.Backend
import com.normevik.platform.PreferenceService
import com.normevik.domain.login.LoginFilter
import com.normevik.usecases.DoLoginUseCase
import com.normevik.usecases.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Runs the app (App with its whole Koin graph) under Robolectric against the replacement backend.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest : KoinComponent {
    lateinit var backend: Backend

    val preferences: PreferenceService get() = get()

    @Before
    fun startBackend() {
        backend = Backend.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Logs the test user in, as the login screen does. */
    fun login() {
        get<DoLoginUseCase>().flowOf(LoginFilter(USER, PASSWORD)).await()
    }

    /** The flow a use case gives for the parameters, the one its invoke collects. */
    fun <R, P> FlowUseCase<R, P>.flowOf(params: P): Flow<R> = runBlocking { execute(params) }

    /** The first value of a flow that satisfies the condition, waiting for background refreshes. */
    fun <T> Flow<T>.await(condition: (T) -> Boolean = { true }): T =
        runBlocking { withTimeout(10_000) { first(condition) } }

    companion object {
        const val DEVICE_ID = "a1b2c3d4e5"
        const val USER = "ana@normevik.example"
        const val PASSWORD = "secret1"
    }
}
