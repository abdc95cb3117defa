/*
 * Adapts SerialClient to Channel for one USB device and its UsbManager.
 */
package com.prinolia.sdk.link

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.prinolia.sdk.core.CommandFactory.Command

class SerialChannel(
    private val usbDevice: UsbDevice,
    private val usbManager: UsbManager
) : Channel {
    override fun send(
        command: Command,
        timeout: Long
    ) {
        when {
            // A responseLength of 0 or more passes the command's callback, length and timeout; a
            // negative one sends the bytes alone, so timeout goes unused.
            command.responseLength >= 0 -> SerialClient.write(
                command.byteArray,
                usbDevice,
                usbManager,
                command.responseCallback,
                command.responseLength,
                timeout
            )
            else -> SerialClient.write(
                command.byteArray,
                usbDevice,
                usbManager
            )
        }
    }
}
