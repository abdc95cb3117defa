/*
 * Builds a printer controller over one communication channel and exposes it through a Bema command
 * set and a POS command set that share that channel. An address is trimmed and classified as
 * Bluetooth or Ethernet by its format, while USB construction selects a serial or plain USB
 * channel. Each constructor stores the timeout before the channel is created, so both command sets
 * start with it.
 */
package com.prinolia.sdk.core

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.prinolia.sdk.enums.ChannelType
import com.prinolia.sdk.enums.USBType
import com.prinolia.sdk.link.BluetoothChannel
import com.prinolia.sdk.link.Channel
import com.prinolia.sdk.link.IPChannel
import com.prinolia.sdk.link.SerialChannel
import com.prinolia.sdk.link.USBChannel

/**
 * Class to control both POS and Bema printers.
 */
@Suppress("MemberVisibilityCanBePrivate")
class Printer {

    /**
     * Assigned by setChannel in every constructor, so it is initialized whenever construction
     * succeeds.
     */
    lateinit var bema: BemaCommandSet
        private set

    lateinit var pos: POSCommandSet
        private set

    private var address: String = ""
    private var timeout: Long = 2000L

    /**
     * Constructor method with a Bluetooth or Ethernet address.
     *
     * @param timeout Timeout in ms.
     */
    constructor(address: String, timeout: Long = 2000L) {
        this.address = address
        this.timeout = timeout
        // Throws IllegalArgumentException when the address is neither a valid Bluetooth address
        // nor a valid IP address.
        setChannel(channelType = guessChannelFromAddress(address), address = address)
    }

    /**
     * Constructor method with USB connection.
     *
     * @param timeout Timeout in ms.
     */

    constructor(usbManager: UsbManager?, usbDevice: UsbDevice?, usbType: USBType = USBType.SERIAL, timeout: Long = 2000L) {
        this.address = ""
        this.timeout = timeout

        if (usbDevice == null || usbManager == null) {
            throw IllegalArgumentException("Printer: No USB device connected or UsbManager is null.")
        }

        setChannel(usbDevice = usbDevice, usbManager = usbManager, usbType = usbType)
    }

    /**
     * Uses the first device in the manager's device list; with no manager or no attached device,
     * the device is null and the primary USB constructor throws.
     */
    constructor(usbManager: UsbManager?, usbType: USBType = USBType.SERIAL, timeout: Long = 2000L): this(usbManager, usbManager?.deviceList?.values?.firstOrNull(), usbType, timeout)
    /**
     * If the system service returns no UsbManager, construction ends in the same
     * IllegalArgumentException.
     */
    constructor(applicationContext: Context, usbType: USBType = USBType.SERIAL, timeout: Long = 2000L): this((applicationContext.getSystemService(Context.USB_SERVICE) as UsbManager?), usbType, timeout)

    /**
     * Set the timeout in ms.
     *
     * @param timeout In ms.
     */
    fun setTimeout(timeout: Long) {
        // The field is updated first, so it keeps the new value even if a command set's setTimeout
        // throws, because that exception is ignored.
        this.timeout = timeout
        try {
            bema.setTimeout(timeout)
            pos.setTimeout(timeout)
        } catch (e: Exception) {
        }
    }

    private fun setChannel(channelType: ChannelType, address: String) {
        val channel = createWirelessChannel(channelType, address)
        bema = BemaCommandSet(channel, timeout)
        pos = POSCommandSet(channel, timeout)
    }

    private fun setChannel(usbDevice: UsbDevice, usbManager: UsbManager, usbType: USBType) {
        // USBType.SERIAL, the default, selects SerialChannel; every other USBType value selects
        // USBChannel.
        val channel = when (usbType) {
            USBType.SERIAL -> SerialChannel(usbDevice, usbManager)
            else -> USBChannel(usbDevice, usbManager)
        }

        bema = BemaCommandSet(channel, timeout)
        pos = POSCommandSet(channel, timeout)
    }

    private fun createWirelessChannel(channelType: ChannelType, address: String): Channel {
        val tAddress = address.trim()

        // Any exception from a channel constructor, including the else branch's own, is rethrown
        // as a generic invalid-address IllegalArgumentException.
        try {
            return when (channelType) {
                ChannelType.BLUETOOTH -> BluetoothChannel(tAddress)
                ChannelType.ETHERNET -> IPChannel(tAddress)
                else -> throw IllegalArgumentException("Printer: invalid wireless channel address.")
            }
        } catch (e: Exception) {
            throw IllegalArgumentException("Printer: invalid channel address.")
        }
    }

    private fun guessChannelFromAddress(address: String = ""): ChannelType {
        val tAddress = address.trim()

        // Bluetooth is tested first, so an address that passes both checks is treated as
        // Bluetooth.
        return if (BluetoothChannel.isValidAddress(tAddress)) {
            ChannelType.BLUETOOTH
        } else if (IPChannel.isValidAddress(tAddress)) {
            ChannelType.ETHERNET
        } else {
            throw IllegalArgumentException("Printer: invalid channel address.")
        }
    }
}
