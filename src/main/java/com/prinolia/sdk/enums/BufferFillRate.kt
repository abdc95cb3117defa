/*
 * Decodes a buffer fill level from bits 5 and 6 of a status byte and gives each level a readable
 * label.
 */
package com.prinolia.sdk.enums

import com.prinolia.sdk.extensions.bit

enum class BufferFillRate(val byteValue: Byte) {
    EMPTY(0),
    UNDER_33(1),
    ABOVE_33(2),
    ABOVE_75(3);

    /**
     * The label includes the percentage; the else branch covers EMPTY, the only remaining code.
     */
    override fun toString() = when (byteValue) {
        UNDER_33.byteValue -> "Under 1/3 (33%)"
        ABOVE_33.byteValue -> "Above 1/3 (33%)"
        ABOVE_75.byteValue -> "Above 3/4 (75%)"
        else -> "Empty (0%)"
    }

    companion object {
        operator fun invoke(byteValue: Byte?) =
            try {
                byteValue?.let {
                    // The sum of the two bit readings is matched against the codes 0 to 3; null
                    // input, or a sum with no matching code, falls back to EMPTY.
                    val bits = (it.bit(5) + it.bit(6)).toByte()
                    BufferFillRate.values().first { it.byteValue == bits }
                } ?: EMPTY
            } catch (e: Exception) {
                EMPTY
            }
    }
}
