/*
 * Holds one snapshot of a POS printer's status flags and its drawer sensor level, and renders them
 * as a multi-line text block for display or logging.
 */
package com.prinolia.sdk.core

import com.prinolia.sdk.enums.Level

data class PosStatus(
    val drawerSensorLevel: Level,
    val online: Boolean,
    val coverOpen: Boolean,
    val error: Boolean,
    val cutterError: Boolean,
    val unrecoverableError: Boolean,
    val recoverableError: Boolean,
    val lowPaper: Boolean,
    val paperFound: Boolean
) {
    /**
     * Fields are grouped into sections between separator rules, and trimIndent strips the shared
     * leading whitespace of the raw string so every line starts at column zero.
     */
    fun prettyString(): String {
        return """
            ============================
            Pos Status
            ============================
            Drawer sensor level: $drawerSensorLevel
            Online: $online
            ----------------------------
            Cover open: $coverOpen
            Error: $error
            ----------------------------
            Cutter error: $cutterError
            Unrecoverable error: $unrecoverableError
            Recoverable error: $recoverableError
            ----------------------------
            Low paper: $lowPaper
            Paper found: $paperFound
            ============================
        """.trimIndent()
    }
}
