/*
 * Pairs code pages with their byte codes and decodes bytes back to the code page.
 */
package com.prinolia.sdk.enums

enum class CodePage(val byteValue: Byte) {
    CODEPAGE_850(2),
    CODEPAGE_437(3),
    CODEPAGE_860(4),
    CODEPAGE_858(5),
    CODEPAGE_866(6),
    CODEPAGE_864(7),
    UTF8(8),
    BIG5E(9),
    JIS(10),
    SHIFT_JIS(11),
    GB2313(12),
    EUC_CN(14),
    CODEPAGE_862(21);

    companion object {
        operator fun invoke(byteValue: Byte?) = try {
            // The codes skip 0, 1, 13 and 15 to 20; such bytes, or null, make first throw, which
            // yields CODEPAGE_850.
            CodePage.values().first {
                it.byteValue == byteValue
            }
        } catch (e: Exception) {
            CODEPAGE_850
        }
    }
}
