/*
 * Packs a one-byte-per-pixel image into bands 8 dots tall, one byte per column per band, with the
 * top dot of each byte in its highest bit. The constructor does all packing once, getPixel reads
 * back through the same position maths, and rows past height in the last band stay zero.
 */
package com.prinolia.sdk.core

import com.prinolia.sdk.extensions.b0
import com.prinolia.sdk.extensions.bit
import com.prinolia.sdk.extensions.setBit
import com.prinolia.sdk.extensions.toBit01

class Bitmap8 (bytes: ByteArray, width: Int, height: Int) {
    val w: Int
    val h: Int

    val byteArray: ByteArray

    init {
        if (bytes.count() != width * height)
            throw IllegalArgumentException("Bitmap24: Invalid ByteArray at constructor.")

        this.w = width
        this.h = Math.ceil(height / 8.0).toInt()

        this.byteArray = ByteArray(this.w * this.h) {0}

        for (y in 0 until height)
            for (x in 0 until width) {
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
        // A source byte above 127 (unsigned) is a dot.
        val pixelValue = value.b0().toBit01()

        byteArray[bytePosition] = byteArray[bytePosition].setBit(bitPosition, pixelValue)
    }

    private fun getBytePosition(x: Int, y: Int): Int {
        // Example: with width 5, pixel (3, 10) lies in band 1, so its index is 5 * 1 + 3 = 8 and
        // its bit is 7 - 2 = 5.
        return w * (y / 8) + x
    }

    private fun getBitPosition(y: Int): Int {
        return 7 - y % 8
    }
}
