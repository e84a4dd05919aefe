/*
 * Builds the list of indicator entries for the equipment type read from a scan, each entry
 * starting with the value "0".
 */
package ru.prinolia.primtepqrscanner.core

import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes
import ru.prinolia.primtepqrscanner.data.model.ParseQR

class ListForAdapter (private val qrList: List<ParseQR>,private val equipmentTypeList: List<EquipmentTypes>) {

    fun buildList(): List<ParseQR> {

        var uid = ""
        val parseQR = mutableSetOf<ParseQR>()

        for (qr in qrList) {

            // Each pass overwrites uid, so the type uid matched below comes from the final entry
            // of the list.
            uid = qr.value

        }

        for (equipmentType in equipmentTypeList) {

            if (equipmentType.uidType == uid) parseQR.add(
                ParseQR(
                    null,
                    equipmentType.nameIndicator,
                    "0",
                    equipmentType.uidIndicator
                )
            )

        }

        return parseQR.toList()
    }
}
