package ru.prinolia.primtepqrscanner.data.model

import ru.prinolia.primtepqrscanner.util.DateSend

/**
 * dateSend is computed again for each instance created without it.
 */
data class LogQR(
    val id: Long? = null,
    val value: String = "",
    val dateSend: String = DateSend().date(),
    val status: Boolean = false
)
