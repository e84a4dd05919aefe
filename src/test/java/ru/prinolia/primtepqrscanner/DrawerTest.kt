/*
 * Tests the drawer and leaving the app against a running activity. Log rows are written to the
 * database before the app starts, so the log screen finds them when it opens. Menu items are fired
 * programmatically, and each test waits for the screen change. Robolectric records a started
 * activity without running it, so the exit dialog is built from the recorded intent.
 */
package ru.prinolia.primtepqrscanner

import android.widget.Button
import android.widget.TextView

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

import ru.prinolia.primtepqrscanner.data.model.LogQR
import ru.prinolia.primtepqrscanner.ui.activity.ExitDialogActivity
import ru.prinolia.primtepqrscanner.ui.fragment.LogOfQRResultFragment
import ru.prinolia.primtepqrscanner.ui.fragment.MainFragment

/** Jobs 8 and 9: the send log, the drawer and leaving the app. */
class DrawerTest : AppTest() {

    @Test
    fun `the drawer switches between the send log and the scan screen`() {
        // The database helper runs off the main thread, as Room requires.
        db {
            it.logQRDao().saveLogQR(LogQR(value = "Уровень: 1", dateSend = "2026-12-01 08:00:00", status = true))
            // The status argument is left out here, and the test expects this row to show as not
            // sent.
            it.logQRDao().saveLogQR(LogQR(value = "Уровень: 2", dateSend = "2026-12-01 09:00:00"))
        }
        val activity = signedIn()
        val menu = activity.findViewById<NavigationView>(R.id.navigationView).menu

        menu.performIdentifierAction(R.id.logOfSendResults, 0)
        // Waits until both entries are bound, because the list loads asynchronously after the
        // fragment opens.
        idleUntil { activity.rows(R.id.logQRResultsRecyclerView).size == 2 }

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is LogOfQRResultFragment)
        // Index 1 is expected to be the entry inserted second.
        val second = activity.rows(R.id.logQRResultsRecyclerView)[1]
        assertEquals("Уровень: 2", second.findViewById<TextView>(R.id.tvLogValue).text.toString())
        assertEquals("2026-12-01 09:00:00", second.findViewById<TextView>(R.id.tvLogDate).text.toString())
        assertEquals("Статус: не отправлено", second.findViewById<TextView>(R.id.tvLogStatus).text.toString())

        menu.performIdentifierAction(R.id.qr, 0)
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.main_container) is MainFragment }
    }

    @Test
    fun `back asks to confirm leaving, and yes closes the app`() {
        val activity = signedIn()

        // Back on the scan screen starts the confirmation activity instead of closing.
        activity.onBackPressed()

        val intent = assertStarted(ExitDialogActivity::class.java)
        val dialog = Robolectric.buildActivity(ExitDialogActivity::class.java, intent).setup().get()
        dialog.findViewById<Button>(R.id.btnExitYes).performClick()
        // Yes calls finishAffinity, which marks the dialog itself as finishing.
        assertTrue(dialog.isFinishing)
    }
}
