/*
 * Merges two lists of parsed QR fields into one map keyed by field name, pairing each field's uid
 * with its value for sending.
 */
package ru.prinolia.primtepqrscanner.core

import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.data.model.UidValue

class DataToSend (private val scannedQR: List<ParseQR>,private val parseQRList: List<ParseQR>?)
{
    fun buildMapToSend(): MutableMap<String, UidValue> {
        val mapToSend = mutableMapOf<String, UidValue>()

        for (qr in scannedQR) {

            // The equipment type field is left out; the second list is written afterwards, so on a
            // shared name its entry replaces the scanned one.
            if (qr.nameField != "EquipmentTypeUID") {
                mapToSend[qr.nameField.toString()] = UidValue(qr.uid.toString(), qr.value.toString())
            }

        }
        if (parseQRList != null) {
            for (qr in parseQRList) {
                mapToSend[qr.nameField.toString()] =
                    UidValue(qr.uid.toString(), qr.value.toString())
            }
        }

        return mapToSend
    }
}
