package com.prinolia.sdk.core.CommandFactory

import android.graphics.Bitmap

import com.prinolia.sdk.core.Bitmap24
import com.prinolia.sdk.core.BitmapMemory
import com.prinolia.sdk.enums.BarcodeFont
import com.prinolia.sdk.enums.BarcodePosition
import com.prinolia.sdk.enums.BarcodeWidth
import com.prinolia.sdk.enums.ImageScale
import com.prinolia.sdk.enums.Mode
import com.prinolia.sdk.exceptions.InvalidBarcode
import com.prinolia.sdk.extensions.ditheredArray
import com.prinolia.sdk.extensions.grayScaleArray
import com.prinolia.sdk.extensions.b0
import com.prinolia.sdk.extensions.b1
import com.prinolia.sdk.utils.Math
import com.prinolia.sdk.utils.PatternFactory

import java.util.regex.Pattern

open class CommandFactory {
    companion object {
        val Instance = CommandFactory()
    }

    /**
     * Write a String without line break
     *
     * @param text String
     * @return [Command]
     */
    fun print(text: String): Command {
        return Command(text.toByteArray())
    }

    /**
     * Write a String with line break
     *
     * @param text String
     * @return [Command]
     */
    fun println(text: String): Command {
        return Command("${text}\n".toByteArray())
    }

    /**
     * Feed more paper
     *
     * @param amount Int
     * @return [Command]
     */
    fun feedLines(amount: Int = 1): Command {
        val amount = if (amount < 1) 1 else amount
        return Command(
            ByteArray(amount) {
                '\n'.code.toByte()
            }
        )
    }

    /**
     * Change Emulation Mode
     *
     * @param mode [Mode]
     * @return [Command]
     */
    fun setMode(mode: Mode): Command {
        return Command(byteArrayOf(Ascii.GS, 0xF9.toByte(), 0x35, mode.byteValue))
    }

    /**
     * Get Emulation Mode
     *
     * @param callback [Mode]
     * @return [Command]
     */
    fun getMode(callback: (Mode?) -> Unit): Command {
        return Command(byteArrayOf(), 1) {
            callback(Mode(it))
        }
    }

    /**
     * Change emulation mode with changes reverted after printer restart
     *
     * @param mode [Mode]
     * @return [Command]
     */
    internal fun setModeVolatile(mode: Mode): Command {
        return Command(byteArrayOf(Ascii.GS, 0xF9.toByte(), 0x20, mode.byteValue))
    }

    /**
     * Command for reloading the emulation mode; it sends no bytes.
     *
     * @return [Command]
     */
    internal fun reloadMode(): Command {
        return Command(byteArrayOf())
    }

    /**
     * Reset the printer configurations.
     *
     * @return [Command]
     */
    internal fun resetSettings(): Command {
        return Command(byteArrayOf(Ascii.ESC, 0x40))
    }

    /**
     * Clears the print buffer without printing
     *
     * @return [Command]
     */
    fun clearBuffer(): Command {
        return Command(byteArrayOf(Ascii.ESC, 0x40))
    }

    /**
     * Sends the image as a sequence of bit-image lines (ESC *)
     *
     * @return [Command]
     */
    fun printImage(image: ByteArray, width: Int, height: Int): Command {
        val bmpLines = Bitmap24(image, width, height)

        var byteArray = byteArrayOf()
        for (i in 0 until bmpLines.byteArray.size step bmpLines.w) {
            byteArray += byteArrayOf(Ascii.ESC, 0x2a, 33, width.b0(), width.b1())
            byteArray += bmpLines.byteArray.slice(i until i + bmpLines.w).toByteArray()
            byteArray += '\n'.code.toByte()
        }

        return Command(byteArray)
    }

    /**
     * Prints the image on the receipt
     * @param bitmap Bitmap
     * @return [Command]
     */
    fun printImageBitmap(bitmap: Bitmap, dithered: Boolean = true): Command {
        val maxWidth = 570
        val bitmapFit = when (bitmap.width > maxWidth) {
            true -> Bitmap.createScaledBitmap(
                bitmap,
                maxWidth,
                bitmap.height * maxWidth / bitmap.width,
                true
            )
            false -> bitmap
        }

        return printImage(
            image = when (dithered) {
                true -> bitmapFit.ditheredArray()
                false -> bitmapFit.grayScaleArray()
            },
            width = bitmapFit.width,
            height = bitmapFit.height
        )
    }

