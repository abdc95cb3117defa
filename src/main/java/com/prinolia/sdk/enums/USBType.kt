/*
 * Names two connection kinds, USB and SERIAL, with no byte code attached.
 */
package com.prinolia.sdk.enums

enum class USBType {
    USB,
    SERIAL
}
