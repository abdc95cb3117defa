/*
 * Byte constants for building printer commands. They are internal, so only this module can use
 * them.
 */
package com.prinolia.sdk.core.CommandFactory

/**
 * ASCII byte values used to build the commands.
 */
internal object Ascii {
    /**
     * ESC (0x1B) and GS (0x1D) are ASCII control characters. The constants after them are
     * printable ASCII, with upper and lower case kept as distinct values.
     */
    const val ESC: Byte = 0x1B
    const val GS: Byte = 0x1D
    const val BANG: Byte = 0x21         // !
    const val APOSTROPHE: Byte = 0x27   // '
    const val COMMA: Byte = 0x2C        // ,
    const val HYPHEN: Byte = 0x2D       // -
    const val TWO: Byte = 0x32          // 2
    const val THREE: Byte = 0x33        // 3
    const val SEVEN: Byte = 0x37        // 7
    const val A: Byte = 0x41
    const val C: Byte = 0x43
    const val J: Byte = 0x4A
    const val Q: Byte = 0x51
    const val W: Byte = 0x57
    /**
     * Kotlin names are case-sensitive, so c (0x63) and C (0x43) can both exist.
     */
    const val c: Byte = 0x63
    const val d: Byte = 0x64
    const val f: Byte = 0x66
    const val i: Byte = 0x69
    const val k: Byte = 0x6B
    const val l: Byte = 0x6C
    const val m: Byte = 0x6D
}
