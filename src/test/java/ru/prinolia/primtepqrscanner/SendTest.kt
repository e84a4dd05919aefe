/*
 * Exercises the send button of the scan screen against a server and checks two results: the log
 * row the app writes for each send, and whether the screen's readings are cleared. Each test
 * builds its starting state with helpers from AppTest and presses send. It then polls until the
 * log table has a row before asserting on that row's status. The stub server's results file or a
 * per-test mock server decides whether the send succeeds, is refused or loses its connection.
 */
package ru.prinolia.primtepqrscanner

import android.view.View
import android.widget.Button

import java.io.File

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

import ru.prinolia.primtepqrscanner.data.model.LogQR
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.ui.fragment.MainFragment

/** Job 7: sending the readings, each send logged. */
class SendTest : AppTest() {

    private fun MainActivity.send() = findViewById<Button>(R.id.btnSend).performClick()

    private fun logs(): List<LogQR> = db { it.logQRDao().logQR() }

    /**
     * Counts as cleared only when both hold: the shared MainFragment.qr list is empty and the
     * start view is visible again.
     */
    private fun MainActivity.cleared() = MainFragment.qr.isEmpty() &&
            findViewById<View>(R.id.tvStart).visibility == View.VISIBLE

    @Test
    fun `a send is logged as sent and clears the screen`() {
        val results = File("stubs/results.jsonl")
        // Counts the lines already in the results file so that only the line this send appends is
        // checked. A missing file counts as zero.
        val before = if (results.exists()) results.readLines().size else 0
        val activity = scanned()

        activity.send()

        // The log write and the clearing can finish after the click returns, so both are polled
        // together instead of being asserted at once.
        idleUntil { logs().isNotEmpty() && activity.cleared() }
        assertTrue(logs().single().status)
        assertTrue(logs().single().value.contains("Температура мазута, °C: 0"))
        // single() fails if this send appended no line or more than one.
        val sent = results.readLines().drop(before).single()
        assertTrue(sent, sent.contains("\"value\":\"67519b9d-eb28-11e5-accc-0050568c2c68\""))
        assertTrue(sent, sent.contains("\"uid\":\"3d8b4e69-5fa0-4cb2-94e3-7a9b1c2f5e33\""))
    }

    @Test
    fun `an answer that comes after leaving the scan screen is still logged`() {
        slowServer("qr-result").use {
            val activity = scanned()

            activity.send()
            // Leaves the scan screen while the slow answer is still pending, so the log row has to
            // be written without that screen.
            activity.openLogFromDrawer()

            idleUntil { logs().isNotEmpty() }
            assertTrue(logs().single().status)
        }
    }

    @Test
    fun `nothing scanned shows the no data dialog`() {
        val activity = signedIn()

        activity.send()

        assertEquals(activity.getString(R.string.havent_data), dialogMessage())
        assertTrue(logs().isEmpty())
    }

    @Test
    fun `a refused send is logged as failed and clears the screen`() {
        // Only the qr-result route is answered with 500.
        mockServer { if (it == "qr-result") MockResponse().setResponseCode(500) else null }.use {
            val activity = scanned()

            activity.send()

            assertTrue(dialogMessage()!!.contains(activity.getString(R.string.failed_to_send_QR)))
            idleUntil { logs().isNotEmpty() && activity.cleared() }
            assertEquals(false, logs().single().status)
        }
    }

    @Test
    fun `a send with the network down is logged as failed and keeps the data`() {
        mockServer {
            if (it == "qr-result") MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
            else null
        }.use {
            val activity = scanned()

            activity.send()

            dialogMessage()
            idleUntil { logs().isNotEmpty() }
            assertEquals(false, logs().single().status)
            // Unlike a refused send, a dropped connection keeps all four readings, both in the
            // list and as rows on screen.
            assertEquals(4, MainFragment.qr.size)
            assertEquals(4, activity.rows(R.id.recyclerView).size)
        }
    }
}
