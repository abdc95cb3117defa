/*
 * Pairs image scaling modes with byte codes 0 to 3 and decodes a byte back to the mode.
 */
package com.prinolia.sdk.enums

enum class ImageScale(val byteValue: Byte) {
    NORMAL(0),
    DOUBLE_WIDTH(1),
    DOUBLE_HEIGHT(2),
    QUADRUPLE(3);

    companion object {
        operator fun invoke(byteValue: Byte?): ImageScale =
            try {
                // No match, such as null or 4, makes first throw, and the catch gives NORMAL.
                ImageScale.values().first {
                    it.byteValue == byteValue
                }
            } catch (e: Exception) {
                NORMAL
            }
    }
}
