/*
 * Maps a Wi-Fi access mode to its byte code; invoke returns AD_HOC only for 1, and ACCESS_POINT
 * for anything else, null included.
 */
package com.prinolia.sdk.enums

/**
 * Wi-Fi access mode
 */
enum class AccessMode(val byteValue: Byte) {
    ACCESS_POINT(0),
    AD_HOC(1);

    companion object {
        operator fun invoke(byteValue: Byte?) = when (byteValue) {
            AD_HOC.byteValue -> AD_HOC
            else -> ACCESS_POINT
        }
    }
}
