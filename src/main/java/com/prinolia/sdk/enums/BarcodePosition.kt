/*
 * Pairs each barcode position with a byte code from 0 to 3 and decodes a byte back to the
 * position.
 */
package com.prinolia.sdk.enums

enum class BarcodePosition(val byteValue: Byte) {
    NONE(0),
    TOP(1),
    BOTTOM(2),
    TOP_AND_BOTTOM(3);

    companion object {
        operator fun invoke(byteValue: Byte?) =
            try {
                // Unmatched or null input makes first throw, and the catch falls back to NONE; for
                // example, 7 gives NONE.
                BarcodePosition.values().first {
                    it.byteValue == byteValue
                }
            } catch (e: Exception) {
                NONE
            }
    }
}
