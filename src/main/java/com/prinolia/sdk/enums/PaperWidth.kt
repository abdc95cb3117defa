/*
 * Maps a byte code from 0 to 6 to a paper width constant.
 */
package com.prinolia.sdk.enums

enum class PaperWidth(val byteValue: Byte) {
    W58_48(0),
    W76_72(1),
    W80_72(2),
    W80_76(3),
    W825_72(4),
    W825_76(5),
    W825_80(6);

    companion object {
        operator fun invoke(byteValue: Byte?): PaperWidth =
            try {
                values().first { byteValue != null && it.byteValue == byteValue }
            }catch (ex: Exception){
                // Null or any code outside 0 to 6 falls back to W80_76, not to the first entry.
                W80_76
            }
    }
}
