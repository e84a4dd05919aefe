/*
 * Wraps strings and numbers in new Editable objects, so they can be assigned to text input fields.
 */
package ru.prinolia.primtepqrscanner.extension

import android.text.Editable

fun String.toEditable(): Editable {
    return Editable.Factory.getInstance().newEditable(this)
}

fun Double.toEditable(): Editable {
    return Editable.Factory.getInstance().newEditable(this.toString())
}

fun Int.toEditable(): Editable {
    return Editable.Factory.getInstance().newEditable(this.toString())
}
