/*
 * Lets the user edit the numeric value of one stored ParseQR record, looked up by the id in the
 * launching intent's extras. The extras also set the keyboard input flags and the total-length and
 * decimal-place limits. A text watcher rebuilds a DecimalDigitsInputFilter after each edit and
 * installs the save handler, which stores a copy of the record with the trimmed text and closes
 * the screen. Errors raised in the try block are shown in a message dialog.
 */
package ru.prinolia.primtepqrscanner.ui.activity

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.addTextChangedListener
import com.google.android.material.textfield.TextInputEditText
import ru.prinolia.primtepqrscanner.R
import ru.prinolia.primtepqrscanner.core.DecimalDigitsInputFilter
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.exception.QRException
import ru.prinolia.primtepqrscanner.ui.viewmodel.ParseQRViewModel
import ru.prinolia.primtepqrscanner.util.DialogMessage

class ValueTypeNumberActivity : AppCompatActivity() {

    private val parseQRViewModel: ParseQRViewModel by viewModels()
    /**
     * Filled from the intent extras, which must be present before the reads below.
     */
    private lateinit var bundle: Bundle

    companion object {
        const val EXTRA_LENGTH = "EXTRA_LENGTH"
        const val EXTRA_ACCURACY = "EXTRA_ACCURACY"
        const val EXTRA_NEGATIVE_INPUT_TYPE = "EXTRA_NEGATIVE_INPUT_TYPE"
        const val EXTRA_DECIMAL_INPUT_TYPE = "EXTRA_DECIMAL_INPUT_TYPE"
        const val EXTRA_ID_ITEM = "EXTRA_ID_ITEM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_value_type_number_dialog)

        intent.extras?.let {
            bundle = it
        }

        val decimalType = bundle.getInt(EXTRA_DECIMAL_INPUT_TYPE)
        val negativeType = bundle.getInt(EXTRA_NEGATIVE_INPUT_TYPE)
        // Grows by one while the text starts with a minus sign; the copy below keeps the base
        // length so the watcher can reset it.
        var digitsLength = bundle.getInt(EXTRA_LENGTH)
        val digitsLengthForCheck = bundle.getInt(EXTRA_LENGTH)
        // The integer part gets length minus accuracy: length 8 and accuracy 2 give 6 integer
        // digits and 2 decimals, or 7 integer digits after a minus.
        val digitAfterComma = bundle.getInt(EXTRA_ACCURACY)

        try {
            val parseQR = parseQRViewModel.parseQrById(bundle.getLong(EXTRA_ID_ITEM))
                ?: throw QRException("parseQR: ${getString(R.string.object_not_found)}")

            findViewById<TextInputEditText>(R.id.tietValue).hint = parseQR.nameField
            findViewById<TextView>(R.id.tvTitleValueNumber).text = parseQR.nameField

            // A flag passed as 0 adds nothing to the number class.
            findViewById<TextInputEditText>(R.id.tietValue).inputType =
                InputType.TYPE_CLASS_NUMBER or decimalType or negativeType


            findViewById<TextInputEditText>(R.id.tietValue).addTextChangedListener(
                afterTextChanged = {

                    // A leading minus sign takes one extra character of the allowed length
                    if (it.toString() == "-" && digitsLength == digitsLengthForCheck) {
                        findViewById<TextInputEditText>(R.id.tietValue).filters =
                            arrayOf(DecimalDigitsInputFilter(++digitsLength - digitAfterComma, digitAfterComma))
                    } else if (it.toString() == "-") {
                        // Resets before incrementing, so typing the minus again never adds the
                        // extra character twice.
                        digitsLength = digitsLengthForCheck
                        findViewById<TextInputEditText>(R.id.tietValue).filters =
                            arrayOf(DecimalDigitsInputFilter(++digitsLength - digitAfterComma, digitAfterComma))
                    }
                    else if(it.toString() == "") {
                        // An empty field drops back to the base length.
                        digitsLength = digitsLengthForCheck
                        findViewById<TextInputEditText>(R.id.tietValue).filters =
                            arrayOf(DecimalDigitsInputFilter(digitsLength - digitAfterComma, digitAfterComma))
                    }
                    else {
                        // Keeps the current length, so the extra character stays while the value
                        // remains negative.
                        findViewById<TextInputEditText>(R.id.tietValue).filters =
                            arrayOf(DecimalDigitsInputFilter(digitsLength - digitAfterComma, digitAfterComma))
                    }

                    findViewById<Button>(R.id.btnSave).setOnClickListener {
                        // Keeps the id, name and uid and replaces only the value.
                        parseQRViewModel.updateParseQR(
                            ParseQR(
                                parseQR.id, parseQR.nameField,
                                findViewById<TextInputEditText>(R.id.tietValue).text.toString().trim(), parseQR.uid
                            )
                        )
                        finish()
                    }
                }
            )

        } catch (e: Exception) {
            // This also covers the QRException thrown when no record matches the id.
            DialogMessage.createDialog(this, e.localizedMessage)
        }
    }
}
