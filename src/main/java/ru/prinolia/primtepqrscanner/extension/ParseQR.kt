/*
 * Parses scanned QR text of the form name=value|name=value into ParseQR entries.
 */
package ru.prinolia.primtepqrscanner.extension

import ru.prinolia.primtepqrscanner.data.model.ParseQR

val oneAssQrScannedString =
    "UID=67519b9d-eb28-11e5-accc-0050568c2c68\n|Code=НАХ000001951\n|Name=Емкость жидкого топлива ст.№5 V 5000м3 (ТСУ-мазут)\n|EquipmentTypeUID=83f63109-aee6-45a5-aab6-2210658f12ec"
val unknownQRFormatString = "qr-vendor.example"

/**
 * Newlines are removed from each field, and its name and value are the parts before and after the
 * first equals sign. For example, "A=1\n|B=2" gives (A,1),(B,2). A field with no equals sign
 * throws. The entry with the raw text is then appended after any fields already parsed.
 */
fun String.qrSplit(): MutableList<ParseQR> {
    val qrList = ArrayList<ParseQR>()
    try {
        val fields = split("|")
        for (i in fields.indices) {
            val field = fields[i].replace("\n", "").split("=")
            qrList.add(
                ParseQR(
                    nameField = field[0],
                    value = field[1]
                )
            )
        }
    } catch (e: Exception) {
        qrList.add(
            ParseQR(
                nameField = "Неизвестный формат QR",
                value = this
            )
        )
    }
    return qrList
}
