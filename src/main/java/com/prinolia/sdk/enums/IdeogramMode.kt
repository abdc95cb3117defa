/*
 * Pairs each ideogram mode with its byte code and decodes a byte back to the mode.
 */
package com.prinolia.sdk.enums

enum class IdeogramMode(val byteValue: Byte) {
    UTF8(0),
    JAPANESE(1),
    SIMPLIFIED_CHINESE(2),
    TRADITIONAL_CHINESE(3);

    companion object {
        operator fun invoke(byteValue: Byte?): IdeogramMode =
            try {
                // Bytes outside 0 to 3, or null, make first throw, so the catch returns UTF8.
                IdeogramMode.values().first {
                    it.byteValue == byteValue
                }
            } catch (e: Exception) {
                UTF8
            }
    }
}
