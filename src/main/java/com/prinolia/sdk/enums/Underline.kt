/*
 * Maps a byte from 0 to 2 to an underline style.
 */
package com.prinolia.sdk.enums

enum class Underline(val byteValue: Byte){
    OFF(0),
    NORMAL(1),
    THICK(2);

    companion object {
        operator fun invoke(byteValue: Byte?): Underline =
            try {
                values().first { byteValue != null && it.byteValue == byteValue }
            }catch (ex: Exception){
                // Null or unmatched bytes give OFF, so callers never receive null.
                OFF
            }
    }
}
