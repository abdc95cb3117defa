/*
 * Parses a dotted IPv4 string into four bytes when constructed, throwing IllegalArgumentException
 * if it is not valid.
 */
package com.prinolia.sdk.link

/**
 * IPV4 parser
 */
class IPv4(val ip: String) {
    private var byteArrayValue: ByteArray = ByteArray(0)

    init {
        if (!verifyAddressAndSave(this.ip))
            throw IllegalArgumentException("IPv4: Invalid address.")
    }

    /**
     * Returns the stored array itself, so changes by a caller show in later calls.
     */
    fun toByteArray() = byteArrayValue

    private fun verifyAddressAndSave(address: String): Boolean {
        return try {
            val fields = address.trim().split(".")
            if (fields.size != 4)
                return false
            // The return false inside forEach leaves verifyAddressAndSave at once; a field like "
            // 1" throws NumberFormatException, caught below as false.
            fields.forEach {
                it.toInt().let{
                    if(it in 0..255)
                        byteArrayValue += it.toByte()
                    else
                        return false
                }
            }
            true
        } catch (exception: Exception){
            false
        }
    }
}
