package com.prinolia.sdk.extensions

/**
 * Returns 1 if true or 0 if false
 */
fun Boolean.toByte() = if(this) 1.toByte() else 0.toByte()

/**
 * Returns 1 if true or 0 if false
 */
fun Boolean.toInt() = if(this) 1 else 0
