package com.prinolia.sdk.core.CommandFactory

import com.prinolia.sdk.core.BemaStatus
import com.prinolia.sdk.enums.AccessMode
import com.prinolia.sdk.enums.BufferFillRate
import com.prinolia.sdk.enums.BuzzerCut
import com.prinolia.sdk.enums.CodePage
import com.prinolia.sdk.enums.HAlign
import com.prinolia.sdk.enums.InterfaceType
import com.prinolia.sdk.enums.Language
import com.prinolia.sdk.enums.Level
import com.prinolia.sdk.enums.Mode
import com.prinolia.sdk.enums.PaperWidth
import com.prinolia.sdk.enums.QREncoding
import com.prinolia.sdk.enums.QRType
import com.prinolia.sdk.enums.Quality
import com.prinolia.sdk.enums.SecurityMode
import com.prinolia.sdk.exceptions.InvalidBarcode
import com.prinolia.sdk.extensions.b0
import com.prinolia.sdk.extensions.b1
import com.prinolia.sdk.extensions.bit
import com.prinolia.sdk.extensions.isBit0
import com.prinolia.sdk.extensions.isBit1
import com.prinolia.sdk.extensions.setBit
import com.prinolia.sdk.extensions.string
import com.prinolia.sdk.extensions.toByte
import com.prinolia.sdk.extensions.toInt
import com.prinolia.sdk.link.IPv4
import com.prinolia.sdk.utils.Math.Companion.clamp
import com.prinolia.sdk.utils.PatternFactory
import kotlin.math.roundToInt

internal class BemaCommandFactory : CommandFactory() {
    companion object {
        val Instance: BemaCommandFactory = BemaCommandFactory()
    }

    /**
     * GENERAL
     */

    /**
     * Set the printer code page
     *
     */
    fun setDefaultCodePage(codePage: CodePage = CodePage.CODEPAGE_850): Command =
        Command(byteArrayOf(Ascii.GS, 0xF9.toByte(), Ascii.SEVEN, codePage.byteValue))

    /**
     * Activates the drawer 1
     *
     * @param milliseconds amount of time to keep the drawer activated in milliseconds
     *
     */
    fun activateDrawer1(milliseconds: Int): Command {
        val ms = clamp(milliseconds, 50, 250)
        return Command(
            byteArrayOf(
                Ascii.ESC, 'v'.code.toByte(), ms.toByte()
            )
        )
    }

    /**
     * Activates the drawer 2
     *
     * @param milliseconds amount of time to keep the drawer activated in milliseconds
     *
     */
    fun activateDrawer2(milliseconds: Int): Command {
        val ms = clamp(milliseconds, 50, 250)
        return Command(
            byteArrayOf(
                Ascii.ESC, 128.toByte(), ms.toByte()
            )
        )
    }

    /**
     * Full paper cut
     */
    fun paperCutFull(): Command = Command(
        byteArrayOf(
            Ascii.ESC, Ascii.i
        )
    )

    /**
     * Partial paper cut
     */
    fun paperCutPartial(): Command = Command(
        byteArrayOf(
            Ascii.ESC, Ascii.m
        )
    )

    /**
     * Enable or disable the paper feed button
     *
     * @param enabled true to enable or false to disable
     */
    fun setPanelKeys(enabled: Boolean = true): Command =
        Command(byteArrayOf(Ascii.ESC, 'y'.code.toByte(), enabled.toByte()))

    /**
     * Enable one time the printer to dump what it is printing
     */
    fun enableDumpMode(): Command = Command(byteArrayOf(Ascii.ESC, 'x'.code.toByte()))

    /**
     * Enable or disable automatic line feed
     *
     * @param enabled true to enable or false to disable
     */
    fun setAutoLineFeed(enabled: Boolean): Command =
        Command(byteArrayOf(Ascii.ESC, 'z'.code.toByte(), enabled.toByte()))

    /**
     * Change printing quality
     *
     * @param quality to be set
     */
    fun setQuality(quality: Quality = Quality.NORMAL): Command =
        Command(byteArrayOf(Ascii.GS, 0xF9.toByte(), Ascii.HYPHEN, quality.byteValue))

    /**
     * Emits an on board buzzer sound if it exists
     *
     * @param milliseconds buzzer duration in milliseconds from 0 to 65,535 (0 to 65.535 seconds)
     */
    fun emitBuzz(milliseconds: Int = 100): Command {
        val ms = clamp(milliseconds, 0, 0xFFFF)
        val i = if (ms <= 0) 0 else 1
        return Command(
            byteArrayOf(
                Ascii.ESC,
                '('.code.toByte(),
                'A'.code.toByte(),
                4,
                0,
                i.toByte(),
                ms.b0(),
                ms.b1(),
                1
            )
        )
    }

