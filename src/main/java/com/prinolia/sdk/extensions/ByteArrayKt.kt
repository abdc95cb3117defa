package com.prinolia.sdk.extensions

/**
 * Converts an ByteArray to UTF-8 String
 */
fun ByteArray?.string() = this?.let{ String(this, Charsets.UTF_8) }
