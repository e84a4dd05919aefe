/*
 * Activity shown as a message window. It takes its title and body text from two intent string
 * extras and puts the body into the tvDialog text view of activity_dialog.
 */
package ru.prinolia.primtepqrscanner.ui.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import ru.prinolia.primtepqrscanner.R

class DialogActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_EXCEPTION = "EXTRA_EXCEPTION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog)
        setTitle(intent.getStringExtra(EXTRA_TITLE))
        val dialogMessage: TextView = findViewById(R.id.tvDialog)
        // A missing extra gives null, which shows as empty text.
        dialogMessage.text = intent.getStringExtra(EXTRA_EXCEPTION)
    }
}
