package br.com.prinolia.android.miniprinter;

import android.content.Context;
import android.util.Log;

import br.com.prinolia.android.miniprinter.barcode.Barcode;
import br.com.prinolia.android.miniprinter.barcode.PDF417;
import br.com.prinolia.android.miniprinter.barcode.QRCode;
import br.com.prinolia.android.miniprinter.exception.ConnectionException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * The printer is used for managing impressions through a miniprinter device.
 */
public class Printer {

    private int timeout = 5000;
    private LineSpacing lineSpacing = LineSpacing.NONE;
    private PrinterModel model;
    private final Transmission connection;

    /**
     * Creates a printer
     *
     * @param applicationContext The application context
     * @param printerInfo Informations of the printer
     */
    public Printer(Context applicationContext, NetworkPrinterInfo printerInfo) throws IllegalArgumentException {
        String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
        if (applicationContext == null) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Application context is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        if (printerInfo == null) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Printer info is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        model = printerInfo.getModel();
        connection = new Transmission(applicationContext, printerInfo, timeout);
    }

    /**
     * Gets the configured timeout used for commands sent to the printer
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout used for commands sent to the printer
     *
     * @param millisecondsTimeout Timeout interval, in milliseconds
     */
    public void setTimeout(int millisecondsTimeout) {
        if (millisecondsTimeout < 1000 || millisecondsTimeout > 60000) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Timeout parameter must be between 1000 and 60.000 milliseconds.");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        this.timeout = millisecondsTimeout;
        connection.setTimeout(millisecondsTimeout);
    }

    /**
     * Sets the spacing between lines on the printer (DPL).
     *
     * @param spacing The spacing between lines
     */
    public void setLineSpacing(LineSpacing spacing) {
        if (spacing != null) {
            this.lineSpacing = spacing;
        }
    }

