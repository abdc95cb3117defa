/*
 * Wraps one Printer built from a Context and a NetworkPrinterInfo, and exposes its print, cut,
 * drawer, timeout and status calls without throwing. CreatePrinter builds the Printer once, and
 * every other method forwards to it. Each method first clears exceptionMessage, then on any
 * Exception logs it under TAG and saves its message. Overloads that take PrinoliaBarcodeWrapper,
 * PrinoliaQRCodeWrapper or PrinoliaFormattedTextWrapper read those classes' package-private fields
 * and pass the wrapped library objects straight to Printer. Callers check getExceptionMessage
 * after each call; getters also return -1 or null on failure.
 */
package br.com.miralor.prinolia;

import android.content.Context;
import android.util.Log;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.DrawerStatus;
import br.com.prinolia.android.miniprinter.FormattedText;
import br.com.prinolia.android.miniprinter.LineSpacing;
import br.com.prinolia.android.miniprinter.LineThickness;
import br.com.prinolia.android.miniprinter.NetworkPrinterInfo;
import br.com.prinolia.android.miniprinter.PrintedBitmap;
import br.com.prinolia.android.miniprinter.Printer;
import br.com.prinolia.android.miniprinter.PrinterStatus;
import br.com.prinolia.android.miniprinter.Receipt;
import br.com.prinolia.android.miniprinter.barcode.Barcode;
import br.com.prinolia.android.miniprinter.barcode.PDF417;
import br.com.prinolia.android.miniprinter.barcode.QRCode;

/**
 * Wrapper para Printer
 * Faz o tratamento de exceptions.
 */
public class PrinoliaPrinterWrapper {
    private final String TAG = PrinoliaPrinterWrapper.class.getName();

    /**
     * Holds "" after a successful call, null before the first call, and otherwise the last
     * exception's message; a later successful call erases an earlier failure.
     */
    private String exceptionMessage;

    /**
     * Obtem a mensagem de exception encontrada.
     */
    public String getExceptionMessage() {
        return exceptionMessage;
    }
    /**
     * Returns exactly the value of getExceptionMessage.
     */
    public String getExceptionMessage_() {
        return getExceptionMessage();
    }

    /**
     * Printer
     */
    private Printer printer;

    public void CreatePrinter(Context context, NetworkPrinterInfo networkPrinterInfo){
        exceptionMessage = "";
        try{
            // The printer is created only once, so calling again with another context or network
            // info keeps the first printer; a different printer needs a new wrapper.
            if(this.printer == null){
                this.printer = new Printer(context, networkPrinterInfo);
            }
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.CreatePrinter(Context,NetworkPrinterInfo)", e);
            exceptionMessage = e.getMessage();

        }
    }

    public int getTimeout() {
        // -1 marks failure and is returned when printer is null or getTimeout throws.
        int timeout = -1;
        exceptionMessage = "";
        try{
            timeout = printer.getTimeout();
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.getTimeout()", e);
            exceptionMessage = e.getMessage();

        }
        return timeout;
    }
    public void setTimeout(int timeout) {
        exceptionMessage = "";
        try{
            // The value is passed unchecked, so any range rule belongs to Printer, and a rejection
            // shows up in exceptionMessage.
            printer.setTimeout(timeout);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.setTimeout(int)", e);
            exceptionMessage = e.getMessage();

        }
    }
    public void setLineSpacing(LineSpacing lineSpacing) {

        exceptionMessage = "";
        try{
            printer.setLineSpacing(lineSpacing);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.setLineSpacing(LineSpacing)", e);
            exceptionMessage = e.getMessage();

        }
    }

