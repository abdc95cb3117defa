/*
 * Adapts BluetoothClient to Channel for one fixed address: a command with responseLength 0 or more
 * waits for a reply that goes to its callback, and a negative one is only written.
 */
package com.prinolia.sdk.link

import com.prinolia.sdk.core.CommandFactory.Command
import java.util.regex.Pattern

class BluetoothChannel(private val address: String) : Channel {
    override fun send(command: Command, timeout: Long) {
        when {
            command.responseLength >= 0 -> BluetoothClient.write(
                command.byteArray,
                address,
                command.responseCallback,
                command.responseLength,
                timeout
            )
            else -> BluetoothClient.write(command.byteArray, address)
        }
    }

    companion object {
        fun isValidAddress(address: String): Boolean {
            // Six hex pairs, each followed by ':' or '-' chosen independently, so
            // "00:1A-2b:3C:4D:5E" matches while "001A2B3C4D5E" does not.
            val pattern = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$"
            return Pattern.matches(pattern, address)
        }
    }
}
