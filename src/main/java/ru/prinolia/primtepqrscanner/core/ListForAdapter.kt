package ru.prinolia.primtepqrscanner.core

import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes
import ru.prinolia.primtepqrscanner.data.model.ParseQR

class ListForAdapter (private val qrList: List<ParseQR>,private val equipmentTypeList: List<EquipmentTypes>) {

    fun buildList(): List<ParseQR> {

        var uid = ""
        val parseQR = mutableSetOf<ParseQR>()

        // Only the last entry's value survives, and it is the type uid matched below.
        for (qr in qrList) {

            uid = qr.value

        }

        for (qr in equipmentTypeList) {

            // Each matching indicator starts with value "0".
            if (qr.uidType == uid) parseQR.add(
                ParseQR(
                    null,
                    qr.nameIndicator,
                    "0",
                    qr.uidIndicator
                )
            )

        }

        return parseQR.toList()
    }
}
