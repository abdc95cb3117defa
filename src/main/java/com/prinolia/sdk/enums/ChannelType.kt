/*
 * Lists the three channel kinds, Ethernet, USB and Bluetooth, which carry no byte codes.
 */
package com.prinolia.sdk.enums

enum class ChannelType {
    ETHERNET,
    USB,
    BLUETOOTH
}
