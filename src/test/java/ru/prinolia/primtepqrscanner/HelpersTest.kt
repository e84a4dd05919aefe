/*
 * Checks the small public helpers in one pass: Double to Editable, date formatting, timestamp
 * conversion, hiding the keyboard, and the floating button's show and hide margins. The button is
 * given a fixed size and layout so that the animation helpers have real layout params to change.
 */
package ru.prinolia.primtepqrscanner

import android.view.animation.AlphaAnimation
import android.widget.FrameLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

import ru.prinolia.primtepqrscanner.extension.hideKeyboard
import ru.prinolia.primtepqrscanner.extension.toEditable
import ru.prinolia.primtepqrscanner.ui.activity.MainActivity
import ru.prinolia.primtepqrscanner.util.Converter
import ru.prinolia.primtepqrscanner.util.DateSend
import ru.prinolia.primtepqrscanner.util.fabAnimationHideVertical
import ru.prinolia.primtepqrscanner.util.fabAnimationShowVertical

/** Job 11: the small public helpers. */
class HelpersTest : AppTest() {

    @Test
    fun `the small helpers work as written`() {
        assertEquals("5.0", 5.0.toEditable().toString())
        // Only the pattern is checked, because the text for epoch zero depends on the time zone.
        assertTrue(DateSend(Date(0)).date().matches(Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}""")))
        // Converting to a timestamp and back has to give back the same millisecond value, 1234.
        assertEquals(Date(1234), Converter().fromTimeStamp(Converter().dateToTimestamp(Date(1234))))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Called with no focused view; the test only requires that it does not throw.
        activity.hideKeyboard()
        val fab = FloatingActionButton(activity)
        fab.layoutParams = FrameLayout.LayoutParams(56, 56)
        // A manual layout gives the button a size without a layout pass.
        fab.layout(0, 0, 56, 56)
        fabAnimationShowVertical(fab, AlphaAnimation(0f, 1f))
        val shown = fab.layoutParams as FrameLayout.LayoutParams
        // Showing moves the button to a right margin of 14 and a bottom margin of 95, in pixels.
        assertEquals(14 to 95, shown.rightMargin to shown.bottomMargin)
        fabAnimationHideVertical(fab, AlphaAnimation(1f, 0f))
        val hidden = fab.layoutParams as FrameLayout.LayoutParams
        // Hiding resets both margins to 0.
        assertEquals(0 to 0, hidden.rightMargin to hidden.bottomMargin)
    }
}
