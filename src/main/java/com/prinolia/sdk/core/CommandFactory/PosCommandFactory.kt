package com.prinolia.sdk.core.CommandFactory

import com.prinolia.sdk.core.PosStatus
import com.prinolia.sdk.enums.IdeogramMode
import com.prinolia.sdk.enums.Level
import com.prinolia.sdk.enums.PDFType
import com.prinolia.sdk.enums.QRType
import com.prinolia.sdk.enums.Underline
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
import com.prinolia.sdk.utils.Math
import com.prinolia.sdk.utils.PatternFactory

internal class PosCommandFactory: CommandFactory() {
    companion object {
        val Instance = PosCommandFactory()
    }

    /**
     * Selects a default ideogram table to print.
     * @param ideogramMode The default ideogram table used.
     * @return The built command.
     */
    fun setDefaultIdeogramMode(ideogramMode: IdeogramMode = IdeogramMode.UTF8): Command {
        val commandByteArray = byteArrayOf(Ascii.GS, 0xF9.toByte(), 0x38, ideogramMode.byteValue)
        return Command(commandByteArray);
    }

    /**
     * Enables or disables paper sensors.
     * @param enableLowPaper true to enable Low Paper Sensor, false otherwise.
     * @param enableEndOfPaper true to enable End-of-Paper sensor, false otherwise.
     * @return The built command.
     */
    fun setPaperSensors(enableLowPaper: Boolean, enableEndOfPaper: Boolean): Command {
        val data = (enableLowPaper.toInt()) + (enableEndOfPaper.toInt() shl 2)
        val commandByteArray = byteArrayOf(Ascii.ESC, Ascii.c, Ascii.THREE, data.toByte())
        return Command(commandByteArray);
    }

    /**
     * Performs a partial paper cut.
     * @return The built command.
     */
    fun paperCutPartial(): Command {
        val commandByteArray = byteArrayOf(Ascii.ESC, Ascii.m)
        return Command(commandByteArray);
    }

    /**
     * Enables or disables command keys.
     * @param enabled If true, enable command keys. If false, disable command keys.
     * @return The built command.
     */
    fun setPanelKeys(enabled: Boolean): Command {
        val commandByteArray = byteArrayOf(Ascii.ESC, Ascii.c, 0x35, (!enabled).toByte())
        return Command(commandByteArray);
    }

    /**
     * Emits a buzz for a limited period.
     * @param beeps Beeps to be emitted.
     * @param beepDuration Duration of each beep, in milliseconds.
     * @param pauseDuration Duration of the pause between beeps, in milliseconds.
     * @return The built command.
     */
    fun emitBuzz(beeps: Int, beepDuration: Int = 100, pauseDuration: Int = 0): Command {
        val clampedBeeps = Math.clamp(beeps, 0, 0x3F)
        val clampedBeepDuration = Math.clamp(beepDuration, 0, 25500)
        val clampedPauseDuration = Math.clamp(pauseDuration, 0, 25500)
        val commandByteArray = byteArrayOf(
            Ascii.ESC, 0x28, Ascii.A,                           // ESC ( A       Beep
            0x05, 0x00,                                         // pL pH
            0x61, 0x64,                                         // a = 0x61, d = 0x64
            clampedBeeps.toByte(),                              // Beeps         [0x00, 0x3F]
            (clampedBeepDuration / 100).toByte(),               // Intervalo A   [Units of 100ms] (0x00 to 0xFF)
            (clampedPauseDuration / 100).toByte()               // Intervalo B   [Units of 100ms] (0x00 to 0xFF)
        )
        return Command(commandByteArray)
    }

    /**
     * Defines the print width of POS.
     * @param width Paper width, between [0x0000 and 0xFFFF].
     * @return The built command.
     */
    fun setPrintWidth(width: Int): Command {
        val w = Math.clamp(width, 0, UShort.MAX_VALUE.toInt())
        val commandByteArray = byteArrayOf(Ascii.GS, Ascii.W, w.b0(), w.b1())
        return Command(commandByteArray)
    }

    /**
     * Gets the interface card model.
     * @param callback Receives the interface card model.
     * @return The built command.
     */
    fun getModel(callback: (String?) -> Unit): Command {
        val commandByteArray = byteArrayOf()
        return Command(commandByteArray, 0) { response ->
            callback(response.string())
        }
    }

    /**
     * Gets the interface card serial number.
     * @param callback Receives the interface card serial number.
     * @return The built command.
     */
    fun getSerialNo(callback: (String?) -> Unit): Command {
        val commandByteArray = byteArrayOf()
        return Command(commandByteArray, 20) { response ->
            callback(response.string())
        }
    }

    /**
     * Prints the POS configuration parameters.
     * @return The built command.
     */
    fun printConfig(): Command {
        val commandByteArray = byteArrayOf()
        return Command(commandByteArray)
    }

    /**
     * Resets POS hardware.
     * @return The built command.
     */
    fun resetHard(): Command {
        val commandByteArray = byteArrayOf(Ascii.ESC, 0x40)
        return Command(commandByteArray);
    }

    /**
     * Sets the left margin.
     * @param width The size of the left margin. Must be within 0 and 65535.
     * @return The built command.
     */
    fun setLeftMargin(width: Int = 0): Command {
        val w = Math.clamp(width, 0, UShort.MAX_VALUE.toInt())
        val commandByteArray = byteArrayOf(Ascii.GS, 0x4C, w.b0(), w.b1())
        return Command(commandByteArray);
    }