    /**
     * Saves a non-volatile image into the internal memory
     * The images can be printed with the command printNonVolatileImage
     *
     * @param images An array of Bitmap to be saved into the internal memory(up to 7 images)
     * @param dithering If the image should be dithered or not
     * @return [Command]
     */
    fun saveNonVolatileImages(images: Array<Bitmap>, dithering: Boolean = true): Command {
        val maxRes = 570

        var response = byteArrayOf()
        val amount = Math.clamp(images.size.toByte(), 0, 7)
        response += byteArrayOf(0x1C, 0x71, amount)

        val imagesDownscaled = images.sliceArray(0 until amount)

        imagesDownscaled.forEach { image ->
            val downscaledImage = when {
                image.width >= image.height && image.width > maxRes -> Bitmap.createScaledBitmap(
                    image,
                    maxRes,
                    image.height * maxRes / image.width,
                    false
                )
                image.height >= image.width && image.height > maxRes -> Bitmap.createScaledBitmap(
                    image,
                    image.width * maxRes / image.height,
                    maxRes,
                    false
                )
                else -> image
            }

            val bitmapArray = when(dithering){
                true -> downscaledImage.ditheredArray()
                false -> downscaledImage.grayScaleArray()
            }
            val bmp = BitmapMemory(bitmapArray, downscaledImage.width, downscaledImage.height)

            val width = bmp.w / 8
            val height = bmp.h / 8
            response += byteArrayOf(
                width.b0(), width.b1(),
                height.b0(), height.b1())
            response += bmp.byteArray
        }

        return Command(response)
    }

    /**
     * Prints the [index] non-volatile image on the receipt
     *
     * @param index a range  from 0 to 6 indicating the index of the image to be printed
     * @param imageScale the image scaling in which the image will be printed
     * @return [Command]
     */
    fun printNonVolatileImage(
        index: Int,
        imageScale: ImageScale = ImageScale.NORMAL
    ): Command {

        val indexSanitized = Math.clamp(index + 1, 1, 7).b0()
        return Command(
            byteArrayOf(
                0x1C,
                0x70,
                indexSanitized,
                imageScale.byteValue
            )
        )
    }

    /**
     * Saves a volatile image into the internal memory
     * The image can be printed with the command printVolatileImage
     *
     * @param image a Bitmap to be saved into the internal memory
     * @param dithering If the image should be dithered or not
     * @return [Command]
     */
    fun saveVolatileImage(image: Bitmap, dithering: Boolean = true): Command {
        val maxRes = 300

        var response = byteArrayOf(Ascii.GS, 0x2A)
        val downscaledImage = when {
            image.width >= image.height && image.width > maxRes -> Bitmap.createScaledBitmap(
                image,
                maxRes,
                image.height * maxRes / image.width,
                false
            )
            image.height >= image.width && image.height > maxRes -> Bitmap.createScaledBitmap(
                image,
                image.width * maxRes / image.height,
                maxRes,
                false
            )
            else -> image
        }

        val bitmapArray = when(dithering){
            true -> downscaledImage.ditheredArray()
            false -> downscaledImage.grayScaleArray()
        }
        val bmp = BitmapMemory(bitmapArray, downscaledImage.width, downscaledImage.height)

        response += byteArrayOf((bmp.w / 8).b0(), (bmp.h / 8).b0())
        response += bmp.byteArray

        return Command(response)
    }

    /**
     * Prints the volatile image on the receipt
     *
     * @param imageScale the image scaling in which the image will be printed
     * @return [Command]
     */
    fun printVolatileImage(imageScale: ImageScale = ImageScale.NORMAL): Command {
        return Command(
            byteArrayOf(
                Ascii.GS,
                0x2F,
                imageScale.byteValue
            )
        )
    }

