/*
 * Checks that a whole string uses only the characters allowed for numbers, alphanumerics, hex,
 * CODABAR or ISBN; empty strings never match.
 */
package com.prinolia.sdk.utils

import java.util.regex.Pattern

class PatternFactory {
    companion object {
        fun isNumber(string: String): Boolean {
            return Pattern.matches("^[0-9]+\$",string)
        }
        fun isAlphanumeric(string: String): Boolean {
            return Pattern.matches("^[a-zA-Z0-9]+\$",string)

        }
        fun isHexa(string: String) : Boolean{
            return Pattern.matches("^[0-9a-fA-F]+\$",string)
        }
        fun isCODABAR(string: String) : Boolean{
            // Accepts digits, A to D in either case, and the symbols $ ; + . \ / -.
            return Pattern.matches("^[0-9A-Da-d\$;+.\\\\/-]+\$",string)

        }
        fun isISBN(string: String) : Boolean{
            return Pattern.matches("^[0-9 xX-]+\$",string)
        }
    }
}