    /**
     * Prints UTF-8 data to the effective line.
     *
     * @param data Data to be sent to printer
     */
    public void print(byte[] data) throws IllegalArgumentException, ConnectionException {
        if (data == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("data parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, lineSpacing.getCommand(), PrinterCharset.UTF_8.getCommand(), data);
    }

    /**
     * Prints a barcode on the current line.
     *
     * @param barcode The barcode to be printed
     */
    public void printBarcode(Barcode barcode) throws IllegalArgumentException, ConnectionException {
        if (barcode == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("barcode parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, barcode.toPrint());
    }

    /**
     * Prints a PDF417 barcode on the current line.
     *
     * @param barcode The barcode to be printed
     */
    public void printBarcode(PDF417 barcode) throws IllegalArgumentException, ConnectionException {
        if (barcode == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("barcode parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, barcode.toPrint());
    }

    /**
     * Prints a QR Code on the current line.
     *
     * @param qrCode The QR Code to be printed
     */
    public void printBarcode(QRCode qrCode) throws IllegalArgumentException, ConnectionException {
        if (qrCode == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("qrCode parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, qrCode.toPrint());
    }

    /**
     * Prints a Bitmap image.
     *
     * @param printedBitmap The Bitmap image to be printed
     * @param alignment Type of alignment of the image
     */
    public void printBitmap(PrintedBitmap printedBitmap, Alignment alignment) throws IllegalArgumentException, ConnectionException {
        if (printedBitmap == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("printedBitmap parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, alignment.getCommand(), printedBitmap.toPrint(), Alignment.LEFT.getCommand());
    }

    /**
     * Draw a horizontal line in the printed bill
     *
     * @param lineThickness Thickness of the horizontal line
     * @param lineFeedBefore Number of lines break before the horizontal line
     * @param lineFeedAfter Number of line breaks after the horizontal line
     */
    public void printHorizontalLine(LineThickness lineThickness, int lineFeedBefore, int lineFeedAfter) throws ConnectionException {
        connection.send(0, PrinterCommands.getHorizontalLine(lineThickness, lineFeedBefore, lineFeedAfter));
    }

    /**
     * Prints text data to the effective line.
     *
     * @param text Text to be printed
     * @param alignment Type of text alignment
     */
    public void printText(String text, Alignment alignment) throws IllegalArgumentException, ConnectionException {
        String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
        if (text == null || text.isEmpty()) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Text parameter is null or empty");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        byte[] data;
        try {
            if (alignment == null) {
                data = text.getBytes("UTF-8");
                connection.send(0, lineSpacing.getCommand(), PrinterCharset.UTF_8.getCommand(), data);
                return;
            }

            data = text.getBytes("UTF-8");
            connection.send(0, lineSpacing.getCommand(), PrinterCharset.UTF_8.getCommand(), alignment.getCommand(), data, PrinterCommands.getAlignmentLeft());
        } catch (UnsupportedEncodingException e) {}
    }

    /**
     * Prints text data with the current alignment to the effective line.
     *
     * @param text Text to be printed
     */
    public void printText(String text) throws IllegalArgumentException, ConnectionException {
        printText(text, null);
    }

    /**
     * Prints a formatted text object to the effective line.
     *
     * @param formattedText Object of formatted text to be printed
     */
    public void printText(FormattedText formattedText) throws IllegalArgumentException, ConnectionException, UnsupportedEncodingException {
        String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
        if (formattedText == null) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("FormattedText parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, this.lineSpacing.getCommand(), formattedText.toPrint());
    }

    /**
     * Prints texts containing formatting tags, which are replaced by the printer commands for
     * font formatting (bold, italics, underline, subscript, superscript, condensed, double height and width) and alignment.
     *
     * @param text Text value to be printed
     */
    public void printTextHtmlFormatting(String text) throws IllegalArgumentException, ConnectionException {
        byte[] data;
        String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
        if (text == null || text.isEmpty()) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Text parameter is null or empty");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        text = text.replace("<b>", new String(PrinterCommands.getBoldOn())).replace("</b>", new String(PrinterCommands.getBoldOff()));
        text = text.replace("<i>", new String(PrinterCommands.getItalicOn())).replace("</i>", new String(PrinterCommands.getItalicOff()));
        text = text.replace("<u>", new String(PrinterCommands.getUnderlineOn())).replace("</u>", new String(PrinterCommands.getUnderlineOff()));
        text = text.replace("<sub>", new String(PrinterCommands.getSubscriptOn())).replace("</sub>", new String(PrinterCommands.getSubscriptOff()));
        text = text.replace("<sup>", new String(PrinterCommands.getSuperscriptOn())).replace("</sup>", new String(PrinterCommands.getSuperscriptOff()));
        text = text.replace("<small>", new String(PrinterCommands.getCondensedOn())).replace("</small>", new String(PrinterCommands.getCondensedOff()));
        text = text.replace("<bigh>", new String(PrinterCommands.getDoubleHeightOn())).replace("</bigh>", new String(PrinterCommands.getDoubleHeightOff()));
        text = text.replace("<bigw>", new String(PrinterCommands.getDoubleWidthOn())).replace("</bigw>", new String(PrinterCommands.getDoubleWidthOff()));
        text = text.replace("<center>", new String(PrinterCommands.getAlignmentCenter())).replace("</center>", new String(PrinterCommands.getAlignmentLeft()));
        text = text.replace("<right>", new String(PrinterCommands.getAlignmentRight())).replace("</right>", new String(PrinterCommands.getAlignmentLeft()));
        try {
            data = text.getBytes("UTF-8");
            connection.send(0, this.lineSpacing.getCommand(), PrinterCharset.UTF_8.getCommand(), data);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Prints a bytes data to printer.
     *
     * @param data Data to be printed
     */
    public void printRawData(byte[] data) throws IllegalArgumentException, ConnectionException {
        if (data == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("data parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, data);
    }

    /**
     * Prints a receipt in the printer.
     *
     * @param receipt Receipt to be printed
     */
    public void printReceipt(Receipt receipt) throws IllegalArgumentException, ConnectionException {
        if (receipt == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("receipt parameter is null");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        connection.send(0, this.lineSpacing.getCommand(), PrinterCharset.UTF_8.getCommand(), receipt.toPrint());
    }

    /**
     * Prints a self-test in the printer, displaying the currently configured communication parameters for the printer.
     */
    public void printConfiguration() throws ConnectionException {
        String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
        if (model == PrinterModel.MP4200THHUB) {
            UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Printer " + model.getName() + "does not support the command for print user configuration.");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, unsupportedOperationException);
            throw unsupportedOperationException;
        }

        connection.send(0, PrinterCommands.getPrintConfiguration());
    }

    /**
     * Sends the command to perform the partial or total cutting of paper.
     *
     * @param partialCut Perform partial cut or total cut
     */
    public void cutPaper(boolean partialCut) throws IllegalArgumentException, ConnectionException, UnsupportedOperationException {
        String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
        if (model == PrinterModel.MP100STH) {
            UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Printer " + model.getName() + "does not support the cut paper operation");
            Log.e("BemaMiniprinterAndroid", "[Printer] " + methodName, unsupportedOperationException);
            throw unsupportedOperationException;
        }

        if (partialCut) {
            connection.send(0, PrinterCommands.getPartialPaperCut());
        } else {
            connection.send(0, PrinterCommands.getFullPaperCut());
        }
    }

    /**
     * Sends the command to open the cash drawer.
     */
    public void openDrawer() throws ConnectionException {
        connection.send(0, PrinterCommands.getActivateDrawer(true));
    }

    /**
     * Returns the current status of the printer (open cover, no paper, paper near end, printer ok).
     */
    public PrinterStatus getStatus() throws ConnectionException {
        byte[] result = connection.send(1, new byte[]{5});
        if ((result[0] & 8) == 8) {
            return PrinterStatus.COVER_OPENED;

        } if ((result[0] & 2) == 2) {
            return PrinterStatus.PAPER_OUT;

        } if ((result[0] & 16) == 16) {
            return PrinterStatus.PAPER_NEAR_END;

        } else {
            return PrinterStatus.PRINTER_OK;
        }
    }

    /**
     * Returns the current status of the cash drawer.
     */
    public DrawerStatus getDrawerStatus() throws ConnectionException {
        byte[] pre = {};
        byte[] post = {};

        ByteBuffer buffer = ByteBuffer.allocate(pre.length + 1 + post.length);
        buffer.put(pre);
        buffer.put((byte) 0x05);
        buffer.put(post);
        byte[] data = buffer.array();

        byte[] result = connection.send(1, data);
        if ((result[0] & 0x04) == 0x04) {
            return DrawerStatus.DRAWER_PIN_HIGH;
        } else {
            return DrawerStatus.DRAWER_PIN_LOW;
        }
    }
}
