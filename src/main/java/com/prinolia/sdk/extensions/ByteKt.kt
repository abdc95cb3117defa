package com.prinolia.sdk.extensions

/**
 * Returns byte bit. Little Endian
 */
fun Byte.bit(position: Int): Int {
    // Positions outside 0..7 throw before shifting, so a bit past the byte is never read as
    // sign-extension.
    validateBitPosition(position)
    return (this.toInt() shr position) and 1
}

/**
 * Check byte bit. Little Endian
 */
fun Byte.checkBit(position: Int, value: Int): Boolean {
    validateBitPosition(position)
    return this.bit(position) == value
}

/**
 * Returns true if bit is zero (0) at given position
 */
fun Byte.isBit0(position: Int) = this.checkBit(position, 0)

/**
 * Returns true if bit is one (1) at given position
 */
fun Byte.isBit1(position: Int) = this.checkBit(position, 1)

/**
 * Returns byte binary representation
 */
fun Byte.bitString(): String {
    // Builds most significant bit first with a space after the high nibble, e.g. 0x5A gives "0101
    // 1010".
    var bits = ""
    for (i in 0..7) {
        bits = this.bit(i).toString() + bits
        if (i == 3) {
            bits = " " + bits
        }
    }

    return bits
}


/**
 * Returns 1 if bigger than 127 and 0 otherwise
 */
@ExperimentalUnsignedTypes
fun Byte.toBit01() = when {
    (this.toUByte() > 127.toUInt()) -> 1.toByte()
    else -> 0.toByte()
}

/**
 * Sets a bit on a byte. Little Endian ( bit.position, bit.value )
 */
fun Byte.setBit(position: Int, value: Byte): Byte {
    // Any nonzero value sets the bit; only 0 clears it. Position is not range-checked here.
    return if (value.toInt() == 0)
        (this.toInt() and (1 shl position).inv()).toByte()
    else
        (this.toInt() or (1 shl position)).toByte()
}

private fun validateBitPosition(position: Int): Unit {
    if (position < 0 || position > 7) {
        throw ArrayIndexOutOfBoundsException("Bit index is limited to range [0, 7].")
    }
}
