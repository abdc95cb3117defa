/*
 * Sends bytes to a USB serial device and can read back a reply, opening and closing the device on
 * every call. Each public write hands the blocking work to Async or AsyncCallback. If that setup
 * throws a RuntimeException, the same work runs on the calling thread instead. Both sync paths set
 * up the port through getSerialDevice before any transfer.
 */
package com.prinolia.sdk.link

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.util.Log

import com.prinolia.sdk.utils.Async
import com.prinolia.sdk.utils.AsyncCallback
import com.prinolia.sdk.utils.Stopwatch
import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface

class SerialClient {

    companion object {

        /**
         * The result reaches callback as the reply bytes, or null on timeout or failure.
         * RuntimeException is caught before the broader Exception case, so it leads to a
         * synchronous run rather than a logged null. Any other exception is logged and reported as
         * null.
         */
        fun write(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager, callback: (ByteArray?) -> Unit, responseLength: Int = 0, timeout: Long = 1000) {
            try {
                AsyncCallback({ writeAndReadSync(message, usbDevice, usbManager, responseLength, timeout) }, callback)
            } catch (e: RuntimeException) {
                callback(writeAndReadSync(message, usbDevice, usbManager, responseLength, timeout))
            } catch (e: Exception) {
                Log.d("SerialClient", e.toString())
                callback(null)
            }
        }

        /**
         * One Stopwatch started with timeout covers opening, writing and reading. If update()
         * reports false after the write, the read is skipped and null is returned. Any exception,
         * including a failure to open or configure the port, also gives null.
         */
        internal fun writeAndReadSync(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager, responseLength: Int = 0, timeout: Long = 1000) : ByteArray? {
            var conn: UsbDeviceConnection? = null
            var serial: UsbSerialDevice? = null
            try {
                val stopwatch = Stopwatch()
                stopwatch.start(timeout)
                conn = usbManager.openDevice(usbDevice)
                serial = getSerialDevice(usbDevice, conn)
                // With responseLength 0 the read takes whatever arrives, up to 1 KB.
                var response: ByteArray = ByteArray(if (responseLength > 0) responseLength else 1024)
                for(i in 0 until responseLength) response[i] = 0x00
                serial?.syncWrite(message, stopwatch.timeLimit.toInt())
                if(!stopwatch.update()) return null
                // A fixed length reads into the first responseLength bytes. Otherwise the whole
                // 1024-byte buffer is offered to a single read.
                val read = if(responseLength > 0) serial?.syncRead(response, 0, responseLength, stopwatch.timeLimit.toInt())
                else serial?.syncRead(response, stopwatch.timeLimit.toInt())
                // A failed read (no answer) gives null, not the zero-filled buffer.
                if(read == null || read < 0) return null
                // A fixed length returns the buffer at that length. Otherwise the buffer is
                // trimmed to the count read, so 5 bytes arriving gives a 5-byte array, not 1024.
                return if(responseLength > 0) response else response.copyOf(read)
            } catch (e: Exception) {
                return null
            } finally {
                // Closing the serial device closes its connection too; the connection alone is
                // closed when the serial device could not be made.
                if(serial != null) serial.syncClose() else conn?.close()
            }
        }

        fun write(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager) {
            try {
                Async {
                    writeSync(message, usbDevice, usbManager)
                }
            } catch (e: RuntimeException) {
                writeSync(message, usbDevice, usbManager)
            } catch (e: Exception) {
                Log.d("SerialClient", e.toString())
            }
        }

        /**
         * Uses a fixed 2000 ms write timeout rather than a caller timeout, and swallows every
         * exception.
         */
        internal fun writeSync(message: ByteArray, usbDevice: UsbDevice, usbManager: UsbManager) {
            try {
                val conn = usbManager.openDevice(usbDevice)
                val serial = getSerialDevice(usbDevice, conn)
                serial?.syncWrite(message, 2000)
                serial?.syncClose()
            } catch (e: Exception) {
                // Ignore
            }
        }

        /**
         * Opens the port before setting 115200 baud, 8 data bits, no parity, 1 stop bit and no
         * flow control, so both sync paths use these line settings.
         */
        private fun getSerialDevice(device: UsbDevice, connection: UsbDeviceConnection): UsbSerialDevice? {
            val serial: UsbSerialDevice = UsbSerialDevice.createUsbSerialDevice(device, connection)
            serial.syncOpen()

            serial.apply {
                setBaudRate(115200)
                setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                setDataBits(UsbSerialInterface.DATA_BITS_8)
                setParity(UsbSerialInterface.PARITY_NONE)
                setStopBits(UsbSerialInterface.STOP_BITS_1)
            }

            return serial
        }
    }
}
