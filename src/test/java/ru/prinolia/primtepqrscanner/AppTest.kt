package ru.prinolia.primtepqrscanner

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity

import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.Executors

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import ru.prinolia.primtepqrscanner.data.db.AppDatabase
import ru.prinolia.primtepqrscanner.data.model.UserStore
import ru.prinolia.primtepqrscanner.extension.oneAssQrScannedString
import ru.prinolia.primtepqrscanner.ui.activity.DialogActivity
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.ui.fragment.LogOfQRResultFragment
import ru.prinolia.primtepqrscanner.ui.fragment.MainFragment

/**
 * Runs the app under Robolectric against the server stand-in of stubs/, started once for the run.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /** The controller of the last signedIn() start, to rotate it. */
    lateinit var main: ActivityController<MainActivity>

    @Before
    fun pointAtStandIn() {
        System.setProperty(SERVER_PROPERTY, standIn())
        MainFragment.qr = listOf()
        MainFragment.map = mapOf()
        MainFragment.equipmentTypesList = listOf()
        // The view model factory keeps the first test's Application in a static field
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            if (System.currentTimeMillis() > deadline) fail("timed out")
            Thread.sleep(20)
        }
    }

    /** Runs [query] off the main thread, where Room allows it. */
    fun <T> db(query: (AppDatabase) -> T): T = Executors.newSingleThreadExecutor().let { executor ->
        executor.submit<T> { query(AppDatabase.getDatabase(RuntimeEnvironment.getApplication())!!) }
            .get().also { executor.shutdown() }
    }

    fun storeToken(token: String) = UserStore(
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(MainActivity.APP_PREFERENCES, AppCompatActivity.MODE_PRIVATE)
    ).saveToken(token)

    /** Starts with the stand-in's operator token: the scan screen, its directories downloaded. */
    fun signedIn(): MainActivity {
        storeToken(OPERATOR_TOKEN)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        idleUntil {
            db { it.equipmentTypesDao().equipmentTypes().size } == 11 &&
                    db { it.referenceValuesDao().referenceValues().size } == 10
        }
        return activity
    }

    /** Taps btnScan and hands the fragment the scanner's result, as the scanner would. */
    fun MainActivity.scan(contents: String = oneAssQrScannedString) {
        findViewById<Button>(R.id.btnScan).performClick()
        val scanner = assertStarted(CaptureActivity::class.java)
        shadowOf(this).receiveResult(
            scanner, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, contents)
        )
    }

    /** Signed in, with the sample code scanned and its four indicator rows shown. */
    fun scanned(): MainActivity = signedIn().apply {
        scan()
        idleUntil { rows(R.id.recyclerView).size == 4 }
    }

    /** Opens the send log from the drawer and waits for it. */
    fun MainActivity.openLogFromDrawer() {
        findViewById<NavigationView>(R.id.navigationView).menu
            .performIdentifierAction(R.id.logOfSendResults, 0)
        waitFor(LogOfQRResultFragment::class.java)
    }

    fun MainActivity.waitFor(screen: Class<*>) =
        idleUntil { screen.isInstance(supportFragmentManager.findFragmentById(R.id.main_container)) }

    fun Activity.rows(id: Int): List<View> {
        val list = findViewById<RecyclerView>(id)
        // lets a layout pass bind the rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull {
            list.findViewHolderForAdapterPosition(it)?.itemView
        }
    }

    /** A server with the stand-in's login and directories and [answer]'s own answers. */
    fun mockServer(answer: (String) -> MockResponse?) = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!.trimStart('/')
                return answer(path) ?: when (path) {
                    "login" -> MockResponse().setBody("{\"token\": \"$OPERATOR_TOKEN\"}")
                    "equipment-types", "reference-values" ->
                        MockResponse().setBody(File("stubs/$path.json").readText())
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        start()
        System.setProperty(SERVER_PROPERTY, url("/").toString())
    }

    /** A mock server whose [path] answers a second late. */
    fun slowServer(path: String) = mockServer {
        if (it == path) MockResponse().setBody("{}").setHeadersDelay(1, TimeUnit.SECONDS) else null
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
        const val OPERATOR_TOKEN = "5f0c2a9e-0b7d-4a51-9d43-7f2e8c1b6a10"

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
