/*
 * Helpers for the soft keyboard. The Context version asks InputMethodManager to hide the keyboard
 * for the window of a given view, and the Activity version passes the currently focused view to
 * it.
 */
package ru.prinolia.primtepqrscanner.extension

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard() {
    if (currentFocus == null) View(this) else currentFocus?.let { hideKeyboard(it) }
}

fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)

}

fun Activity.isKeyboardClosed() {
    val root = window.decorView
    val r = Rect()
    root.getWindowVisibleDisplayFrame(r)
}