    /**
     * Sets the paper width to use
     *
     * @param paperWidth paper width to be used
     */
    fun setPaperWidth(paperWidth: PaperWidth): Command =
        Command(byteArrayOf(Ascii.GS, 0xF9.toByte(), Ascii.BANG, paperWidth.byteValue))

    /**
     * Enable or disable the low paper sensor
     *
     * @param enabled true to enable or false to disable
     */
    fun setLowPaperSensor(enabled: Boolean): Command =
        Command(byteArrayOf(Ascii.GS, 0xF9.toByte(), Ascii.COMMA, enabled.toByte()))

    /**
     * Sets the printer language
     *
     * @param language the language to be used
     */
    fun setLanguage(language: Language): Command =
        Command(byteArrayOf(Ascii.GS, 0xFA.toByte(), language.byteValue))

    private fun getPrinterInfoAsString(
        byteCode: Byte, responseLength: Int, callback: (String?) -> Unit = {}
    ): Command = Command(
        byteArrayOf(
            Ascii.GS, 0xF9.toByte(), Ascii.APOSTROPHE, byteCode
        ), responseLength
    ) { callback(it.string()) }

    /**
     * Gets the model description for logging
     *
     * @param callback the callback to be invoked when a result is available
     */
    fun getModel(callback: ((String?) -> Unit)): Command =
        getPrinterInfoAsString(
            0x00, 10, callback
        )

    /**
     * Gets the printer serial number
     *
     * @param callback the callback to be invoked when a result is available
     */
    fun getSerialNo(callback: ((String?) -> Unit)): Command = getPrinterInfoAsString(
        0x01, 18, callback
    )

    /**
     * Gets the firmware version
     *
     * @param callback the callback to be invoked when a result is available
     */
    fun getFirmwareVersion(callback: ((String?) -> Unit)): Command = getPrinterInfoAsString(
        0x03, 3, callback
    )

    /**
     *  Gets the interface type of the channel
     *
     * @param callback the callback to be invoked when a result is available
     */
    fun getChannelType(callback: (InterfaceType?) -> Unit): Command =
        Command(byteArrayOf(), 1) { callback(InterfaceType(it)) }

    /**
     * Resets the printer but keeps the old settings and sequences
     */
    fun resetSoft(): Command = Command(
        byteArrayOf(
        )
    )

    /**
     * Prints the printer configuration
     */
    fun printConfig(): Command = Command(
        byteArrayOf(
        )
    )

    /**
     * Resets the printer and restore its factory settings
     */
    fun resetHard(): Command = Command(
        byteArrayOf(
        )
    )

    /**
     * Set wifi IP configuration
     *
     * @param ip    IP adress
     * @param mask  Subnet mask
     */
    fun setIP(ip: IPv4, mask: IPv4): Command {
        return Command(
            byteArrayOf() + ip.toByteArray() + mask.toByteArray()
        )
    }

    /**
     * Set the gateway adress for the wifi configuration
     *
     * @param gateway   Gateways IP adress
     */
    fun setGateway(gateway: IPv4): Command {
        val g = gateway.toByteArray()
        return Command(
            byteArrayOf(
                Ascii.GS, 0xF7.toByte(), 0x04, 0x00, Ascii.APOSTROPHE, g[0], g[1], g[2], g[3]
            )
        )
    }

    /**
     * Sets the buzzer to be emitted upon cut
     *
     * @param buzzerCut         the cut type that triggers the buzzer
     * @param durationMs       buzz duration in milliseconds
     */
    fun setBuzzerOnCut(buzzerCut: BuzzerCut, durationMs: Int = 100): Command {
        val durationByte = (clamp(durationMs, 0, 25500) / 100).toByte()
        return Command(
            byteArrayOf(
                Ascii.GS, 0xF9.toByte(), 'D'.code.toByte(), buzzerCut.byteValue, durationByte
            )
        )
    }

    /**
     * Enables/disables DHCP for the network interface
     *
     * @param enabled   DHCP status
     */
    fun setDHCP(enabled: Boolean): Command =
        Command(byteArrayOf(Ascii.GS, 0xF9.toByte(), 'E'.code.toByte(), enabled.toByte()))

