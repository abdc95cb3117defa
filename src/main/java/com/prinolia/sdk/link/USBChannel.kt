/*
 * Routes each Command to USBClient for one USB device. A responseLength of zero or above uses the
 * overload with the command's callback and timeout. A negative value uses the one without them, so
 * timeout goes unused.
 */
package com.prinolia.sdk.link

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

import com.prinolia.sdk.core.CommandFactory.Command

class USBChannel(private val usbDevice: UsbDevice, private val usbManager: UsbManager) : Channel {

    override fun send(command: Command, timeout: Long) {
        if(command.responseLength >= 0) {
            USBClient.write(command.byteArray, usbDevice, usbManager, command.responseCallback, command.responseLength, timeout)
        } else USBClient.write(command.byteArray, usbDevice, usbManager)
    }
}
