package com.prinolia.sdk.extensions

import android.graphics.Bitmap
import android.graphics.Color

/**
 * One byte a pixel, row after row: how dark the pixel is, from 0 (white or transparent) to 255
 * (black). A value above 127 prints.
 */
fun Bitmap.grayScaleArray(): ByteArray {
    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)
    // toByte wraps above 127, so 255 is stored as -1. Read values back with and 0xFF.
    return ByteArray(pixels.size) { darkness(pixels[it]).toByte() }
}

/**
 * As [grayScaleArray], but each pixel is 0 or 255, the rounding error spread to the pixels not yet
 * done (Floyd-Steinberg), so grays print as a pattern of dots.
 */
fun Bitmap.ditheredArray(): ByteArray {
    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)
    val levels = IntArray(pixels.size) { darkness(pixels[it]) }
    val result = ByteArray(levels.size)
    for (y in 0 until height)
        for (x in 0 until width) {
            val i = y * width + x
            val dot = if (levels[i] > 127) 255 else 0
            // The error is negative when a dot prints: a level of 200 gives 200 - 255 = -55.
            val error = levels[i] - dot
            result[i] = dot.toByte()
            // The right, below-left, below and below-right neighbours get 7, 3, 5 and 1
            // sixteenths. At the edges that share is dropped.
            if (x + 1 < width) levels[i + 1] += error * 7 / 16
            if (y + 1 < height) {
                if (x > 0) levels[i + width - 1] += error * 3 / 16
                levels[i + width] += error * 5 / 16
                if (x + 1 < width) levels[i + width + 1] += error / 16
            }
        }
    return result
}

private fun darkness(color: Int): Int {
    val luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000
    // Transparency fades the darkness: black at alpha 128 gives 255 * 128 / 255 = 128.
    return (255 - luma) * Color.alpha(color) / 255
}