    fun setWifi(
        accessMode: AccessMode = AccessMode.ACCESS_POINT,
        securityMode: SecurityMode = SecurityMode.NO_SECURITY,
        ssid: String = "",
        password: String = "",
        channel: Int = 0
    ): Command {
        val wifiChannel = when (accessMode) {
            AccessMode.AD_HOC -> {
                clamp(channel, 0, 13).toByte()
            }
            else -> 0x00.toByte()
        }

        val ssidByte = clamp(ssid.length, 0, 32).toByte()
        val passByte = clamp(password.length, 0, 63).toByte()

        return Command(
            byteArrayOf(
                Ascii.GS,
                0xF9.toByte(),
                'W'.code.toByte(),
                accessMode.byteValue,
                securityMode.byteValue,
                wifiChannel,
                ssidByte,
                passByte
            ) + ssid.toByteArray(
            ) + password.toByteArray(
            )
        )
    }

    /**
     * TEXT FORMAT
     */

    /**
     * Sets the vertical page size in lines
     */
    fun setPageSize(verticalLines: Int = 12): Command {
        val byteLines = clamp(verticalLines, 1, 255).toByte()
        return Command(byteArrayOf(Ascii.ESC, Ascii.C, byteLines))
    }

    /**
     * Sets the vertical page size in millimeters (mm)
     */
    fun setPageSizeMM(millimeters: Double): Command {
        val i = if (millimeters < 0.125) 1 else (millimeters / 0.125).roundToInt()
        return Command(byteArrayOf(Ascii.ESC, Ascii.c, i.b0(), i.b1()))
    }

    /**
     * Forwards paper in a more precise vertical separation mode
     *
     * @param millimeters paper ammount to forward in mm
     */
    fun feedLengthPrecise(millimeters: Double): Command {
        val n = clamp(((millimeters / 0.125).roundToInt() + 48), 48, 255)
        return Command(byteArrayOf(Ascii.ESC, Ascii.J, n.toByte()))
    }

    /**
     * Feeds page, when in page mode
     */
    fun feedPage(): Command = Command(
        byteArrayOf(
            0x0C
        )
    )

    /**
     * Resets line height to the predefined value
     */
    fun resetLineHeight(): Command = Command(
        byteArrayOf(
            Ascii.ESC, Ascii.TWO
        )
    )

    /**
     * Sets the height of a line to a non predefined value
     *
     * @param millimeters line height in millimeters
     */
    fun setLineFeedHeight(millimeters: Double): Command {
        val n = clamp((millimeters / 0.17526).roundToInt(), 18, 255)
        return Command(byteArrayOf(Ascii.ESC, Ascii.THREE, n.toByte()))
    }

    /**
     * Sets the amount of consecutive LF to perform vertical skip
     *
     * @param nChars amount of lines
     */
    fun verticalSkip(nChars: Int): Command {
        val n = clamp(nChars, 0, 255).toByte()
        return Command(byteArrayOf(Ascii.ESC, Ascii.f, 0x31, n))
    }

    /**
     * Forwards paper in the vertical direction
     *
     * @param millimeters paper ammount to forward in mm
     */
    fun feedLength(millimeters: Double): Command {
        val n = clamp((millimeters / 0.375).roundToInt(), 0, 255)
        return Command(byteArrayOf(Ascii.ESC, Ascii.A, n.toByte()))
    }

    /**
     * Sets the count of consecutive BS to perform a horizontal skip
     *
     * @param nChars amount of BS
     */
    fun horizontalSkip(nChars: Int): Command {
        val n = clamp(nChars, 0, 255).toByte()
        return Command(byteArrayOf(Ascii.ESC, Ascii.f, 0x30, n))
    }

    /**
     * Moves to the next horizontal tab position
     */
    fun horizontalTab(): Command = Command(
        byteArrayOf(
            0x09
        )
    )

    /**
     * Sets horizontal tab positions on the next line which will be treated as char units
     *
     * @param marks positions to be marked
     */
    fun setHorizontalTabMarks(marks: IntArray): Command {
        val validMarks = if (marks.size <= 32) marks else marks.sliceArray(0 until 32)
        val marksBytes = validMarks.map { clamp(it, 1, 255).toByte() }.toByteArray()
        return Command(
            byteArrayOf(
            ) + marksBytes + byteArrayOf(
            )
        )
    }

    /**
     * Sets the right margin
     *
     * @param nChars in char units
     */
    fun setRightMargin(nChars: Int): Command {
        val n = clamp(nChars, 0, 255).toByte()
        return Command(byteArrayOf(Ascii.ESC, Ascii.Q, n))
    }

