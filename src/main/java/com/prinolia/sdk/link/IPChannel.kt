package com.prinolia.sdk.link

import com.prinolia.sdk.core.CommandFactory.Command

class IPChannel(address: String) : Channel {
    // Throws for anything that is not a dotted IPv4 address.
    private val ip = IPv4(address)

    override fun send(command: Command, timeout: Long) {
        // A negative responseLength sends without waiting for a reply.
        when {
            // As for Bluetooth, zero or positive length waits for a reply on the callback.
            command.responseLength >= 0 -> TCPClient.write(
                command.byteArray,
                ip.ip,
                callback = command.responseCallback,
                responseLength = command.responseLength,
                timeout = timeout
            )
            else -> TCPClient.write(command.byteArray, ip.ip)
        }
    }

    companion object {
        fun isValidAddress(address: String): Boolean {
            return try {
                // The address is built only to see whether the constructor throws, then discarded.
                IPv4(address)
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
