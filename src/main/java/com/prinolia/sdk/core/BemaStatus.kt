/*
 * Holds one decoded snapshot of a printer's status flags, buffer fill rate, drawer sensor level,
 * mode and firmware version, and can render that snapshot as a fixed-layout text report.
 */
package com.prinolia.sdk.core

import com.prinolia.sdk.enums.BufferFillRate
import com.prinolia.sdk.enums.Level
import com.prinolia.sdk.enums.Mode

/**
 * As a data class, its equality, hashing, copy and generated toString cover all sixteen
 * constructor fields. Nothing here checks that the flags agree with each other, so error can be
 * false while cutterError is true.
 */
data class BemaStatus (
        val overrunError: Boolean,
        val online: Boolean,
        val busy: Boolean,
        val bufferStatus: BufferFillRate,
        val lowPaper: Boolean,
        val paperFound: Boolean,
        val drawerSensorLevel: Level,
        val error: Boolean,
        val coverOpen: Boolean,
        val cutterFound: Boolean,
        val cutterError: Boolean,
        val unrecoverableError: Boolean,
        val recoverableError: Boolean,
        val overheat: Boolean,
        val mode: Mode,
        val firmwareVersion: String
)
{
    /**
     * Lists the fields in constructor order, grouped by dashed rules. Booleans print as true or
     * false, and enum values print through their own toString. The closing rule has no trailing
     * newline.
     */
    fun prettyString(): String {
        return "============================\n" +
                "Bema Status\n" +
                "============================\n" +
                "Overrun error: ${overrunError}\n" +
                "Online: ${online}\n" +
                "Busy: ${busy}\n" +
                "Buffer fill: ${bufferStatus}\n" +
                "----------------------------\n" +
                "Low paper: ${lowPaper}\n" +
                "Paper found: ${paperFound}\n" +
                "Drawer sensor level: ${drawerSensorLevel}\n" +
                "Error: ${error}\n" +
                "Cover open: ${coverOpen}\n" +
                "----------------------------\n" +
                "Cutter found: ${cutterFound}\n" +
                "Cutter error: ${cutterError}\n" +
                "Unrecoverable error: ${unrecoverableError}\n" +
                "Recoverable error: ${recoverableError}\n" +
                "----------------------------\n" +
                "Overheat: ${overheat}\n" +
                "Mode: ${mode}\n" +
                "----------------------------\n" +
                "Firmware version: ${firmwareVersion}\n" +
                "============================"
    }
}
