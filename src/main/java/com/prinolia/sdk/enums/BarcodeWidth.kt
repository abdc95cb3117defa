/*
 * Pairs each barcode width with its byte code, starting at 2, and decodes bytes back to the width.
 */
package com.prinolia.sdk.enums

enum class BarcodeWidth(val byteValue: Byte) {
    NORMAL(2),
    DOUBLE(3),
    QUADRUPLE(4);

    companion object {
        operator fun invoke(byteValue: Byte?) =
            try {
                // A byte of 0 or 1 matches nothing, so first throws and the catch gives NORMAL.
                BarcodeWidth.values().first {
                    it.byteValue == byteValue
                }
            } catch (e: Exception) {
                NORMAL
            }
    }
}
