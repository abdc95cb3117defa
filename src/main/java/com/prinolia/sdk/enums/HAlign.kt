/*
 * Maps horizontal alignment to byte codes; invoke decodes 1 and 2, and any other byte or null
 * gives LEFT.
 */
package com.prinolia.sdk.enums

enum class HAlign(val byteValue: Byte) {
    LEFT(0),
    CENTER(1),
    RIGHT(2),
    ;

    companion object {
        operator fun invoke(byteValue: Byte?) = when (byteValue) {
            CENTER.byteValue -> CENTER
            RIGHT.byteValue -> RIGHT
            else -> LEFT
        }
    }
}