    /**
     * Prints a UPC-A barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeUPCA(text: String): Command {
        if (text.length != 11)
            throw InvalidBarcode("UPC-A length must be 11.")

        if (!PatternFactory.isNumber(text))
            throw InvalidBarcode("UPC-A digits must be in range [0-9].")
        return Command(
            byteArrayOf(Ascii.GS, Ascii.k, 0) +
                    text.toByteArray() +
                    '\u0000'.code.toByte() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Prints a EAN-13 barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeEAN13(text: String): Command {
        if (text.length != 12)
            throw InvalidBarcode("EAN-13 length must be 12.")

        if (!PatternFactory.isNumber(text))
            throw InvalidBarcode("EAN-13 digits must be in range [0-9].")
        return Command(
            byteArrayOf(Ascii.GS, Ascii.k, 2) +
                    text.toByteArray() +
                    '\u0000'.code.toByte() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Prints a EAN-8 barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeEAN8(text: String): Command {
        if (text.length != 7)
            throw InvalidBarcode("EAN-8 length must be 7.")

        if (!PatternFactory.isNumber(text))
            throw InvalidBarcode("EAN-8 digits must be in range [0-9].")
        return Command(
            byteArrayOf(Ascii.GS, Ascii.k, 3) +
                    text.toByteArray() +
                    '\u0000'.code.toByte() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Prints a CODE 39 barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeCODE39(text: String): Command {
        if (!Pattern.matches("^[0-9A-Z \$%*+./-]+\$", text))
            throw InvalidBarcode("CODE 39 characters must be in range [0-9, A-Z, space, $, %, *, +, ., /, -]")

        return Command(
            byteArrayOf(Ascii.GS, Ascii.k, 4) +
                    text.toByteArray() +
                    '\u0000'.code.toByte() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Prints a ITF barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeITF(text: String): Command {
        val len = text.length
        if (2 > len || 254 < len)
            throw InvalidBarcode("ITF length must be in range 2..254.")

        if (!PatternFactory.isNumber(text))
            throw InvalidBarcode("ITF digits must be in range [0-9].")

        return Command(
            byteArrayOf(Ascii.GS, Ascii.k, 5) +
                    text.toByteArray() +
                    '\u0000'.code.toByte() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Prints a CODABAR barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeCODABAR(text: String): Command {
        val len = text.length
        if (2 > len || 254 < len)
            throw InvalidBarcode("CODABAR length must be in range 2..254.")

        if (!PatternFactory.isCODABAR(text))
            throw InvalidBarcode("CODABAR characters must be in range [0-9, A-D, a-d, $, +, ., /, -]")

        return Command(
            byteArrayOf(Ascii.GS, Ascii.k, 6) +
                    text.toByteArray() +
                    '\u0000'.code.toByte() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Prints a CODE 93 barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeCODE93(text: String): Command {
        val len = text.length
        if (1 > len || 255 < len)
            throw InvalidBarcode("CODE 93 length must be in range 1..255.")

        return Command(
            byteArrayOf() +
                    byteArrayOf(Ascii.GS, Ascii.k, 72) +
                    text.toByteArray().size.toByte() +
                    text.toByteArray() +
                    '\u0000'.code.toByte() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Prints a CODE 128 barcode
     *
     * @param text The BarCode
     * @throws InvalidBarcode
     * @return [Command]
     */
    fun printBarcodeCODE128(text: String): Command {
        val len = text.length
        if (2 > len || 255 < len)
            throw InvalidBarcode("CODE 128 length must be in range 2..255.")

        return Command(
            byteArrayOf() +
                    byteArrayOf(Ascii.GS, Ascii.k, 73) +
                    text.toByteArray().size.toByte() +
                    text.toByteArray() +
                    '\n'.code.toByte()
        )
    }

    /**
     * Set the height of barcode
     *
     * @param height Int (0..255)
     * @return [Command]
     */
    fun setBarcodeHeight(height: Int = 162): Command {
        val sanitizedHeight = Math.clamp(height, 0, 255)
        return Command(
            byteArrayOf() +
                    byteArrayOf(Ascii.GS, 104) +
                    sanitizedHeight.b0()
        )
    }

    /**
     * Set the width of barcode
     *
     * @param width
     * @return [Command]
     */
    fun setBarcodeWidth(width: BarcodeWidth = BarcodeWidth.DOUBLE): Command {
        return Command(
            byteArrayOf() +
                    byteArrayOf(Ascii.GS, 119) +
                    width.byteValue
        )
    }

    /**
     * Set the position of HRI characters
     *
     * @param hriPosition
     * @return [Command]
     */
    fun setPositionHRI(hriPosition: BarcodePosition = BarcodePosition.TOP): Command {
        return Command(
            byteArrayOf() +
                    byteArrayOf(Ascii.GS, 72) +
                    hriPosition.byteValue
        )
    }

    /**
     * Set the type of HRI characters
     *
     * @param font
     * @return [Command]
     */
    fun setFontHRI(font: BarcodeFont = BarcodeFont.NORMAL): Command {
        return Command(
            byteArrayOf() +
                    byteArrayOf(Ascii.GS, Ascii.f) +
                    font.byteValue
        )
    }
}
