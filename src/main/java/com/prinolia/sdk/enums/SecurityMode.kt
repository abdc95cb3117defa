/*
 * Maps a byte from 0 to 4 to a Wi-Fi security mode.
 */
package com.prinolia.sdk.enums

enum class SecurityMode(val byteValue: Byte){
    NO_SECURITY(0),
    WEP_64(1),
    WEP_128(2),
    WPA_TKIP(3),
    WPA2_AES(4);

    companion object {
        operator fun invoke(byteValue: Byte?): SecurityMode =
            try {
                values().first { byteValue != null && it.byteValue == byteValue }
            }catch (ex: Exception){
                // Null or unknown codes fall back to NO_SECURITY, which is code 0.
                NO_SECURITY
            }
    }
}
