/*
 * Sends byte messages to a Bluetooth device over an RFCOMM socket, either waiting for a reply or
 * not. Each public write hands its work to Async or AsyncCallback, and if that throws a
 * RuntimeException it runs the matching sync method on the calling thread instead. Each sync call
 * opens a new socket to the address with the serial-port UUID, falls back to RFCOMM channel 1
 * through reflection if that connect fails, and closes the socket before returning.
 */
package com.prinolia.sdk.link

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.util.Log
import com.prinolia.sdk.utils.Async
import com.prinolia.sdk.utils.AsyncCallback
import com.prinolia.sdk.utils.Stopwatch
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.util.UUID

/**
 * Connect to a Bluetooth Client
 */
class BluetoothClient {
    companion object {
        // Serial Port Profile UUID
        private val BASE_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
        /**
         * Connects to Serial Bluetooth Client [address] string address to send the message
         * @param message to send
         * @param address string mac address to send the message
         * @param callback [(ByteArray?) -> Unit]
         * @param responseLength response expected. (optional)
         * @param timeout response timeout. (optional)
         */
        fun write(message: ByteArray,
                  address: String = "localhost",
                  callback : (ByteArray?) -> Unit,
                  responseLength: Int = 0,
                  timeout: Long = 1000L
        ) {
            // The reply path runs writeAndReadSync through AsyncCallback, which hands its
            // ByteArray? result to callback; null means no reply was read.
            try{
                AsyncCallback(
                    { writeAndReadSync(message, address, responseLength, timeout)},
                    callback
                )
            }catch (exception: RuntimeException){
                // If starting the asynchronous call throws a RuntimeException, the same exchange
                // runs here, so the caller blocks until it ends or times out.
                callback(
                    writeAndReadSync(message, address, responseLength, timeout)
                )
            }catch (exception: Exception){
                Log.d("BluetoothClient", exception.toString())
                // Any other exception is logged and reported to the caller as a null reply.
                callback(null)
            }
        }

        internal fun writeAndReadSync(message: ByteArray, address: String,
                                      responseLength: Int = 0,
                                      timeout: Long = 1000L): ByteArray? {
            var timeoutStopwatch = Stopwatch()
            var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val device = bluetoothAdapter.getRemoteDevice(address)

            var socket = device.createInsecureRfcommSocketToServiceRecord(BASE_UUID)

            return try {
                // The deadline covers connecting as well as waiting, so a slow connect leaves less
                // time for the reply.
                timeoutStopwatch.start(timeout)

                try {
                    socket.connect()
                } catch (e1: Exception) {
                    // If the normal connect fails, a socket on RFCOMM channel 1 is obtained
                    // through the device's createRfcommSocket method by reflection, and the first
                    // socket is closed before it is replaced.
                    val method = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                    socket.close()
                    socket = method.invoke(device, 1) as BluetoothSocket
                    socket.connect()
                }

                // A false update() means the timeout already ran out during connect, so nothing is
                // written and null is returned.
                if(timeoutStopwatch.update()) {
                    val outStream = DataOutputStream(socket.outputStream)
                    val inStream = BufferedInputStream(socket.inputStream)
                    outStream.write(message)
                    outStream.flush()

                    // With no expected length the wait ends at the first byte, and everything
                    // available at that moment is then read.
                    var minimumLength = if(responseLength <= 0) 1 else responseLength

                    // Polls every 50 ms; once update() reports the deadline passed, both streams
                    // and the socket are closed and null is returned.
                    while (inStream.available() < minimumLength) {
                        if (timeoutStopwatch.update()) {
                            Thread.sleep(50L)
                        } else {
                            outStream.close()
                            inStream.close()
                            socket.close()
                            return null
                        }
                    }

                    // Example: responseLength 4 with 6 bytes available reads 4; responseLength 0
                    // with 3 available reads 3. Bytes beyond that stay unread when the socket
                    // closes.
                    var length = if (responseLength > 0) Math.min(
                        responseLength,
                        inStream.available()) else inStream.available()

                    var response = ByteArray(length)
                    var nBytes = 0
                    if (length > 0) {
                        nBytes = inStream.read(response, 0, length)
                    }

                    outStream.close()
                    inStream.close()
                    socket.close()
                    // A read that returns 0 or -1 gives null, the same result a timeout gives.
                    return if (nBytes > 0) response else null
                } else {
                    socket.close()
                    null
                }
            } catch (e: Exception) {
                // Any I/O, reflection or interruption error closes the socket and yields null.
                socket.close()
                null
            }
        }
        /**
         * Connects to Serial Bluetooth Client [address] string address to send the message
         * @param message to send
         * @param address string mac address to send the message
         */
        fun write(message: ByteArray, address: String = "localhost") {
            try{
                // Write-only path: no reply is read, and if Async throws a RuntimeException the
                // send runs on the calling thread.
                Async { writeSync(message, address) }
            } catch (exception: RuntimeException){
                writeSync(message, address)
            } catch (exception: Exception){
                Log.d("BluetoothClient", exception.toString())
            }
        }
        internal fun writeSync(message: ByteArray, address: String) {
            try{
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                val device = bluetoothAdapter.getRemoteDevice(address)

                var socket = device.createInsecureRfcommSocketToServiceRecord(BASE_UUID)

                try {
                    try {
                        socket.connect()
                    }catch (e1: Exception){
                        e1.printStackTrace()
                        val method = device.javaClass.getMethod("createRfcommSocket", Int::class.java)
                        socket.close()
                        socket = method.invoke(device, 1) as BluetoothSocket
                        socket.connect()
                        // Only after the fallback connect does it pause 200 ms before writing.
                        Thread.sleep(200)
                    }

                    try{
                        // Writes only when the socket reports connected; write errors are printed
                        // and not passed on.
                        if(socket.isConnected)
                            socket.outputStream.write(message)
                    }catch (e: Exception) { e.printStackTrace() }
                } finally {
                    // The socket is closed whether the write succeeded or not.
                    socket.close()
                }
            } catch (exception: Exception) { }
        }
    }
}
