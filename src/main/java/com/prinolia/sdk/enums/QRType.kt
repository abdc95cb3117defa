/*
 * Converts between a QR symbol type and its byte code, in both directions; unknown or null bytes
 * give NORMAL.
 */
package com.prinolia.sdk.enums

enum class QRType(val byteValue: Byte)  {
    NORMAL(0),
    MICRO(1);

    /**
     * Widens the byte code, so MICRO gives 1.
     */
    fun toInt(): Int = this.byteValue.toInt()

    companion object {
        operator fun invoke(byteValue: Byte?): QRType =
            try {
                values().first { byteValue != null && it.byteValue == byteValue }
            }catch (ex: Exception){
                NORMAL
            }
    }
}
