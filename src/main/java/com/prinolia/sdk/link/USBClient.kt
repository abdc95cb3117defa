package com.prinolia.sdk.link

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.util.Log
import com.prinolia.sdk.utils.Async
import com.prinolia.sdk.utils.AsyncCallback
import com.prinolia.sdk.utils.Stopwatch

internal class USBClient {
    companion object {
        /**
         * Runs on a background task and delivers the result to callback. If starting the task
         * throws a RuntimeException, the exchange runs synchronously on the caller's thread
         * instead. Any other exception gives callback(null).
         */
        fun write(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager, callback: (ByteArray?) -> Unit, responseLength: Int = 0, timeout: Long = 1000) {
            try {
                AsyncCallback({ writeAndReadSync(message, usbDevice, usbManager, responseLength, timeout) }, callback)
            }
            catch (e: RuntimeException) {
                callback(writeAndReadSync(message, usbDevice, usbManager, responseLength, timeout))
            }
            catch (e: Exception) {
                Log.d("USBClient", e.toString())
                callback(null)
            }
        }
        /**
         * Uses the first interface with at least two endpoints, with endpoint 0 as input and
         * endpoint 1 as output. Returns null if no such interface exists, the device cannot be
         * opened, the time budget has run out, or the read fails.
         */
        private fun writeAndReadSync(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager, responseLength: Int = 1, timeout: Long = 1000): ByteArray? {
            val stopwatch = Stopwatch()
            stopwatch.start(timeout)
            var inter: UsbInterface? = null
            var endpointIn: UsbEndpoint? = null
            var endpointOut: UsbEndpoint? = null
            for (i in 0 until usbDevice.interfaceCount) {
                inter = usbDevice.getInterface(i)

                if (inter == null) {
                    continue
                }

                if (inter.endpointCount < 2) {
                    continue
                }

                endpointIn = inter.getEndpoint(0)
                endpointOut = inter.getEndpoint(1)
                break
            }

            // Checks the time budget after the interface search and again after the write.
            if (!stopwatch.update())
                return null

            if (inter == null || endpointIn == null || endpointOut == null) {
                return null
            }

            val conn: UsbDeviceConnection? =  usbManager.openDevice(usbDevice)
            if (conn == null) {
                return null
            }

            conn.claimInterface(inter, true)
            // The result of this transfer is not checked. Each transfer gets the whole timeLimit,
            // because update() does not reduce it.
            conn.bulkTransfer(endpointOut, message, message.size, stopwatch.timeLimit.toInt())

            if (!stopwatch.update()) {
                conn.close()
                return null
            }

            // The buffer is zero-filled; a failed read (no answer) gives null. With
            // responseLength 0, the read takes whatever arrives, up to 1 KB.
            val response = ByteArray(if (responseLength > 0) responseLength else 1024) { _ -> 0 }

            val read = conn.bulkTransfer(endpointIn, response, response.size, stopwatch.timeLimit.toInt())
            // Closing the connection also releases the claimed interface.
            conn.close()
            if (read < 0)
                return null
            return if (responseLength > 0) response else response.copyOf(read)
        }
        /**
         * Fire-and-forget write. It falls back to a synchronous call in the same way as the
         * callback version.
         */
        fun write(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager) {
            try {
                Async({ writeSync(message, usbDevice, usbManager) })
            }
            catch (e: RuntimeException) {
                writeSync(message, usbDevice, usbManager)
            }
            catch (e: Exception) {
                Log.d("USBClient", e.toString())
            }
        }
        /**
         * Tries each interface with at least two endpoints until a bulk transfer returns a
         * non-negative count. All exceptions are swallowed.
         */
        private fun writeSync(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager) {
            try {
                for (i in 0 until usbDevice.interfaceCount) {
                    val intf = usbDevice.getInterface(i)

                    if (intf.endpointCount < 2)
                        continue

                    val endpointOut = intf.getEndpoint(1)
                    val conn = usbManager.openDevice(usbDevice)
                    conn.claimInterface(intf, true)
                    val success = conn.bulkTransfer(endpointOut, message, message.size, 2000)
                    conn.close()

                    if (success < 0)
                        continue

                    break
                }
            }
            catch (e: Exception) {

            }
        }
    }
}
