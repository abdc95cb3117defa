/*
 * Talks to a host over TCP, by default localhost port 9100, with a new socket per call. The
 * callback write runs writeAndReadSync, which connects, writes, polls for a reply and returns it
 * or null. The plain write runs writeSync, which only sends. Both public overloads run
 * synchronously when Async or AsyncCallback throws a RuntimeException.
 */
package com.prinolia.sdk.link

import android.util.Log

import com.prinolia.sdk.utils.Async
import com.prinolia.sdk.utils.AsyncCallback
import com.prinolia.sdk.utils.Stopwatch

import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.net.Socket

class TCPClient {

    companion object {

        fun write(message: ByteArray, ip: String = "localhost", port: Int = 9100, callback: (ByteArray?) -> Unit, responseLength: Int = 0, timeout: Long = 1000) {
            try {
                AsyncCallback({ writeAndReadSync(message, ip, port, responseLength, timeout) }, callback)
            } catch (e: RuntimeException) {
                callback(writeAndReadSync(message, ip, port, responseLength, timeout))
            } catch (e: Exception) {
                Log.d("TCPClient", e.toString())
                callback(null)
            }
        }

        /**
         * A single Stopwatch started with timeout bounds the connect plus the reply wait. The
         * connect also gets timeout as its own limit.
         */
        internal fun writeAndReadSync(message: ByteArray, ip: String, port: Int, responseLength: Int = 0, timeout: Long = 1000) : ByteArray? {
            val timeoutStopwatch = Stopwatch()
            val sock = Socket()
            try {
                timeoutStopwatch.start(timeout)
                sock.connect(InetSocketAddress(ip, port), timeout.toInt())
                if(!timeoutStopwatch.update()) { sock.close(); return null; }
                val writer = DataOutputStream(sock.getOutputStream())
                val reader = BufferedInputStream(sock.getInputStream())
                writer.write(message)
                writer.flush()

                // Without an expected length, wait for at least one byte
                var expectedResponseLength = when {
                    responseLength <= 0 -> 1
                    else -> responseLength
                }
                // Polls available() every 50 ms rather than blocking on read, so the stopwatch can
                // end the wait. Timing out closes the streams and the socket and returns null.
                while(reader.available() < expectedResponseLength) {
                    if(!timeoutStopwatch.update()) { writer.close(); reader.close(); sock.close(); return null; }
                    Thread.sleep(50)
                }

                // Reads only what is buffered now. With responseLength 4 and 6 bytes available it
                // reads 4, and with responseLength 0 it reads all 6.
                var receivedResponseLength = when {
                    responseLength > 0 -> Math.min(responseLength, reader.available())
                    else -> reader.available()
                }

                val response = ByteArray(receivedResponseLength)
                var readResponse = if(receivedResponseLength > 0) reader.read(response, 0, receivedResponseLength) else 0

                writer.close()
                reader.close()
                sock.close()
                // read may return fewer bytes than asked. Only a count of zero or less turns into
                // null.
                if(readResponse <= 0) return null
                return response
            } catch (e: Exception) {
                sock.close()
                return null
            }
        }

        fun write(message: ByteArray, ip: String = "localhost", port: Int = 9100) {
            try {
                Async {
                    writeSync(message, ip, port)
                }
            } catch (e: RuntimeException) {
                writeSync(message, ip, port)
            } catch (e: Exception) {
                Log.d("TCPClient", e.toString())
            }
        }

        /**
         * Connects through the Socket constructor, which sets no timeout of its own. The finally
         * closes the socket even if the write throws, and all errors are swallowed.
         */
        internal fun writeSync(message: ByteArray, ip: String, port: Int = 9100) {
            try {
                var sock = Socket(ip, port)
                try {
                    var output = DataOutputStream(sock.getOutputStream())
                    output.write(message)
                    output.flush()

                    output.close()
                } finally {
                    sock.close()
                }
            } catch (e: Exception) {
                // Ignore
            }
        }
    }
}
