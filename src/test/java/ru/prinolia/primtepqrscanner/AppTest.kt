package ru.prinolia.primtepqrscanner

import android.content.Intent
import android.os.Looper

import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ru.prinolia.primtepqrscanner.data.db.AppDatabase
import ru.prinolia.primtepqrscanner.ui.activity.DialogActivity
import ru.prinolia.primtepqrscanner.ui.fragment.MainFragment

/**
 * Runs the app under Robolectric against the server stand-in of stubs/, started once for the run.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun pointAtStandIn() {
        System.setProperty(SERVER_PROPERTY, standIn())
        MainFragment.qr = listOf()
        MainFragment.map = mapOf()
        MainFragment.equipmentTypesList = listOf()
    }

    @After
    fun closeDatabase() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE")
        field.isAccessible = true
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    /** Idles the main looper until [done] holds, as network answers arrive on other threads. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > deadline) fail("timed out")
            Thread.sleep(20)
        }
    }

    fun nextStarted(): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the error dialog and returns its message. */
    fun dialogMessage(): String? {
        var intent: Intent? = null
        idleUntil {
            intent = nextStarted()
            intent?.component?.className == DialogActivity::class.java.name
        }
        return intent?.getStringExtra("EXTRA_EXCEPTION")
    }

    fun assertStarted(activity: Class<*>): Intent {
        var intent: Intent? = null
        idleUntil { intent = nextStarted(); intent != null }
        assertEquals(activity.name, intent?.component?.className)
        return intent!!
    }

    companion object {
        const val SERVER_PROPERTY = "primtep.server"

        fun freePort() = ServerSocket(0).use { it.localPort }

        /** Starts `java stubs/StubServer.java PORT` once per test JVM and returns its address. */
        fun standIn(): String = synchronized(System::class.java) {
            System.getProperty("stand-in.url") ?: run {
                val port = freePort()
                val java = File(System.getProperty("java.home"), "bin/java").path
                val process = ProcessBuilder(java, "stubs/StubServer.java", "$port", "stubs")
                    .redirectErrorStream(true)
                    .redirectOutput(File("target/stand-in.log"))
                    .start()
                Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
                val deadline = System.currentTimeMillis() + 60_000
                while (true) {
                    try {
                        Socket("localhost", port).close()
                        break
                    } catch (e: IOException) {
                        if (System.currentTimeMillis() > deadline) throw e
                        Thread.sleep(100)
                    }
                }
                "http://localhost:$port/".also { System.setProperty("stand-in.url", it) }
            }
        }
    }
}
