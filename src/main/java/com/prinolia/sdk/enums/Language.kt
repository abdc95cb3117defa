/*
 * Pairs each language with its byte code; invoke returns the matching entry, or ENGLISH for null
 * or unmatched bytes.
 */
package com.prinolia.sdk.enums

enum class Language(val byteValue: Byte) {
    ENGLISH(0),
    PORTUGUESE(1),
    SPANISH(2),
    GERMAN(3);

    companion object {
        operator fun invoke(byteValue: Byte?) = try {
            Language.values().first {
                it.byteValue == byteValue
            }
        } catch (e: Exception) {
            ENGLISH
        }
    }
}
