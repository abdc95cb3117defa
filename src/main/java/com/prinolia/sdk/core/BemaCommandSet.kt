package com.prinolia.sdk.core

import com.prinolia.sdk.core.CommandFactory.BemaCommandFactory
import com.prinolia.sdk.enums.AccessMode
import com.prinolia.sdk.enums.BuzzerCut
import com.prinolia.sdk.enums.CodePage
import com.prinolia.sdk.enums.HAlign
import com.prinolia.sdk.enums.InterfaceType
import com.prinolia.sdk.enums.Language
import com.prinolia.sdk.enums.PaperWidth
import com.prinolia.sdk.enums.QREncoding
import com.prinolia.sdk.enums.QRType
import com.prinolia.sdk.enums.Quality
import com.prinolia.sdk.enums.SecurityMode
import com.prinolia.sdk.link.Channel
import com.prinolia.sdk.link.IPv4

/**
 * Represents a set of commands to be sent to a Prinolia printer.
 *
 * @param channel The channel parameters used for communication with the printer.
 * @param timeout The timeout value for receiving data from the printer.
 */
open class BemaCommandSet(channel: Channel, timeout: Long) :
    CommandSet(channel, timeout) {

    /**
     * Sets the default code page for the printer.
     *
     * @param codePage The code page to be set. Default is [CodePage.CODEPAGE_850].
     */
    fun setDefaultCodePage(codePage: CodePage = CodePage.CODEPAGE_850) {
        // Each method in this class builds its bytes from the shared factory instance and sends
        // them at once over the channel. Nothing is queued or merged here, so the order of calls
        // is the order on the wire. Called with no argument, this selects CODEPAGE_850.
        channel.send(BemaCommandFactory.Instance.setDefaultCodePage(codePage))
    }

    /**
     * Activates drawer 1.
     *
     * @param milliseconds The duration in milliseconds for which the drawer will be activated.
     */
    fun activateDrawer1(milliseconds: Int) {
        // The duration is forwarded as given; any range limit or rounding is applied by the
        // factory.
        channel.send(BemaCommandFactory.Instance.activateDrawer1(milliseconds))
    }

    /**
     * Activates drawer 2.
     *
     * @param milliseconds The duration in milliseconds for which to activate the drawer.
     */
    fun activateDrawer2(milliseconds: Int) {
        // Same as drawer 1, but for the second drawer output.
        channel.send(BemaCommandFactory.Instance.activateDrawer2(milliseconds))
    }

    /**
     * Performs a full paper cut.
     */
    fun paperCutFull() {
        channel.send(BemaCommandFactory.Instance.paperCutFull())
    }

    /**
     * Partially cuts the paper.
     */
    fun paperCutPartial() {
        channel.send(BemaCommandFactory.Instance.paperCutPartial())
    }

    /**
     * Sets the state of the panel keys.
     *
     * @param enabled `true` to enable the panel keys, `false` to disable them.
     */
    fun setPanelKeys(enabled: Boolean = true) {
        channel.send(BemaCommandFactory.Instance.setPanelKeys(enabled))
    }

    /**
     * Enables dump mode for the command set.
     */
    fun enableDumpMode() {
        channel.send(BemaCommandFactory.Instance.enableDumpMode())
    }

    /**
     * Sets the auto line feed setting for the command set on the Prinolia printer.
     *
     * @param enabled `true` to enable auto line feed, `false` to disable.
     */
    fun setAutoLineFeed(enabled: Boolean) {
        channel.send(BemaCommandFactory.Instance.setAutoLineFeed(enabled))
    }

    /**
     * Sets the quality of the printed output.
     *
     * @param quality The quality of the printed output (default: [Quality.NORMAL]).
     */
    fun setQuality(quality: Quality = Quality.NORMAL) {
        channel.send(BemaCommandFactory.Instance.setQuality(quality))
    }

    /**
     * Emits a buzz sound for the specified duration.
     *
     * @param milliseconds The duration of the buzz sound in milliseconds.
     */
    fun emitBuzz(milliseconds: Int = 100) {
        // With no argument, the buzzer sounds for 100 ms.
        channel.send(BemaCommandFactory.Instance.emitBuzz(milliseconds))
    }

    /**
     * Sets the paper width for the Prinolia printer.
     *
     * @param paperWidth The paper width to be set.
     */
    fun setPaperWidth(paperWidth: PaperWidth) {
        channel.send(BemaCommandFactory.Instance.setPaperWidth(paperWidth))
    }

    /**
     * Sets the low paper sensor state.
     *
     * @param enabled `true` to enable the low paper sensor, `false` to disable it.
     */
    fun setLowPaperSensor(enabled: Boolean) {
        channel.send(BemaCommandFactory.Instance.setLowPaperSensor(enabled))
    }

    /**
     * Sets the language used by the printer.
     *
     * @param language The language to be set.
     */
    fun setLanguage(language: Language) {
        channel.send(BemaCommandFactory.Instance.setLanguage(language))
    }

    /**
     * Retrieves the model of the Prinolia printer.
     *
     * @param callback The function to be invoked when the model is successfully retrieved.
     */
    fun getModel(callback: (String?) -> Unit) {
        // The callback is passed to the factory rather than invoked here, so this method returns
        // without waiting for the model string.
        channel.send(BemaCommandFactory.Instance.getModel(callback))
    }

    /**
     * Retrieves the serial number of the Prinolia printer.
     *
     * @param callback The callback function
     */
    fun getSerialNo(callback: (String?) -> Unit) {
        // Same pattern as getModel: the serial number arrives through the callback, not as a
        // return value.
        channel.send(BemaCommandFactory.Instance.getSerialNo(callback))
    }

    /**
     * Retrieves the firmware version of the Prinolia printer.
     *
     * @param callback The function to be called with the firmware version.
     */
    fun getFirmwareVersion(callback: (String?) -> Unit) {
        // The firmware version is delivered only through the callback; this call does not block
        // for the reply.
        channel.send(BemaCommandFactory.Instance.getFirmwareVersion(callback))
    }

    /**
     * Retrieves the channel type of the printer.
     *
     * @param callback The function to be called with the channel type
     */
    fun getChannelType(callback: (InterfaceType?) -> Unit) {
        // The reply reaches the caller already mapped to an InterfaceType, through the callback.
        channel.send(BemaCommandFactory.Instance.getChannelType(callback))
    }

    /**
     * Resets the printer software.
     */
    fun resetSoft() {
        channel.send(BemaCommandFactory.Instance.resetSoft())
    }

    /**
     * Prints the configuration of the Prinolia printer.
     */
    fun printConfig() {
        channel.send(BemaCommandFactory.Instance.printConfig())
    }

    /**
     * Prints the status of the printer.
     * The BemaStatus class is used to represent the status of the printer.
     * Ideal for debugging purposes.
     */
    fun printStatus() {
        // Status is fetched through getStatus, so this depends on the same callback path as any
        // other query. The callback can receive null, and in that case nothing is printed at all.
        // Output goes to the printer through this class's println, not to standard output.
        getStatus {status ->
            if(status != null)
                // prettyString is only reached for a non-null status, so a failed or absent reply
                // is silently skipped rather than throwing.
                println(status.prettyString())

        }
    }

    /**
     * Resets the hard settings of the Prinolia printer, use it with caution.
     */
    fun resetHard() {
        // Sent immediately like every other command. There is no confirmation step before it goes
        // out.
        channel.send(BemaCommandFactory.Instance.resetHard())
    }

    /**
     * Sets the IP and mask of the Prinolia printer.
     *
     * @param ip The IP address to be set, as an [IPv4].
     * @param mask The network mask, as an [IPv4].
     */
    fun setIP(ip: IPv4, mask: IPv4) {
        // Address and mask are sent together in one command, so both must be supplied even when
        // only one changes.
        channel.send(BemaCommandFactory.Instance.setIP(ip, mask))
    }

    /**
     * Sets the gateway of the Prinolia printer.
     *
     * @param gateway The gateway to be set, as an [IPv4].
     */
    fun setGateway(gateway: IPv4) {
        // The gateway is a separate command from setIP. Changing the full network setup therefore
        // takes two sends.
        channel.send(BemaCommandFactory.Instance.setGateway(gateway))
    }

    /**
     * Configures the buzzer to sound on paper cut.
     *
     * @param buzzerCut The type of buzzer to enable.
     * @param durationMs The duration of the buzzer sound in milliseconds. Default is 100ms.
     */
    fun setBuzzerOnCut(buzzerCut: BuzzerCut, durationMs: Int = 100) {
        // With no duration given, this uses 100 ms, the same default as emitBuzz.
        channel.send(BemaCommandFactory.Instance.setBuzzerOnCut(buzzerCut, durationMs))
    }

    /**
     * Sets the Dynamic Host Configuration Protocol (DHCP) state.
     *
     * @param enabled `true` to enable DHCP, `false` to disable it.
     */
    fun setDHCP(enabled: Boolean) {
        channel.send(BemaCommandFactory.Instance.setDHCP(enabled))
    }

    /**
     * Configures the WiFi settings for the Prinolia printer.
     *
     * @param accessMode The access mode of the WiFi network. Default is [AccessMode.ACCESS_POINT].
     * @param securityMode The security mode of the WiFi network. Default is [SecurityMode.NO_SECURITY].
     * @param ssid The SSID (network name) of the WiFi network. Default is an empty string.
     * @param password The password for the WiFi network. Default is an empty string.
     * @param channel The channel number of the WiFi network. Default is 0.
     */
    fun setWifi(
        accessMode: AccessMode = AccessMode.ACCESS_POINT,
        securityMode: SecurityMode = SecurityMode.NO_SECURITY,
        ssid: String = "",
        password: String = "",
        channel: Int = 0
    ) {
        // The parameter named channel shadows the inherited channel property inside this method,
        // so this.channel is required to reach the link; dropping the prefix would call send on an
        // Int and fail to compile. The SSID, password and Wi-Fi channel number are passed through
        // unchanged, including the empty strings and 0 that are the defaults.
        this.channel.send(BemaCommandFactory.Instance.setWifi(accessMode, securityMode, ssid, password, channel))
    }

    /**
     * Sets the page size of the Prinolia printer.
     *
     * @param verticalLines The number of vertical lines (default is 12).
     */
    fun setPageSize(verticalLines: Int = 12) {
        // With no argument, this sends 12 vertical lines.
        channel.send(BemaCommandFactory.Instance.setPageSize(verticalLines))
    }

    /**
     * Sets the page size of the Prinolia printer in millimeters.
     *
     * @param millimeters The page size in millimeters.
     */
    fun setPageSizeMM(millimeters: Double) {
        // This takes millimeters as a Double, unlike setPageSize, which counts lines. Conversion
        // to device units is left to the factory.
        channel.send(BemaCommandFactory.Instance.setPageSizeMM(millimeters))
    }

    /**
     * Feeds the paper by the given length with more precision than [feedLength].
     *
     * @param millimeters The length to feed the paper.
     */
    fun feedLengthPrecise(millimeters: Double) {
        // This is the finer-grained counterpart of feedLength; both take millimeters.
        channel.send(BemaCommandFactory.Instance.feedLengthPrecise(millimeters))
    }

    /**
     * Feeds the paper to the next page.
     */
    fun feedPage() {
        channel.send(BemaCommandFactory.Instance.feedPage())
    }

    /**
     * Resets the line height to the default value. See [setLineFeedHeight] for more information.
     */
    fun resetLineHeight() {
        // This undoes a previous setLineFeedHeight.
        channel.send(BemaCommandFactory.Instance.resetLineHeight())
    }

    /**
     * Sets the line height for the line feed command for the Prinolia printer.
     *
     * @param millimeters The line height in millimeters.
     */
    fun setLineFeedHeight(millimeters: Double) {
        channel.send(BemaCommandFactory.Instance.setLineFeedHeight(millimeters))
    }

    /**
     * Skips vertical characters in the command set.
     *
     * @param nChars The number of characters to skip.
     */
    fun verticalSkip(nChars: Int) {
        channel.send(BemaCommandFactory.Instance.verticalSkip(nChars))
    }

    /**
     * Feeds the paper by the given length.
     *
     * @param millimeters The length of the paper feed in millimeters.
     */
    fun feedLength(millimeters: Double) {
        channel.send(BemaCommandFactory.Instance.feedLength(millimeters))
    }

    /**
     * Skips a specified number of characters horizontally.
     *
     * @param nChars The number of characters to skip.
     */
    fun horizontalSkip(nChars: Int) {
        channel.send(BemaCommandFactory.Instance.horizontalSkip(nChars))
    }

    /**
     * Moves to the next horizontal tab mark.
     */
    fun horizontalTab() {
        channel.send(BemaCommandFactory.Instance.horizontalTab())
    }

    /**
     * Sets the horizontal tab marks for the command set.
     *
     * @param marks An IntArray representing the horizontal tab marks.
     */
    fun setHorizontalTabMarks(marks: IntArray) {
        // The whole array is forwarded in one command, so each call replaces the full set of marks
        // rather than adding to it.
        channel.send(BemaCommandFactory.Instance.setHorizontalTabMarks(marks))
    }

    /**
     * Sets the right margin for the commands to be sent to the Prinolia printer.
     *
     * @param nChars The number of characters for the right margin.
     */
    fun setRightMargin(nChars: Int) {
        channel.send(BemaCommandFactory.Instance.setRightMargin(nChars))
    }

    /**
     * Sets the left margin for the command set.
     *
     * @param nChars The number of characters for the left margin.
     */
    fun setLeftMargin(nChars: Int) {
        channel.send(BemaCommandFactory.Instance.setLeftMargin(nChars))
    }

    /**
     * Sets the horizontal alignment for the command set.
     *
     * @param horizontalAlignment The horizontal alignment to be set.
     */
    fun setHorizontalAlignment(horizontalAlignment: HAlign) {
        channel.send(BemaCommandFactory.Instance.setHorizontalAlignment(horizontalAlignment))
    }

    /**
     * Retrieves the status of the Prinolia printer.
     *
     * @param callback A callback function to handle the status of the printer.
     */
    fun getStatus(callback: (BemaStatus?) -> Unit) {
        // The callback is handed to the factory together with the command bytes; when and on which
        // thread it runs is decided there and by the channel, not here. Callers must handle a null
        // status.
        channel.send(BemaCommandFactory.Instance.getStatus(callback))
    }

    /**
     * Sets the text italic mode on the go.
     *
     * @param enabled `true` to enable italic text, `false` to disable it.
     */
    fun setTextItalic(enabled: Boolean = false) {
        // Called with no argument, this turns italic off, not on. The same holds for the other
        // setText* methods below.
        channel.send(BemaCommandFactory.Instance.setTextItalic(enabled))
    }

    /**
     * Sets the text bold mode on the go.
     *
     * @param enabled `true` to enable bold text, `false` to disable it.
     */
    fun setTextBold(enabled: Boolean = false) {
        channel.send(BemaCommandFactory.Instance.setTextBold(enabled))
    }

    /**
     * Sets the text underline mode on the go.
     *
     * @param enabled `true` to enable underline, `false` to disable it.
     */
    fun setTextUnderline(enabled: Boolean = false) {
        channel.send(BemaCommandFactory.Instance.setTextUnderline(enabled))
    }

    /**
     * Sets the text condensed mode on the go.
     *
     * @param enabled `true` to enable condensed text, `false` to disable it.
     */
    fun setTextCondensed(enabled: Boolean = false) {
        channel.send(BemaCommandFactory.Instance.setTextCondensed(enabled))
    }

    /**
     * Sets the text expanded mode on the go.
     *
     * @param enabled `true` to enable expanded mode, `false` to disable it.
     */
    fun setTextExpanded(enabled: Boolean = false) {
        channel.send(BemaCommandFactory.Instance.setTextExpanded(enabled))
    }

    /**
     * Sets the text tall mode on the go.
     *
     * @param enabled `true` to enable tall text, `false` to disable it.
     */
    fun setTextTall(enabled: Boolean = false) {
        channel.send(BemaCommandFactory.Instance.setTextTall(enabled))
    }

    /**
     * Sets the text format on the go.
     *
     * @param bold Sets the bold text mode.
     * @param italic Sets the italic text mode.
     * @param underline Sets the underline text mode.
     * @param expanded Sets the expanded text mode.
     * @param tall Sets the tall text mode.
     */
    fun setTextFormat(
        bold: Boolean = false, italic: Boolean = false, underline: Boolean = false,
        expanded: Boolean = false, tall: Boolean = false
    ) {
        // All five flags go out in one command. Any flag left at its default is sent as false, so
        // this clears styles that earlier single-flag calls had turned on. Condensed is not among
        // these parameters.
        channel.send(BemaCommandFactory.Instance.setTextFormat(bold, italic, underline, expanded, tall))
    }

    /**
     * Prints a barcode using the UPC-E symbology.
     *
     * @param text The text to be encoded in the barcode.
     */
    fun printBarcodeUPCE(text: String) {
        channel.send(BemaCommandFactory.Instance.printBarcodeUPCE(text))
    }

    /**
     * Prints a barcode in PDF417 format.
     *
     * @param text The text to be encoded in the barcode.
     * @param width The width of the barcode.
     * @param height The height of the barcode.
     * @param columns The number of columns in the barcode.
     * @param errorCorrectionLevel The error correction level of the barcode (default is 1).
     */
    fun printBarcodePDF417(text: String, width: Double, height: Double, columns: Int = 0, errorCorrectionLevel: Int = 1) {
        // With no arguments for them, columns is 0 and the error correction level is 1. Width and
        // height are Doubles.
        channel.send(BemaCommandFactory.Instance.printBarcodePDF417(text, width, height, columns, errorCorrectionLevel))
    }

    /**
     * Prints a barcode using the ISBN symbology.
     *
     * @param text The text to be encoded in the barcode.
     */
    fun printBarcodeISBN(text: String) {
        channel.send(BemaCommandFactory.Instance.printBarcodeISBN(text))
    }

    /**
     * Prints a barcode using the MSI symbology.
     *
     * @param text The text to be encoded in the barcode.
     */
    fun printBarcodeMSI(text: String) {
        channel.send(BemaCommandFactory.Instance.printBarcodeMSI(text))
    }

    /**
     * Prints a PLESSEY barcode with the specified text.
     *
     * @param text The text to be encoded in the barcode.
     */
    fun printBarcodePLESSEY(text: String) {
        channel.send(BemaCommandFactory.Instance.printBarcodePLESSEY(text))
    }

    /**
     * Prints a QR code with the given text.
     *
     * @param text The text to be encoded in the QR code.
     * @param cellSize The size of each cell in the QR code.
     * @param qrCodeVersion The version of the QR code.
     * @param encodingMode The encoding mode to be used.
     * @param type The type of the QR code.
     * @param errorCorrectionLevel The error correction level to be used.
     */
    fun printQRCode(text: String, cellSize: Int, qrCodeVersion: Int,
                    encodingMode: QREncoding = QREncoding.BINARY,
                    type: QRType = QRType.NORMAL,
                    errorCorrectionLevel: Int = 3) {
        // With no arguments for them, this uses BINARY encoding, NORMAL type and error correction
        // level 3. The cell size and QR version have no defaults and must always be given.
        channel.send(
            BemaCommandFactory.Instance.printQRCode(
                text, cellSize, qrCodeVersion, encodingMode, type, errorCorrectionLevel
            )
        )
    }

}
