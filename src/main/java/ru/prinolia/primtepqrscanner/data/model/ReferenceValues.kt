package ru.prinolia.primtepqrscanner.data.model

/**
 * Links an indicator to one value by name and UID. Every field has a default.
 */
data class ReferenceValues(
    val id: Int? = null,
    val nameIndicator: String = "",
    val uidIndicator: String = "",
    val nameValue: String = "",
    val uidValue: String = ""
)
