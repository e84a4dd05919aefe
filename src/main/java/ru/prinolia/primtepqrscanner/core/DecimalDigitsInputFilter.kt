/*
 * Refuses any edit to a text field whose resulting text would not be a number with the given
 * counts of digits before and after the decimal point.
 */
package ru.prinolia.primtepqrscanner.core

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class DecimalDigitsInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {
    private val mPattern: Pattern =
        Pattern.compile("[-0-9]{0," + (digitsBeforeZero) + "}+((\\.[0-9]{0," + (digitsAfterZero)
                + "})?)|(\\.)?")

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // The resulting text after the edit is checked against the pattern
        val matcher = mPattern.matcher(
            dest?.subSequence(0, dstart).toString() +
                    source?.subSequence(start, end).toString() +
                    dest?.subSequence(dend, dest.length).toString()
        )
        // An empty string drops the typed text and null keeps it; with (3, 2), "12.34" passes
        // while "12.345" and "1234" are refused.
        if (!matcher.matches()) return ""
        return null
    }
}
