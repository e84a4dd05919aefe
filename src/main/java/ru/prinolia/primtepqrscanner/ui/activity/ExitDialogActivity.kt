package ru.prinolia.primtepqrscanner.ui.activity

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import ru.prinolia.primtepqrscanner.R

/**
 * Asks to confirm leaving the app: Yes closes every activity of the app, No only this dialog.
 */
class ExitDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit_dialog)

        findViewById<Button>(R.id.btnExitYes).setOnClickListener { finishAffinity() }
        findViewById<Button>(R.id.btnExitNo).setOnClickListener { finish() }
    }
}
