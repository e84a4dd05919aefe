/*
 * Exception type that carries a required, non-null message string.
 */
package ru.prinolia.primtepqrscanner.exception

class QRException(override val message: String) : Exception(){}
