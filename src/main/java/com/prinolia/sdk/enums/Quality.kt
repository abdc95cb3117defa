/*
 * Maps a byte to a print quality.
 */
package com.prinolia.sdk.enums

enum class Quality(val byteValue: Byte) {
    NORMAL(0),
    HIGH(1),
    LOW(2);

    companion object {
        operator fun invoke(byteValue: Byte?) =
            when(byteValue){
                HIGH.byteValue -> HIGH
                LOW.byteValue -> LOW
                else -> NORMAL
            }
    }
}
