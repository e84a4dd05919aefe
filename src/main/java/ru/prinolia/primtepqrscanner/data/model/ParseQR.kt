package ru.prinolia.primtepqrscanner.data.model

/**
 * Only value is mutable. Changing it changes equals and hashCode.
 */
data class ParseQR(
    val id: Long? = null,
    val nameField: String = "",
    var value: String = "",
    val uid: String = ""
)
