/*
 * Drives the app from one JUnit test on a fixed-size, natively rendered screen. It sets up the
 * device id and providers, then launches the launcher activity. It keeps launching each activity
 * the app starts until none has started for a stretch of rounds. The last activity launched is
 * then drawn into a bitmap and written out as a PNG.
 */
package com.normevik.start

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import com.normevik.backend.Backend
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the replacement backend and the app under Robolectric, its host, from the
 * manifest's launcher activity. It does the host's part only: it installs the manifest's content
 * providers and starts each activity that the app's intents name, then saves a picture of the
 * screen reached to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = Backend.start()
        println("Backend on ${backend.address()}")
        val app = RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID gives the app the same device id on every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-device")
        // Each provider class is loaded by its manifest name and registered under its manifest
        // authority.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }

        var top: Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // quiet counts consecutive 20 ms rounds with no new activity, and each start resets it, so
        // the loop ends after 150 such rounds, 3 seconds of looper time.
        var quiet = 0
        while (quiet < 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(20)
            // nextStartedActivity takes the intent off the queue, so each start is launched only
            // once.
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                top = launch(next)
                quiet = 0
            } else {
                quiet++
            }
        }

        val view = top.window.decorView
        // The decor view must have a non-zero size by now, or createBitmap throws.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The start.dir system property overrides the target/start folder.
        val file = File(System.getProperty("start.dir", "target/start"), "screen.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached ${top.javaClass.simpleName}; its screen is in ${file.absolutePath}")
    }

    /**
     * The intent must name an explicit component, and setup takes the activity through create,
     * start and resume before it is returned.
     */
    private fun launch(intent: Intent): Activity {
        println("Starting ${intent.component?.className}")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
            .setup().get()
    }
}
