package ru.prinolia.primtepqrscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import ru.prinolia.primtepqrscanner.ui.activity.MainActivity

/**
 * The app's start here: Robolectric, the host, creates MainActivity against the server given by
 * -Dprimtep.server, waits for the login answer, prints the screen shown and saves it as a PNG.
 * Runs only when asked (README), never in the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        println("Server: " + System.getProperty("primtep.server", "(default)"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val deadline = System.currentTimeMillis() + 30_000
        while (activity.supportFragmentManager.findFragmentById(R.id.main_container) == null &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.supportFragmentManager.findFragmentById(R.id.main_container)
        println("Screen: " + (screen?.javaClass?.simpleName ?: "none (no login answer)"))
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let {
            println("Dialog: " + it.getStringExtra("EXTRA_EXCEPTION"))
        }

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/main-activity.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: " + png.absolutePath)
    }
}
