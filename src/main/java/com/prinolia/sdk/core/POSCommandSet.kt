package com.prinolia.sdk.core

import com.prinolia.sdk.core.CommandFactory.PosCommandFactory
import com.prinolia.sdk.enums.IdeogramMode
import com.prinolia.sdk.enums.PDFType
import com.prinolia.sdk.enums.QRType
import com.prinolia.sdk.enums.Underline
import com.prinolia.sdk.link.Channel

/**
 * Mapeia as funções de baixo nível da impressora
 *
 * @property channel vínculo de comunicação através do qual a impressora se comunica
 *
 */
open class POSCommandSet internal constructor(channel: Channel, timeout: Long) : CommandSet(channel, timeout) {

    /**
     * UTF8 is the default encoding mode for ideograms.
     */
    fun setDefaultIdeogramMode(ideogramMode: IdeogramMode = IdeogramMode.UTF8) {
        channel.send(PosCommandFactory.Instance.setDefaultIdeogramMode(ideogramMode))
    }

    /**
     * The two paper sensors are set together in one command, so both values must always be
     * supplied.
     */
    fun setPaperSensors(enableLowPaper: Boolean, enableEndOfPaper: Boolean) {
        channel.send(PosCommandFactory.Instance.setPaperSensors(enableLowPaper, enableEndOfPaper))
    }

    fun paperCutPartial() {
        channel.send(PosCommandFactory.Instance.paperCutPartial())
    }

    fun setPanelKeys(enabled: Boolean) {
        channel.send(PosCommandFactory.Instance.setPanelKeys(enabled))
    }

    /**
     * Beeps last 100 each with no pause between them unless other durations are given.
     */
    fun emitBuzz(beeps: Int, beepDuration: Int = 100, pauseDuration: Int = 0) {
        channel.send(PosCommandFactory.Instance.emitBuzz(beeps, beepDuration, pauseDuration))
    }

    /**
     * Largura de impressão
     */
    fun setPrintWidth(width: Int) {
        channel.send(PosCommandFactory.Instance.setPrintWidth(width))
    }

    /**
     * Obtém o modelo da impressora
     */
    fun getModel(callback: (String?) -> Unit) {
        // The model string arrives asynchronously through the callback, not as a return value.
        channel.send(PosCommandFactory.Instance.getModel(callback))
    }

    /**
     * Obtém o número de série da impressora
     */
    fun getSerialNo(callback: (String?) -> Unit) {
        // Like getModel, the result is only available inside the callback.
        channel.send(PosCommandFactory.Instance.getSerialNo(callback))
    }

    /**
     * Imprime a configuração do dispositivo
     */
    fun printConfig() {
        channel.send(PosCommandFactory.Instance.printConfig())
    }

    /**
     * Imprime o status do dispositivo
     */
    fun printStatus() {
        // The status is read first and then printed on paper with println; a null status prints
        // nothing.
        getStatus { status:PosStatus? -> status?.let { println(it.prettyString()) } }
    }

    /**
     * Reseta o dispositivo e todas as suas configurações
     */
    fun resetHard() {
        // Resets every setting, so any format, mode or margin set before must be sent again
        // afterwards.
        channel.send(PosCommandFactory.Instance.resetHard())
    }

    /**
     * Margem esquerda
     */
    fun setLeftMargin(width: Int = 0) {
        // A width of 0 removes the left margin.
        channel.send(PosCommandFactory.Instance.setLeftMargin(width))
    }


    /**
     * Obtém o status atual da impressora
     */
    fun getStatus(callback: (PosStatus?) -> Unit) {
        // Unlike getMode, this send carries no timeout from this object.
        channel.send(PosCommandFactory.Instance.getStatus(callback))
    }

    /**
     * Habilita ou desabilita o modo negrito
     */
    fun setTextBold(enabled: Boolean = false) {
        // Calling without an argument turns bold off.
        channel.send(PosCommandFactory.Instance.setTextBold(enabled))
    }

    /**
     * Habilita ou desabilita o modo sublinhado
     */
    fun setUnderline(underline: Underline) {
        channel.send(PosCommandFactory.Instance.setUnderline(underline))
    }

    /**
     * Habilita ou desabilita o modo condensado
     */
    fun setTextCondensed(enabled: Boolean = false) {
        // Calling without an argument turns condensed mode off.
        channel.send(PosCommandFactory.Instance.setTextCondensed(enabled))
    }

    /**
     * Dobra o tamanho da fonte do texto
     *
     * @param expanded dobra a largura do texto
     * @param tall dobra a altura do texto
     */
    fun setTextSize(expanded: Boolean = false, tall: Boolean = false) {
        // The width and height flags are independent; calling with no arguments returns text to
        // normal size.
        channel.send(PosCommandFactory.Instance.setTextSize(expanded, tall))
    }
    /**
     * Formata o texto
     */
    fun setTextFormat(bold: Boolean = false, underline: Boolean = false,expanded: Boolean = false, tall: Boolean = false) {
        // All four flags go in one command, so any flag left out is reset to false, not kept.
        channel.send(PosCommandFactory.Instance.setTextFormat(bold, underline, expanded, tall))
    }

    /**
     * Imprime código de barras UPC-E
     *
     * @param text texto a ser imprimido como código de barras
     */
    fun printBarcodeUPCE(text: String) {
        channel.send(PosCommandFactory.Instance.printBarcodeUPCE(text))
    }

    /**
     * Rows, columns and error correction level default to 0 and the type to STANDARD; those values
     * are passed through to the factory unchanged.
     */
    fun printBarcodePDF417(text: String, height: Double, width: Double, rows: Int = 0, columns: Int = 0, type: PDFType = PDFType.STANDARD, errorCorrectionLevel: Int = 0) {
        channel.send(
            PosCommandFactory.Instance.printBarcodePDF417(
                text, height, width, rows, columns, type, errorCorrectionLevel
            )
        )
    }

    /**
     * Error correction level defaults to 3 and the type to NORMAL, while the cell size must always
     * be given.
     */
    fun printQRCode(text: String, cellSize: Int, type: QRType = QRType.NORMAL, errorCorrectionLevel: Int = 3) {
        channel.send(PosCommandFactory.Instance.printQRCode(text, cellSize, type, errorCorrectionLevel))
    }
}