    /**
     * Sets the left margin
     *
     * @param nChars in char units
     */
    fun setLeftMargin(nChars: Int): Command {
        val n = clamp(nChars, 0, 255).toByte()
        return Command(byteArrayOf(Ascii.ESC, Ascii.l, n))
    }

    /**
     * Sets the horizontal alignment of printed text
     *
     * @param horizontalAlignment the alignment mode
     */
    fun setHorizontalAlignment(horizontalAlignment: HAlign): Command =
        Command(
            byteArrayOf(
                Ascii.ESC, 'a'.code.toByte(), horizontalAlignment.byteValue
            )
        )

    /**
     * PRINTER STATUS
     */

    /**
     * Retrieve printer status using a callback
     *
     * @param callback the result callback
     */
    fun getStatus(callback: ((BemaStatus?) -> Unit)): Command = Command(byteArrayOf(), 5) {
        callback.invoke(
            if (it == null || it.size != 5) null else BemaStatus(
                it[0].isBit1(2),
                it[0].isBit0(3),
                it[0].isBit1(4),

                BufferFillRate(it[0]),

                it[1].isBit1(1),
                it[1].isBit0(2),
                Level(it[1].bit(4)),
                it[1].isBit1(6),
                it[1].isBit0(7),

                it[2].isBit0(2),
                it[2].isBit1(3),
                it[2].isBit1(5),
                it[2].isBit1(6),

                it[3].isBit1(2),
                Mode(it[3].bit(6)),

                "${(it[4].toInt() shr 4) and 0b111}.${it[4].toInt() and 0b1111}"
            )
        )
    }

    /**
     * TEXT MODE
     */

    /**
     * Sets italic text style
     *
     * @param enabled enable, disable italic text style (default: disabled)
     */
    fun setTextItalic(enabled: Boolean = false): Command = Command(
        byteArrayOf(
            Ascii.ESC, if (enabled) 0x34 else 0x35
        )
    )

    /**
     * Sets bold text style
     *
     * @param enabled enable, disable bold text style   (default: disabled)
     */
    fun setTextBold(enabled: Boolean = false): Command = Command(
        byteArrayOf(
        )
    )

    /**
     * Sets underline text style
     *
     * @param enabled enable or disable underline text style    (default: disabled)
     */
    fun setTextUnderline(enabled: Boolean = false): Command =
        Command(byteArrayOf(Ascii.ESC, Ascii.HYPHEN, enabled.toByte()))

    /**
     * Sets condensed text style
     *
     * @param enabled enable or disable condensed text style    (default: disabled)
     */
    fun setTextCondensed(enabled: Boolean = false): Command = Command(
        byteArrayOf(
        )
    )

    /**
     * Sets expanded text style
     *
     * @param enabled enable or disable expanded text style    (default: disabled)
     */
    fun setTextExpanded(enabled: Boolean = false): Command =
        Command(byteArrayOf(Ascii.ESC, Ascii.W, enabled.toByte()))

    /**
     * Sets tall text style
     *
     * @param enabled enable or disable 2x size text style      (default: disabled)
     */
    fun setTextTall(enabled: Boolean = false): Command =
        Command(byteArrayOf(Ascii.ESC, Ascii.d, enabled.toByte()))

    /**
     * Sets text style
     *
     * @param bold enable or disable bold text style            (default: disabled)
     * @param italic enable or disable italic text style        (default: disabled)
     * @param underline enable or disable underline text style  (default: disabled)
     * @param expanded enable or disable expanded text style    (default: disabled)
     * @param tall enable or disable tall text style            (default: disabled)
     */
    fun setTextFormat(
        bold: Boolean = false,
        italic: Boolean = false,
        underline: Boolean = false,
        expanded: Boolean = false,
        tall: Boolean = false
    ): Command = Command(
        byteArrayOf(
            Ascii.ESC,
            Ascii.BANG,
            (
                    (bold.toInt() shl 3) or
                        (tall.toInt() shl 4) or
                        (expanded.toInt() shl 5) or
                        (underline.toInt() shl 7)
                    ).toByte()
        ) + byteArrayOf(Ascii.ESC, if (italic) 0x34 else 0x35)
    )

    /**
     * BARCODE
     */

