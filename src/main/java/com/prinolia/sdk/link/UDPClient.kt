/*
 * Sends one UDP datagram to a host, by default localhost:9100. The send goes through Async or,
 * when that throws a RuntimeException, runs on the calling thread.
 */
package com.prinolia.sdk.link

import android.util.Log

import com.prinolia.sdk.utils.Async

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class UDPClient {

    companion object {

        fun write(message: ByteArray, ip: String = "localhost", port: Int = 9100) {
            try {
                Async {
                    writeSync(message, ip, port)
                }
            } catch (e: RuntimeException) {
                writeSync(message, ip, port)
            } catch (e: Exception) {
                Log.d("UDPClient", e.toString())
            }
        }

        internal fun writeSync(message: ByteArray, ip: String = "localhost", port: Int = 9100) {
            // One datagram per call with no reply; the socket is closed whether or not send throws.
            try {
                val ds = DatagramSocket()
                try {
                    // getByName accepts a hostname or an address literal. A lookup failure, like a
                    // send failure, ends in the silent catch below.
                    val packet = DatagramPacket(message, message.size, InetAddress.getByName(ip), port)
                    ds.send(packet)
                } finally {
                    ds.close()
                }
            } catch (e: Exception) {
                // Ignore
            }
        }
    }
}
