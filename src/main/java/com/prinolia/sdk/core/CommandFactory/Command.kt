/*
 * Joins two byte commands with the + operator. It concatenates their bytes and merges their
 * expected response lengths and callbacks, so that one combined response can be split back between
 * the two commands.
 */
package com.prinolia.sdk.core.CommandFactory

/**
 * This class represents an executable command intended to be sent over an IO peripheral.
 * */
class Command(
    val byteArray: ByteArray = byteArrayOf(),
    val responseLength: Int = -1,
    val responseCallback: (response: ByteArray?) -> Unit = {},
) {
    // A negative responseLength means no response is expected, so that side's callback is dropped.
    operator fun plus(other: Command): Command {
        val mergedByteArray = byteArray + other.byteArray

        return if (responseLength < 0 && other.responseLength < 0)
            Command(mergedByteArray, -1) {}
        else if (responseLength < 0)
            Command(mergedByteArray, other.responseLength, other.responseCallback)
        else if (other.responseLength < 0)
            Command(mergedByteArray, responseLength, responseCallback)
        else if (responseLength > 0) {
            val mergedResponseLength =
                if (other.responseLength == 0)
                    0
                else
                    responseLength + other.responseLength

            // With lengths 3 and 2 the total is 5, and this command gets bytes 0 to 2 while the
            // other command gets bytes 3 and 4.
            Command(mergedByteArray, mergedResponseLength) { response ->
                responseCallback(response?.sliceArray(0 until responseLength))
                other.responseCallback(response?.sliceArray(responseLength until response.size))
            }
        } else if (other.responseLength > 0) {
            // The command expecting a response is placed first
            val swappedByteArray = other.byteArray + byteArray
            val mergedResponseLength =
                if (responseLength == 0)
                    0
                else
                    responseLength + other.responseLength

            // The other command's bytes go first here, so its slice leads the response.
            Command(swappedByteArray, mergedResponseLength) { response ->
                other.responseCallback(response?.sliceArray(0 until other.responseLength))
                responseCallback(response?.sliceArray(other.responseLength until response.size))
            }
        } else
            Command(mergedByteArray, 0) { response ->
                responseCallback(response)
            }
    }
}
