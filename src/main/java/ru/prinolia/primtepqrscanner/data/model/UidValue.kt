/*
 * Immutable pairing of a UID string with its string value.
 */
package ru.prinolia.primtepqrscanner.data.model

data class UidValue(
    val uid: String,
    val value: String
)
