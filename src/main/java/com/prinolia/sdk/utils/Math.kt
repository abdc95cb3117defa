/*
 * Clamps Int, Double or Byte values into the range minor to major.
 */
package com.prinolia.sdk.utils

class Math {
    internal companion object {
        fun clamp(value: Int, minor: Int, major: Int): Int {
            // clamp(15, 0, 10): min(15, 10) = 10, then max(0, 10) = 10; if minor exceeds major,
            // minor is returned.
            return kotlin.math.max(minor, kotlin.math.min(value, major))
        }

        fun clamp(value: Double, minor: Double, major: Double): Double {
            return kotlin.math.max(minor, kotlin.math.min(value, major))
        }

        fun clamp(value: Byte, minor: Byte, major: Byte): Byte {
            return kotlin.math.max(minor.toInt(), kotlin.math.min(value.toInt(), major.toInt())).toByte()
        }
    }
}