    /**
     * Prints a UPC-E barcode
     *
     * @param text a numerical string with a size of 6 for printing
     * @throws InvalidBarcode throw when the [text] characters are invalid or its length is not 6
     */
    @Throws(InvalidBarcode::class)
    fun printBarcodeUPCE(
        text: String
    ): Command {
        if (text.length != 6) {
            throw InvalidBarcode("UPC-E length must be 6.")
        }

        if (!PatternFactory.isNumber(text)) {
            throw InvalidBarcode("UPC-E digits must be in range [0-9].")
        }

        return Command(
            byteArrayOf(
                Ascii.GS, Ascii.k, 0x01
            ) + text.toByteArray(
            ) + byteArrayOf(
                0x00,
                0x0A
            )
        )
    }

    /**
     * Prints a PDF417 barcode
     *
     * @param text          the text to print, up to 900 chars
     * @param height        barcode height in millimeters
     * @param width         barcode width in millimeters
     * @param columns       columns, clamped to [1 - 4], 0 default
     * @param errorCorrectionLevel  error correction level, default 1
     */
    fun printBarcodePDF417(
        text: String,
        width: Double,
        height: Double,
        columns: Int = 0,
        errorCorrectionLevel: Int = 1
    ): Command {
        val h = clamp((height / 0.125), 1.0, 8.0).toInt().b0();
        val w = clamp((width / 0.125), 1.0, 4.0).toInt().b0();
        val col = clamp(columns, 1, 4).b0();

        val txt = if (text.length !in 0..900) text.substring(0 until 900) else text
        if (txt.isBlank())
            return Command()

        return Command(
            byteArrayOf(
                Ascii.GS,
                Ascii.k,
                0x80.toByte(),
                errorCorrectionLevel.toByte(),
                h,
                w,
                col,
                txt.toByteArray().size.b0(),
                txt.toByteArray().size.b1()
            ) + txt.toByteArray()
        )
    }

    /**
     * Prints an ISBN barcode
     *
     * @param text an ISBN string
     * @throws InvalidBarcode throw when the [text] characters are invalid
     */
    @Throws(InvalidBarcode::class)
    fun printBarcodeISBN(
        text: String
    ): Command {
        val text = text.lowercase().replace("-", "")
        if (!PatternFactory.isISBN(text)) {
            throw InvalidBarcode("ISBN chars must be in range [0-9, X, -].")
        }
        return Command(
            byteArrayOf(
                Ascii.GS, Ascii.k, 0x15
            ) + text.uppercase()
                .toByteArray() + byteArrayOf(
                0
            )
        )
    }

    /**
     * Prints an MSI barcode
     *
     * @param text a numerical string
     * @throws InvalidBarcode throw when the [text] characters are invalid
     */
    @Throws(InvalidBarcode::class)
    fun printBarcodeMSI(
        text: String
    ): Command {
        if (!PatternFactory.isNumber(text)) {
            throw InvalidBarcode("MSI digits must be in range [0-9].")
        }
        return Command(
            byteArrayOf(
                Ascii.GS, Ascii.k, 0x16
            ) + text.toByteArray() + byteArrayOf(
                0x00
            )
        )
    }

    /**
     * Prints an PLESSEY barcode
     *
     * @param text a numerical string
     */
    fun printBarcodePLESSEY(
        text: String
    ): Command = Command(
        byteArrayOf(Ascii.GS, Ascii.k, 0x17) + text.toByteArray() + byteArrayOf(0x00)
    )

    /**
     * Prints an QR Code
     *
     * @param text              the text to encode, up to 7089 chars
     * @param cellSize          the QR symmetrical black and white cellSize count, [1 - 127]
     * @param qrCodeVersion     version of a group of QR Codes, [0-39], increase to hold more chars
     * @param  encodingMode     text encoding
     * @param  type             QR code print type
     * @param  errorCorrectionLevel data redundancy level
     */
    fun printQRCode(
        text: String,
        cellSize: Int,
        qrCodeVersion: Int,
        encodingMode: QREncoding = QREncoding.BINARY,
        type: QRType = QRType.NORMAL,
        errorCorrectionLevel: Int = 3
    ): Command {
        val cel = clamp(cellSize, 1, 127).b0().setBit(0, type.byteValue)
        val ver = clamp(qrCodeVersion, 0, 39).b0()
        val txt = if (text.length !in 0..7089) text.substring(0 until 7089) else text

        if (txt.isBlank())
            return Command()

        return Command(
            byteArrayOf(
                Ascii.GS,
                Ascii.k,
                'Q'.code.toByte(),
                errorCorrectionLevel.toByte(),
                cel,
                ver,
                encodingMode.byteValue,
                txt.toByteArray().size.b0(),
                txt.toByteArray().size.b1()
            ) + txt.toByteArray()
        )
    }
}
