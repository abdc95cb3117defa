/*
 * Maps a buzzer or cut target to its byte code; invoke decodes 1 and 2, and any other byte or null
 * gives NONE.
 */
package com.prinolia.sdk.enums

enum class BuzzerCut(val byteValue: Byte) {
    /**
     * None: Do nothing.
     */
    NONE(0),

    INTERNAL(1),

    EXTERNAL(2);

    companion object {
        operator fun invoke(byteValue: Byte?) = when (byteValue) {
            INTERNAL.byteValue -> INTERNAL
            EXTERNAL.byteValue -> EXTERNAL
            else -> NONE
        }
    }
}
