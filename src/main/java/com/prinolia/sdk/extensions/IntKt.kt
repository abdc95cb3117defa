package com.prinolia.sdk.extensions

import com.prinolia.sdk.utils.Math

/**
 * Returns integer lowest byte
 */
fun Int.b0() = this.toByte()

/**
 * Returns the second integer byte
 */
fun Int.b1() = (this shr 8).toByte()

/**
 * Returns the third integer byte
 */
fun Int.b2() = (this shr 16).toByte()

/**
 * Returns the highest integer byte
 */
fun Int.b3() = (this shr 24).toByte()

/**
 * Returns 1 if bigger than 127 and 0 otherwise
 */
fun Int.toBit01() = if(Math.clamp(this, 0, 255) > 127) 1 else 0
