package com.prinolia.sdk.core

import android.graphics.Bitmap

import com.prinolia.sdk.core.CommandFactory.Command
import com.prinolia.sdk.core.CommandFactory.CommandFactory
import com.prinolia.sdk.enums.BarcodeFont
import com.prinolia.sdk.enums.BarcodePosition
import com.prinolia.sdk.enums.BarcodeWidth
import com.prinolia.sdk.enums.ImageScale
import com.prinolia.sdk.enums.Mode
import com.prinolia.sdk.link.Channel

/**
 * Mapeia as funções de baixo nível da impressora
 *
 * @property channel vínculo de comunicação através do qual a impressora se comunica
 */
open class CommandSet internal constructor(val channel: Channel, timeout: Long) {

    /**
     * Timeout used only by sendCommand and getMode; every other method here calls channel.send
     * without it, so changing this value does not affect them.
     */
    protected var _timeout: Long = timeout
    /**
     * Internal, so only code in this module can change the timeout; the new value applies to later
     * sendCommand and getMode calls, not to sends already handed to the channel.
     */
    internal fun setTimeout(timeout: Long) {
        _timeout = timeout
    }

    /**
     * Envia um comando ESC/POS
     *
     * @param command comando a ser enviado
     */
    fun sendCommand(command: Command) {
        // Passing _timeout makes this send wait at most that long, which matters for raw commands
        // that may expect a reply from the printer.
        channel.send(command, _timeout)
    }

    /**
     * Imprime um texto
     *
     * @param text texto a ser impresso
     */
    fun print(text: String) {
        // The text is sent as built by the factory with no line break appended; use println when
        // the line must end.
        channel.send(CommandFactory.Instance.print(text))
    }

    /**
     * Imprime uma linha de texto com '\n'
     *
     * @param text texto a ser impresso
     */
    fun println(text: String) {
        channel.send(CommandFactory.Instance.println(text))
    }

    /**
     * Avança o papel
     *
     * @param amount quantidade de linhas à serem avançadas
     */
    fun feedLines(amount: Int = 1) {
        // Defaults to advancing one line when no amount is given.
        channel.send(CommandFactory.Instance.feedLines(amount))
    }

    /**
     * Modo atual da impressora
     */
    fun setMode(mode: Mode) {
        channel.send(CommandFactory.Instance.setMode(mode))
    }

    /**
     * Obtém o modo atual da impressora
     */
    fun getMode(callback: (Mode?) -> Unit) {
        // Getting the mode needs a reply from the printer, so the send carries _timeout; the
        // callback receives the mode once it arrives.
        channel.send(CommandFactory.Instance.getMode(callback), _timeout)
    }

    /**
     * Internal counterpart of setMode; going by the name, the change is not meant to persist,
     * unlike setMode.
     */
    internal fun setModeVolatile(mode: Mode) {
        channel.send(CommandFactory.Instance.setModeVolatile(mode))
    }

    /**
     * Internal and takes no argument, so the mode it restores comes from the factory or the
     * printer, not from this object.
     */
    internal fun reloadMode() {
        channel.send(CommandFactory.Instance.reloadMode())
    }

    internal fun resetSettings() {
        channel.send(CommandFactory.Instance.resetSettings())
    }

    /**
     * Limpa o buffer da impressora
     *
     * Este comando não libera ou imprime, apenas zera o conteúdo no buffer
     */
    fun clearBuffer() {
        // Only empties what is pending in the printer buffer; nothing already queued gets printed
        // by this call.
        channel.send(CommandFactory.Instance.clearBuffer())
    }

    /**
     * Converte uma imagem para o formato bmp1bit para impressão direta
     */
    fun printImage(image: ByteArray, width: Int, height: Int) {
        // The width and height are passed with the raw bytes and must describe the same image as
        // the array.
        channel.send(CommandFactory.Instance.printImage(image, width, height))
    }

    /**
     * Converte um bitmap para o formato bmp1bit para impressão direta
     *
     * @param bitmap bitmap a ser convertido
     */
    fun printImageBitmap(bitmap: Bitmap, dithered: Boolean = true) {
        // Dithering is on by default; pass false to threshold the bitmap instead.
        channel.send(CommandFactory.Instance.printImageBitmap(bitmap, dithered))
    }