    /**
     * Gets the current status of POS.
     * @param callback Receives the current POS status, or null if the response is invalid.
     * @return The built command.
     */
    fun getStatus(callback: (PosStatus?) -> Unit): Command {
        val commandByteArray = byteArrayOf()
        return Command(commandByteArray, 4) { response ->
            val posStatus = if (response?.size == 4)
                PosStatus(
                    Level(response[0].bit(2)),
                    response[0].isBit0(3),
                    response[1].isBit1(2),
                    response[1].isBit1(6),
                    response[2].isBit1(3),
                    response[2].isBit1(5),
                    response[2].isBit1(6),
                    response[3].isBit1(2),
                    response[3].isBit0(5)
                )
            else null
            callback(posStatus)
        }
    }

    /**
     * Enables or disables bold characters.
     * @param enabled If true, enable bold characters. If false, disable bold characters.
     * @return The built command.
     */
    fun setTextBold(enabled: Boolean = false): Command {
        val commandByteArray = byteArrayOf(Ascii.ESC, 0x45, enabled.toByte())
        return Command(commandByteArray)
    }

    /**
     * Sets underline level.
     * @param underline The level of underline.
     * @return The built command.
     */
    fun setUnderline(underline: Underline): Command {
        val commandByteArray = byteArrayOf(Ascii.ESC, Ascii.HYPHEN, underline.byteValue)
        return Command(commandByteArray)
    }

    /**
     * Enables or disables condensed characters.
     * @param enabled If true, enable condensed characters. If false, disable condensed characters.
     * @return The built command.
     */
    fun setTextCondensed(enabled: Boolean = false): Command {
        val commandByteArray = byteArrayOf(Ascii.ESC, 0x4D, enabled.toByte())
        return Command(commandByteArray)
    }

    /**
     * Sets the size of text to be printed.
     * @param expanded If true, enable expanded characters. If false, disable expanded characters.
     * @param tall If true, enable tall characters. If false, disable tall characters.
     * @return The built command.
     */
    fun setTextSize(expanded: Boolean = false, tall: Boolean = false): Command {
        var mode: Byte = 0
        mode = mode.setBit(0, tall.toByte())
        mode = mode.setBit(4, expanded.toByte())
        val commandByteArray = byteArrayOf(Ascii.GS, Ascii.BANG, mode)
        return Command(commandByteArray)
    }

    /**
     * Sets the format of text to be printed.
     * @param bold If true, enable bold characters. If false, disable bold characters.
     * @param underline If true, enable underlined characters. If false, disable underlined characters.
     * @param expanded If true, enable expanded characters. If false, disable expanded characters.
     * @param tall If true, enable tall characters. If false, disable tall characters.
     * @return The built command.
     */
    fun setTextFormat(bold: Boolean = false, underline: Boolean = false, expanded: Boolean = false, tall: Boolean = false): Command {
        val data = bold.toInt() shl 3 or
                (tall.toInt() shl 4) or
                (expanded.toInt() shl 5) or
                (underline.toInt() shl 7)
        val commandByteArray = byteArrayOf(Ascii.ESC, Ascii.BANG, data.toByte())
        return Command(commandByteArray)
    }

    /**
     * Prints a UPC-E barcode.
     * @param text The text which represents the barcode, which length is 10.
     * @return The built command.
     */
    fun printBarcodeUPCE(text: String): Command {
        if (text.length != 10)
            throw InvalidBarcode("UPC-E length must be 10.")

        if (!PatternFactory.isNumber(text))
            throw InvalidBarcode("UPC-E digits must be in range [0-9].")

        var commandByteArray = byteArrayOf()
        commandByteArray += text.toByteArray()
        commandByteArray += 0x0A.toByte()
        return Command(commandByteArray)
    }

    /**
     * Prints a PDF417 barcode.
     * @param text The text which represents the barcode.
     * @param height The height of each text bit, in millimeters.
     * @param width The width of each text bit, in millimeters.
     * @param rows Determines how many rows the barcode will have, between 3-90 rows.
     * @param columns Determines how many columns the barcode will have, between 0-30.
     * @param type PDF417 barcode type.
     * @param errorCorrectionLevel Error correction level.
     * @return The built command.
     *
     */
    fun printBarcodePDF417(
        text: String, height: Double,
        width: Double,
        rows: Int = 0,
        columns: Int = 0,
        type: PDFType = PDFType.STANDARD,
        errorCorrectionLevel: Int = 0): Command {
        val mathHeight = Math.clamp(height / 0.125, 1.0, 8.0).toInt().b0()
        val mathWidth = Math.clamp(width / 0.125, 1.0, 8.0).toInt().b0()
        val mathColumns = Math.clamp(columns, 0, 30).b0()
        val mathRows = Math.clamp(rows, 3, 90).b0()
        var commandByteArray = byteArrayOf()
        val data = text.substring(0, if (text.length < 0 || text.length > 65532) 65532 else text.length)
        val textLength = data.length + 3
        return if (data.isBlank())
            Command()
        else {
            commandByteArray += data.toByteArray()
            commandByteArray += byteArrayOf()
            Command(commandByteArray)
        }
    }

    /**
     * Prints a text QR Code.
     * @param text The text which represents the QR Code.
     * @param cellSize Determines the size of each cell, between 1-16.
     * @param type QR Code type (normal by default).
     * @param errorCorrectionLevel Represents the error correction level that QR Code should have.
     * @return The built command.
     */
    fun printQRCode(text: String, cellSize: Int, type: QRType = QRType.NORMAL, errorCorrectionLevel: Int = 0x03): Command {
        val size = Math.clamp(cellSize, 1, 16).b0()
        var commandByteArray = byteArrayOf()
        val data = text.substring(0, if (text.length < 0 || text.length > 65532) 65532 else text.length)
        val textLength = data.length + 3
        return if (data.isBlank())
            Command()
        else {
            commandByteArray += data.toByteArray()
            commandByteArray += byteArrayOf()
            Command(commandByteArray)
        }
    }
}
