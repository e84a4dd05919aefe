/*
 * Tests the scan screen: loading the directories when it opens, turning a scan into indicator
 * rows, and handling an unreadable code. One test records uncaught exceptions from every thread
 * while the user leaves mid-scan. Another points the app at a mock server that fails every
 * directory request, to check the error dialogs and that stored directories stay as they were.
 */
package ru.prinolia.primtepqrscanner

import android.view.View
import android.widget.TextView

import okhttp3.mockwebserver.MockResponse

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

import ru.prinolia.primtepqrscanner.extension.unknownQRFormatString
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity

/** Jobs 3 and 4: the directories download when the scan screen opens; a scan lists indicators. */
class ScanTest : AppTest() {

    @Test
    fun `a scanned code shows the equipment and one row per indicator of its type`() {
        val activity = signedIn()

        activity.scan()

        // The sample code's equipment type has four indicators, so four rows are expected.
        idleUntil { activity.rows(R.id.recyclerView).size == 4 }
        assertEquals(
            "Емкость жидкого топлива ст.№5 V 5000м3 (ТСУ-мазут)",
            activity.findViewById<TextView>(R.id.tvValue).text.toString()
        )
        assertEquals("Name", activity.findViewById<TextView>(R.id.tvKey).text.toString())
        val rows = activity.rows(R.id.recyclerView).map {
            it.findViewById<TextView>(R.id.tvItemName).text.toString() to
                    it.findViewById<TextView>(R.id.tvItemValue).text.toString()
        }
        // Rows follow the indicator order of the type, and each starts at "0".
        assertEquals(
            listOf("Уровень топлива, м", "Температура мазута, °C", "Состояние", "Режим работы")
                .map { it to "0" },
            rows
        )
    }

    @Test
    fun `an unknown code format shows its dialog and no equipment`() {
        val activity = signedIn()

        activity.scan(unknownQRFormatString)

        assertEquals(activity.getString(R.string.unknown_QR_format), dialogMessage())
        // The equipment panel stays hidden when the code cannot be parsed.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.main_fragment).visibility)
    }

    @Test
    fun `leaving the scan screen while a scan loads raises nothing`() {
        val errors = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Replaces the process-wide handler, so a crash on a background thread is recorded instead
        // of lost; the finally block puts the old handler back.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors.add(e) }
        try {
            val activity = signedIn()

            activity.scan()
            // The scan is still loading when the log screen replaces the scan screen.
            activity.openLogFromDrawer()

            // Calling rows idles the looper, so any answer still pending is delivered before the
            // check.
            activity.rows(R.id.logQRResultsRecyclerView)
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun `directories answered without a body show the error dialog and keep the stored ones`() {
        // Signing in first fills the database with 11 equipment types and 10 reference values.
        signedIn()
        // Every request except login gets a 500, so both directory downloads fail; use closes the
        // server afterwards.
        mockServer { if (it != "login") MockResponse().setResponseCode(500) else null }.use {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            assertEquals(activity.getString(R.string.failed_to_get_directory), dialogMessage())
            // Two dialogs are expected, one for each failed directory.
            assertEquals(activity.getString(R.string.failed_to_get_directory), dialogMessage())
            // The failed downloads leave the stored counts of 11 and 10 unchanged.
            assertEquals(11, db { it.equipmentTypesDao().equipmentTypes().size })
            assertEquals(10, db { it.referenceValuesDao().referenceValues().size })
        }
    }
}
