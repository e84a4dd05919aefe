/*
 * Chooses and opens the input screen for one scanned item from the equipment-type rules whose
 * indicator uid equals the item's uid. applyRule walks the rules in list order and folds numeric
 * rules into a length, an accuracy and input-type flags. It rebuilds the intent after each
 * matching rule, so the last matching rule decides which activity starts. The companion keys name
 * the extras that carry these values.
 */
package ru.prinolia.primtepqrscanner.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputType

import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.ui.activity.ReferenceValueDialogActivity
import ru.prinolia.primtepqrscanner.ui.activity.ValueTypeNumberActivity

/**
 * context must be an Activity, because both intents are built from it after a cast to Activity.
 */
class TextInputRules(
    private val context: Context,
    private val item: ParseQR,
    private val equipmentTypes: List<EquipmentTypes>
) {

    fun applyRule() {
        // Stays an empty intent when no rule matches the item's uid.
        var intent = Intent()
        // правила накапливаются по всем записям показателя
        var decimalInputType: Int = InputType.TYPE_CLASS_NUMBER
        var negativeInputType: Int = InputType.TYPE_CLASS_NUMBER
        var length = 0
        var accuracy = 0

        // Order matters: with Длина "5" and then Точность "2", the first pass builds an intent
        // with length 5 and accuracy 0. The second pass rebuilds it with length 5, accuracy 2 and
        // the decimal flag. A later Справочник rule replaces it with the reference dialog intent.
        for(rule in equipmentTypes) {
            if(rule.uidIndicator == item.uid) {
                when(rule.valueType) {
                    "Число" -> {
                        // For Длина and Точность, value must be an integer string, since toInt
                        // throws NumberFormatException otherwise.
                        if(rule.type == "Длина") length = rule.value.toInt()
                        else if(rule.type == "Точность") {
                            if(rule.value.toInt() > 0) {
                                // тип текста, если вводится число с плавающей точкой
                                decimalInputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
                                accuracy = rule.value.toInt()
                            }
                        }
                        else if(rule.type == "Неотрицательное") {
                            // тип текста, если число может быть с минусом
                            if(rule.value == "Ложь")
                                negativeInputType = InputType.TYPE_NUMBER_FLAG_SIGNED
                        }

                        intent = Intent(context as Activity, ValueTypeNumberActivity::class.java).apply {
                            putExtra(EXTRA_LENGTH, length)
                            putExtra(EXTRA_ACCURACY, accuracy)
                            putExtra(EXTRA_DECIMAL_INPUT_TYPE, decimalInputType)
                            putExtra(EXTRA_NEGATIVE_INPUT_TYPE, negativeInputType)
                            putExtra(EXTRA_ID_ITEM, item.id)
                        }
                    }
                    "Справочник" -> {
                        intent = Intent(context as Activity, ReferenceValueDialogActivity::class.java).apply {
                            putExtra(EXTRA_ID_ITEM, item.id)
                        }
                    }
                }
            }
        }

        context.startActivity(intent)
    }

    companion object {
        const val EXTRA_LENGTH = "EXTRA_LENGTH"
        const val EXTRA_ACCURACY = "EXTRA_ACCURACY"
        const val EXTRA_DECIMAL_INPUT_TYPE = "EXTRA_DECIMAL_INPUT_TYPE"
        const val EXTRA_NEGATIVE_INPUT_TYPE = "EXTRA_NEGATIVE_INPUT_TYPE"
        const val EXTRA_ID_ITEM = "EXTRA_ID_ITEM"
    }
}
