/*
 * Maps a byte from 0 to 3 to a QR data encoding.
 */
package com.prinolia.sdk.enums

enum class QREncoding(val byteValue: Byte){
    NUMERIC(0),
    ALPHANUMERIC(1),
    BINARY(2),
    KANJI(3);

    companion object {
        operator fun invoke(byteValue: Byte?): QREncoding =
            try {
                values().first { byteValue != null && it.byteValue == byteValue }
            }catch (ex: Exception){
                // Null or out-of-range bytes default to ALPHANUMERIC, not to NUMERIC at code 0.
                ALPHANUMERIC
            }
    }
}
