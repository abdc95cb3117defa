/*
 * Maps a byte to a PDF type; first() throws when nothing matches, and the catch turns that into
 * STANDARD.
 */
package com.prinolia.sdk.enums

enum class PDFType(val byteValue: Byte) {
    STANDARD(0),
    TRUNCATED(1);

    companion object {
        operator fun invoke(byteValue: Byte?): PDFType =
            try {
                values().first { byteValue != null && it.byteValue == byteValue }
            }catch (ex: Exception){
                STANDARD
            }
    }
}