    public void print(byte[] data) {
        exceptionMessage = "";
        try{
            // The bytes go to Printer as given, so a null array from a failed toPrint is passed on
            // unchanged.
            printer.print(data);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.print(byte[])", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printBarcode(Barcode barcode) {
        exceptionMessage = "";
        try{
            printer.printBarcode(barcode);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printBarcode(Barcode)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printBarcode(PrinoliaBarcodeWrapper barcode128Wrapper) {
        exceptionMessage = "";
        try{
            // code128 is read without a check: if CreateBarcode128 never ran, Printer receives
            // null, and a null wrapper raises a NullPointerException that is caught here.
            printer.printBarcode(barcode128Wrapper.code128);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printBarcode(Barcode)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printBarcode(PDF417 barcode) {
        exceptionMessage = "";
        try{
            printer.printBarcode(barcode);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printBarcode(PDF417)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printBarcode(QRCode barcode) {
        exceptionMessage = "";
        try{
            printer.printBarcode(barcode);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printBarcode(QRCode)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printBarcode(PrinoliaQRCodeWrapper qrCodeWrapper) {
        exceptionMessage = "";
        try{
            // Follows the same pattern for QR codes, passing qrCodeWrapper.qrCode directly.
            printer.printBarcode(qrCodeWrapper.qrCode);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printBarcode(QRCode)", e);
            exceptionMessage = e.getMessage();
        }
    }
    /**
     * Passing a null PrintedBitmap, which is what PrinoliaBitmapConverterWrapper.toPrint returns
     * on failure, is left to Printer to reject.
     */
    public void printBitmap(PrintedBitmap printedBitmap, Alignment alignment) {
        exceptionMessage = "";
        try{
            printer.printBitmap(printedBitmap, alignment);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printBitmap(PrintedBitmap, Alignment)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printHorizontalLine(LineThickness thickness, int start, int end) {
        exceptionMessage = "";
        try{
            // start and end reach Printer unchanged, so their units and valid range are defined
            // there.
            printer.printHorizontalLine(thickness, start, end);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.(LineThickness, int, int)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printText (String text, Alignment alignment) {
        exceptionMessage = "";
        try{
            // The given alignment applies to this call only; it is sent to Printer together with
            // the text.
            printer.printText(text, alignment);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printText(String, Alignment)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printText(String text) {
        exceptionMessage = "";
        try{
            printer.printText(text);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printText(String)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printText (FormattedText formattedText) {
        exceptionMessage = "";
        try{
            printer.printText(formattedText);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printText(FormattedText)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printText (PrinoliaFormattedTextWrapper formattedText) {
        exceptionMessage = "";
        try{
            // As with barcodes, the field is passed without a null check, so styling set through
            // the wrapper reaches the printer only if CreateFormattedText succeeded.
            printer.printText(formattedText.formattedText);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printText(FormattedText)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printTextHtmlFormatting(String data) {
        exceptionMessage = "";
        try{
            // The markup string is sent to Printer unchanged; this wrapper parses nothing.
            printer.printTextHtmlFormatting(data);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printTextHtmlFormatting(String)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printRawData(byte[] data) {
        exceptionMessage = "";
        try{
            printer.printRawData(data);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printRawData(byte[])", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printReceipt(Receipt receipt){
        exceptionMessage = "";
        try{
            printer.printReceipt(receipt);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printReceipt(Receipt)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void printConfiguration(){
        exceptionMessage = "";
        try{
            printer.printConfiguration();
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.printConfiguration()", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void cutPaper(boolean partialCut){
        exceptionMessage = "";
        try{
            // partialCut is passed straight through to Printer.cutPaper.
            printer.cutPaper(partialCut);
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.cutPaper(boolean)", e);
            exceptionMessage = e.getMessage();
        }
    }
    public void openDrawer(){
        exceptionMessage = "";
        try{
            printer.openDrawer();
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.openDrawer()", e);
            exceptionMessage = e.getMessage();
        }
    }
    public PrinterStatus getStatus(){
        // Null is returned when no printer exists or the status read throws, so check for null
        // before using the result.
        PrinterStatus printerStatus = null;
        exceptionMessage = "";
        try{
            printerStatus = printer.getStatus();
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.getStatus()", e);
            exceptionMessage = e.getMessage();
        }
        return printerStatus;
    }
    public DrawerStatus getDrawerStatus(){
        // Uses the same null-on-failure rule for the drawer status.
        DrawerStatus drawerStatus = null;
        exceptionMessage = "";
        try{
            drawerStatus = printer.getDrawerStatus();
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaPrinterWrapper.getDrawerStatus()", e);
            exceptionMessage = e.getMessage();
        }
        return drawerStatus;
    }
}
