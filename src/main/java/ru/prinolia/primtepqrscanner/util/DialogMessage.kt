/*
 * Opens DialogActivity with the attention string as its title and the given message, both passed
 * as intent extras.
 */
package ru.prinolia.primtepqrscanner.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.ui.activity.DialogActivity

object DialogMessage {
    private const val EXTRA_TITLE = "EXTRA_TITLE"
    private const val EXTRA_EXCEPTION = "EXTRA_EXCEPTION"

    fun createDialog(context: Context?, message: String?) {
        // The context must be an Activity; a null or non-Activity context makes this cast throw.
        val intent = Intent(context as Activity, DialogActivity::class.java)
        intent.putExtra(EXTRA_TITLE, context.getString(R.string.attention))
        intent.putExtra(EXTRA_EXCEPTION, message)
        context.startActivity(intent)
    }
}