    /**
     * Salva múltiplas imagens na memória não volátil da impressora para utilização internamente
     *
     * @param images array contendo bitmaps
     */
    fun saveNonVolatileImages(images: Array<Bitmap>, dithering: Boolean = true) {
        // All bitmaps go in a single command, so the order of the array likely sets the index used
        // later by printNonVolatileImage.
        channel.send(CommandFactory.Instance.saveNonVolatileImages(images, dithering))
    }

    /**
     * Imprime uma das imagens salvas na memória não volátil
     *
     * As imagens são identificadas através de um índice
     */
    fun printNonVolatileImage(index: Int, imageScale: ImageScale = ImageScale.NORMAL) {
        // The index selects one of the images stored by saveNonVolatileImages; scale defaults to
        // NORMAL.
        channel.send(CommandFactory.Instance.printNonVolatileImage(index, imageScale))
    }

    /**
     * Salva uma imagem à ser impressa posteriormente na memória volátil
     *
     * @param image bitmap a ser impresso
     */
    fun saveVolatileImage(image: Bitmap, dithering: Boolean = true) {
        // Only one volatile image is addressed, since printVolatileImage takes no index.
        channel.send(CommandFactory.Instance.saveVolatileImage(image, dithering))
    }

    /**
     * Imprime uma imagem salva na memória volátil
     */
    fun printVolatileImage(imageScale: ImageScale = ImageScale.NORMAL) {
        // Prints whatever saveVolatileImage last stored, scaled as requested.
        channel.send(CommandFactory.Instance.printVolatileImage(imageScale))
    }

    /**
     * Imprime código de barras UPC-A
     *
     * @param text texto a ser imprimido como código de barras
     */
    fun printBarcodeUPCA(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeUPCA(text))
    }

    /**
     * Imprime código de barras EAN-13
     *
     * @param text texto a ser imprimido como código de barras
     */
    fun printBarcodeEAN13(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeEAN13(text))
    }

    /**
     * Imprime código de barras EAN-8
     *
     * @param text texto a ser imprimido como código de barras
     */
    fun printBarcodeEAN8(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeEAN8(text))
    }

    /**
     * Imprime código de barras CODE39
     *
     * @param text texto a ser imprimido como código de barras
     */
    fun printBarcodeCODE39(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeCODE39(text))
    }

    fun printBarcodeITF(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeITF(text))
    }

    fun printBarcodeCODABAR(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeCODABAR(text))
    }

    /**
     * Imprime código de barras CODE93
     *
     * @param text texto a ser imprimido como código de barras
     */
    fun printBarcodeCODE93(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeCODE93(text))
    }

    /**
     * Imprime código de barras CODE128
     *
     * @param text texto a ser imprimido como código de barras
     */
    fun printBarcodeCODE128(text: String) {
        channel.send(CommandFactory.Instance.printBarcodeCODE128(text))
    }

    /**
     * Altura do código de barras
     */
    fun setBarcodeHeight(height: Int = 162) {
        // Default height is 162 when none is given.
        channel.send(CommandFactory.Instance.setBarcodeHeight(height))
    }

    /**
     * Largura do código de barras
     */
    fun setBarcodeWidth(width: BarcodeWidth = BarcodeWidth.DOUBLE) {
        // Module width defaults to DOUBLE.
        channel.send(CommandFactory.Instance.setBarcodeWidth(width))
    }

    /**
     * Posição na qual os caracteres HRI serão impressos.
     */
    fun setPositionHRI(hriPosition: BarcodePosition = BarcodePosition.TOP) {
        // HRI text goes above the bars unless another position is chosen.
        channel.send(CommandFactory.Instance.setPositionHRI(hriPosition))
    }

    /**
     * Seleciona o tipo de fonte a ser usada na impressão dos caracteres HRI
     */
    fun setFontHRI(font: BarcodeFont = BarcodeFont.NORMAL) {
        channel.send(CommandFactory.Instance.setFontHRI(font))
    }
}
