/*
 * Maps a byte or int to LOW or HIGH; null or unmatched input falls back to LOW instead of
 * throwing.
 */
package com.prinolia.sdk.enums

enum class Level(val byteValue: Byte) {
    LOW(0),
    HIGH(1);

    companion object {
        operator fun invoke(intValue: Int?): Level =
            try {
                // The int is truncated to a byte first, so 257 becomes 1 and yields HIGH.
                values().first { intValue != null && it.byteValue == intValue.toByte() }
            }catch (ex: Exception){
                LOW
            }

        operator fun invoke(byteValue: Byte?): Level =
            try {
                values().first { byteValue != null && it.byteValue == byteValue }
            }catch (ex: Exception){
                LOW
            }
    }
}
