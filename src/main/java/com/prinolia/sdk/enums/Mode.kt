/*
 * Resolves a byte, an int or the leading byte of an array to a print mode.
 */
package com.prinolia.sdk.enums

enum class Mode(val byteValue: Byte ) {
    ESC_BEMA(0),
    ESC_POS(1);

    companion object {
        operator fun invoke(byteValue: Byte?) =
            if (byteValue != null && byteValue == ESC_POS.byteValue) ESC_POS else ESC_BEMA

        operator fun invoke(intValue: Int) = invoke(intValue.toByte())

        operator fun invoke(bytes: ByteArray?): Mode? =
            if (bytes == null || bytes.isEmpty()) null else invoke(bytes[0])
    }
}
