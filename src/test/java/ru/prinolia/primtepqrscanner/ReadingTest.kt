/*
 * Tests entering readings on the scanned screen. Typing is done one character at a time, so the
 * input rules judge each keystroke as a keyboard would. Each test opens a row's editor from the
 * started intent, types or picks a value, then waits for the main list to show it. Other checks
 * confirm that entered values survive a recreate and a scan the app cannot read, and that a
 * reference pick fills only its own row.
 */
package ru.prinolia.primtepqrscanner

import android.text.InputType
import android.widget.Button
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

import ru.prinolia.primtepqrscanner.extension.unknownQRFormatString
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.ui.activity.ReferenceValueDialogActivity
import ru.prinolia.primtepqrscanner.ui.activity.ValueTypeNumberActivity
import ru.prinolia.primtepqrscanner.ui.fragment.MainFragment

/** Jobs 5 and 6: a numeric reading under its rules, and a reading picked from a reference list. */
class ReadingTest : AppTest() {

    /**
     * Reads the value column of every bound row, top to bottom.
     */
    private fun MainActivity.values() = rows(R.id.recyclerView)
        .map { it.findViewById<TextView>(R.id.tvItemValue).text.toString() }

    /** Types [text] a character at a time, as the keyboard does, and saves. */
    private fun MainActivity.enterNumber(row: Int, text: String): ValueTypeNumberActivity {
        // A tap starts the editor activity; Robolectric only records the intent, so the activity
        // is built from it.
        rows(R.id.recyclerView)[row].performClick()
        val intent = assertStarted(ValueTypeNumberActivity::class.java)
        val dialog = Robolectric.buildActivity(ValueTypeNumberActivity::class.java, intent).setup().get()
        val field = dialog.findViewById<TextInputEditText>(R.id.tietValue)
        // Appending to the Editable runs its input filters on each character, so characters that
        // break a rule are dropped.
        text.forEach { field.text!!.append(it) }
        dialog.findViewById<Button>(R.id.btnSave).performClick()
        return dialog
    }

    @Test
    fun `a numeric reading is saved and shown in the list`() {
        val activity = scanned()

        val dialog = activity.enterNumber(0, "12.75")

        assertTrue(dialog.isFinishing)
        // Only the edited row changes; the other three keep their starting value "0".
        idleUntil { activity.values() == listOf("12.75", "0", "0", "0") }
    }

    @Test
    fun `an entered reading stays through a rotation and an unknown code`() {
        val activity = scanned()
        activity.enterNumber(0, "12.75")
        idleUntil { activity.values() == listOf("12.75", "0", "0", "0") }

        // recreate stands in for a rotation; the entered value must survive it.
        val rotated = main.recreate().get()

        idleUntil { rotated.values() == listOf("12.75", "0", "0", "0") }
        assertEquals("Name", rotated.findViewById<TextView>(R.id.tvKey).text.toString())

        // A code in an unknown format must not clear the current rows or the value saved for them.
        rotated.scan(unknownQRFormatString)

        assertEquals(rotated.getString(R.string.unknown_QR_format), dialogMessage())
        assertEquals(4, MainFragment.qr.size)
        assertEquals("12.75", db { it.parseQRDao().allParseQR() }.first().value)
    }

    @Test
    fun `the length and accuracy rules limit what is typed`() {
        val activity = scanned()

        // Уровень: length 6, accuracy 2, no minus
        val level = activity.enterNumber(0, "1234567.891")
        // Trace: 1, 2, 3 and 4 fill the 4 integer digits (6 minus 2 decimals), so 5, 6 and 7 are
        // dropped; after the point, 8 and 9 fill the 2 decimals and the final 1 is dropped, giving
        // 1234.89.
        val levelType = level.findViewById<TextInputEditText>(R.id.tietValue).inputType
        // Температура: length 5, accuracy 1; a leading minus takes one more character
        val temperature = activity.enterNumber(1, "-123456.78")
        // Trace: the minus and 1 to 4 go in, 5 and 6 are dropped, and after the point 7 fills the
        // single decimal while 8 is dropped, giving -1234.7.
        val temperatureType = temperature.findViewById<TextInputEditText>(R.id.tietValue).inputType

        idleUntil { activity.values().take(2) == listOf("1234.89", "-1234.7") }
        // Only an indicator that allows a minus gets the signed flag; both get the decimal flag.
        assertEquals(0, levelType and InputType.TYPE_NUMBER_FLAG_SIGNED)
        assertTrue(levelType and InputType.TYPE_NUMBER_FLAG_DECIMAL != 0)
        assertTrue(temperatureType and InputType.TYPE_NUMBER_FLAG_SIGNED != 0)
    }

    @Test
    fun `a reference value picked for the second reference indicator lands on its own row`() {
        val activity = scanned()

        // Row 3 is the second reference indicator; its editor lists the choices of that
        // indicator's directory.
        activity.rows(R.id.recyclerView)[3].performClick()
        val intent = assertStarted(ReferenceValueDialogActivity::class.java)
        val dialog = Robolectric.buildActivity(ReferenceValueDialogActivity::class.java, intent)
            .setup().get()

        assertEquals("Режим работы", dialog.findViewById<TextView>(R.id.tvReferenceValue).text.toString())
        val choices = dialog.rows(R.id.rvReferenceValues)
        assertEquals(
            listOf("В работе", "В резерве", "В ремонте"),
            choices.map { (it as TextView).text.toString() }
        )
        // Picks the middle choice; what the row stores is the map's value, not the name shown.
        choices[1].performClick()

        assertTrue(dialog.isFinishing)
        // Only row 3 takes the picked identifier, and the other rows stay "0".
        idleUntil {
            activity.values() == listOf("0", "0", "0", "b2d4f6a8-2222-4b3c-8d4e-000000000002")
        }
    }
}
