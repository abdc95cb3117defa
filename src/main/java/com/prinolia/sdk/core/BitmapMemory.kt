/*
 * Packs a one-byte-per-pixel image into a square, column-major dot array. Its side is the larger
 * of width and height, each rounded up to a multiple of 8. Each column takes side / 8 bytes from
 * top to bottom, highest bit first, and padding dots stay zero.
 */
package com.prinolia.sdk.core

import com.prinolia.sdk.extensions.b0
import com.prinolia.sdk.extensions.bit
import com.prinolia.sdk.extensions.setBit
import com.prinolia.sdk.extensions.toBit01

internal class BitmapMemory(bytes: ByteArray, width: Int, height: Int) {
    val w: Int
    val h: Int

    val byteArray: ByteArray

    init {
        if (bytes.count() != width * height)
            throw IllegalArgumentException("Bitmap24: Invalid ByteArray at constructor.")

        val evenWidth = 8 * Math.ceil(width / 8.0).toInt()
        val evenHeight = 8 * Math.ceil(height / 8.0).toInt()
        val minimumSide = kotlin.math.max(evenWidth, evenHeight)

        // Width and height of the square bitmap
        this.w = minimumSide
        this.h = minimumSide

        // 1 byte represents 8 pixels
        this.byteArray = ByteArray(this.w * this.h / 8) {0}

        // Columns form the outer loop to match storage order, while the source is still indexed
        // row by row.
        for (x in 0 until width)
            for (y in 0 until height) {
                val byteIndex = y * width + x
                val byte = bytes[byteIndex].toInt()

                setPixel(byte, x, y)
            }
    }

    fun getPixel(x: Int, y: Int): Byte {
        return byteArray[getBytePosition(x, y)]
                .bit(getBitPosition(y))
                .b0()
    }

    private fun setPixel(value: Int, x: Int, y: Int) {
        val bytePosition = getBytePosition(x, y)
        val bitPosition = getBitPosition(y)
        val pixelValue = value.b0().toBit01()

        byteArray[bytePosition] = byteArray[bytePosition].setBit(bitPosition, pixelValue)
    }

    private fun getBytePosition(x: Int, y: Int): Int {
        // Using h is correct here because the bitmap is square, so h equals w.
        val wBytes = h / 8
        // Example: width 10 and height 20 give a side of 24, 72 bytes and 3 bytes per column.
        // Pixel (4, 17) sits at 4 * 3 + 2 = 14, bit 6.
        return x * wBytes + (y / 8)
    }

    private fun getBitPosition(y: Int): Int {
        return 7 - y % 8
    }
}
