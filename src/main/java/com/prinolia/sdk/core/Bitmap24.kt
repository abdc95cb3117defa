/*
 * Packs a one-byte-per-pixel image into bands 24 dots tall, where each column of a band is three
 * consecutive bytes, top byte first. The highest bit of each byte is its top dot. The constructor
 * packs every pixel once through setPixel, getPixel reads a dot back with the same position maths,
 * and rows past height in the last band stay zero.
 */
package com.prinolia.sdk.core

import com.prinolia.sdk.extensions.b0
import com.prinolia.sdk.extensions.bit
import com.prinolia.sdk.extensions.setBit
import com.prinolia.sdk.extensions.toBit01

class Bitmap24(bytes: ByteArray, width: Int, height: Int) {
    val w: Int
    val h: Int

    val byteArray: ByteArray

    init {
        if (bytes.count() != width * height)
            throw IllegalArgumentException("Bitmap24: Invalid ByteArray at constructor.")

        this.w = width * 3
        this.h = Math.ceil(height / 24.0).toInt()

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
        // A source byte above 127 (unsigned) sets the dot, so only the darker half prints.
        val pixelValue = value.b0().toBit01()

        byteArray[bytePosition] = byteArray[bytePosition].setBit(bitPosition, pixelValue)
    }

    private fun getBytePosition(x: Int, y: Int): Int {
        // Example: width 10 gives w 30. Pixel (2, 30) lies in band 1 and in its first byte, so its
        // index is 6 + 30 + 0 = 36 and its bit is 7 - 6 = 1.
        return x * 3 + w * (y / 24) + (y % 24 / 8)
    }

    private fun getBitPosition(y: Int): Int {
        return 7 - y % 8
    }
}
