/*
 * Maps interface kinds to int codes, decoded either from an int or from the first byte of an
 * array.
 */
package com.prinolia.sdk.enums

enum class InterfaceType(val intValue: Int) {
    NONE(0),
    SERIAL_DB_9(1),
    SERIAL_DB_25(2),
    ETHERNET(3),
    UNKNOWN(-1);

    companion object {
        operator fun invoke(intValue: Int?) =
            try {
                // A null or unmatched int makes first throw, which gives UNKNOWN; -1 matches
                // UNKNOWN directly.
                InterfaceType.values().first {
                    it.intValue == intValue
                }
            } catch (e: Exception) {
                UNKNOWN
            }

         operator fun invoke(bytes: ByteArray?): InterfaceType? {
            return when {
                // A null or empty array gives null, not UNKNOWN; only bytes[0] is read, so [3, 9]
                // gives ETHERNET.
                bytes == null || bytes.isEmpty() -> null
                else ->
                    try {
                        InterfaceType.values().first {
                            it.intValue == bytes[0].toInt()
                        }
                    } catch (e: Exception) {
                        UNKNOWN
                    }
            }
        }
    }
}
