package com.prinolia.sdk.link

import com.prinolia.sdk.core.CommandFactory.Command

/**
 * Transport interface
 * Usually link layers implement this interface
 */
interface Channel {
    /**
     * A negative responseLength in the command means no reply is read.
     */
    fun send(command: Command, timeout: Long = 1000L)
}
