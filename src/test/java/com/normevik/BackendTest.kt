package com.normevik

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import com.normevik.activities.MainActivity
import com.normevik.backend.Backend
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.local.DeviceLocalDataSource
import com.normevik.domain.login.LoginFilter
import com.normevik.usecases.DoLoginUseCase
import com.normevik.usecases.FlowUseCase
import com.normevik.viewmodels.MainActivityViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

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
        installProviders()
        // The app keeps its device list for the process (DeviceLocalDataSource's companion); each test is a new run.
        DeviceLocalDataSource().removeAllDevices()
    }

    @After
    fun stopApp() {
        stopKoin()
        Backend.stop()
    }

    /** The item at [position] of a list, scrolled into view as a user would. */
    fun RecyclerView.itemAt(position: Int): View {
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The activity the app started last, built and shown as the host would. */
    inline fun <reified A : Activity> startedActivity(): A {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        check(intent?.component?.className == A::class.java.name) { "started ${intent?.component}" }
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** Main, once its bottom bar is built: building it selects Home, so a tab chosen before would not stay. */
    fun startMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { main ->
        val bar = main.get().getViewModel<MainActivityViewModel>()
        waitUntil { bar.menuElements.value != null }
    }

    /** Logs the test user in, as the login screen does. */
    fun login() {
        get<DoLoginUseCase>().flowOf(LoginFilter(USER, PASSWORD)).await()
    }

    /** The flow a use case gives for the parameters, the one its invoke collects. */
    fun <R, P> FlowUseCase<R, P>.flowOf(params: P): Flow<R> = runBlocking { execute(params) }

    /** The first value of a flow that satisfies the condition, waiting for background refreshes. */
    fun <T> Flow<T>.await(condition: (T) -> Boolean = { true }): T =
        runBlocking { withTimeout(30_000) { first(condition) } }

    companion object {
        /** Runs the main looper until the condition holds, while the app's background work goes on (30 s at most, for slow machines). */
        fun waitUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (condition()) return
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(20)
            }
        }

        /** The host's part that Robolectric leaves out: the content providers of the manifest. */
        @Suppress("UNCHECKED_CAST")
        fun installProviders() {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        }


        const val DEVICE_ID = "a1b2c3d4e5"
        const val USER = "ana@normevik.example"
        const val PASSWORD = "secret1"
    }
}
