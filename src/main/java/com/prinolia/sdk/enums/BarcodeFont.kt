/*
 * Pairs each barcode font with its byte code and decodes a byte back to the font.
 */
package com.prinolia.sdk.enums

enum class BarcodeFont(val byteValue: Byte) {
    NORMAL(0),
    CONDENSED(1);

    companion object {
        operator fun invoke(byteValue: Byte?) =
            try {
                // If no entry matches, null included, first throws NoSuchElementException, so the
                // catch yields NORMAL.
                BarcodeFont.values().first {
                    it.byteValue == byteValue
                }
            } catch (e: Exception) {
                NORMAL
            }
    }
}
