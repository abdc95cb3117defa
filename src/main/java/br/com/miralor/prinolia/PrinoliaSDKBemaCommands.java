/*
 * Drives a printer through the SDK's Bema command set in ESC_BEMA mode, turning each call into one
 * SDK call and recording failures in exceptionMessage instead of throwing. CreatePrinter must
 * succeed first, because it builds the Printer and the commandSet that every other method uses.
 * The local barcode width, HRI position and QR type enums are mapped one to one onto the SDK's
 * enums. Status works in two steps: getStatus asks the SDK and its callback stores the reply in
 * bemaStatus, then status() turns that stored reply into a Status value.
 */
package br.com.miralor.prinolia;

import android.graphics.Bitmap;
import android.util.Log;

import com.prinolia.sdk.core.BemaCommandSet;
import com.prinolia.sdk.core.BemaStatus;
import com.prinolia.sdk.core.Printer;
import com.prinolia.sdk.enums.Mode;
import com.prinolia.sdk.enums.QREncoding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PrinoliaSDKBemaCommands implements PrinoliaSDKCommands {
    private final String TAG = PrinoliaSDKBemaCommands.class.getName();
    //Message from exception
    private String exceptionMessage;
    public String getExceptionMessage() {
        return exceptionMessage;
    }
    /**
     * Returns exactly what getExceptionMessage returns.
     */
    public  String getExceptionMessage_(){ return getExceptionMessage();}
    //Objects for prinolia sdk
    private Printer printer;
    private BemaCommandSet commandSet;

    /**
     * Holds the last reply handed to the getStatus callback. It is null until one arrives after
     * the latest request, and status() reads null as OFFLINE.
     */
    private BemaStatus bemaStatus;

    /***********************************************************************
     * Usuals functions
     */
    @Override
    public void CreatePrinter(String address, long timeout){
        exceptionMessage = "";
        try {
            // Only the first call that sets the printer up connects; later calls keep the existing
            // printer and ignore the new address and timeout.
            if (printer == null) {
                printer = new Printer(address, timeout);
                commandSet = printer.getBema();
                commandSet.setMode(Mode.ESC_BEMA);
            }
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.CreatePrinter",ex);
            exceptionMessage = ex.getMessage();
            // A setup that failed part-way is taken again by the next call.
            printer = null;
        }
    }

    @Override
    public void setTextFormat(Boolean bold, Boolean italic, Boolean underline, Boolean inverted){
        // Clearing the message first means a caller sees only this call's outcome. Before
        // CreatePrinter succeeds, commandSet is null, so the call fails here and the error is
        // recorded rather than thrown.
        exceptionMessage = "";
        try {
            // The Bema command set takes five flags. The second is always passed as false, so only
            // four of them can be set through this interface.
            commandSet.setTextFormat(bold, false, italic, underline, inverted);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.setTextFormat",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void print(String text){
        exceptionMessage = "";
        try {
            commandSet.print(text);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.print",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void println(String text){
        exceptionMessage = "";
        try {
            commandSet.println(text);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.println",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void feedLines(Integer quantity){
        exceptionMessage = "";
        try {
            commandSet.feedLines(quantity);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.feedLines",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void printImageBitmap(Bitmap image, boolean adjust){
        exceptionMessage = "";
        try {
            commandSet.printImageBitmap(image, adjust);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.printImageBitmap",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void setBarcodeHeight(Integer height){
        exceptionMessage = "";
        try {
            commandSet.setBarcodeHeight(height);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.setBarcodeHeight",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void setBarcodeWidth(BarcodeWidth width){
        exceptionMessage = "";
        try {
            // A null width makes the switch throw, and that is caught and recorded like any other
            // failure. Each of the three local values has its own case, so the NORMAL starting
            // value is only a fallback.
            com.prinolia.sdk.enums.BarcodeWidth w = com.prinolia.sdk.enums.BarcodeWidth.NORMAL;
            switch (width) {
                case NORMAL:
                    w = com.prinolia.sdk.enums.BarcodeWidth.NORMAL;
                    break;
                case DOUBLE:
                    w = com.prinolia.sdk.enums.BarcodeWidth.DOUBLE;
                    break;
                case QUADRUPLE:
                    w = com.prinolia.sdk.enums.BarcodeWidth.QUADRUPLE;
                    break;
            }
            commandSet.setBarcodeWidth(w);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.setBarcodeWidth",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void setPositionHRI(BarcodePosition position){
        exceptionMessage = "";
        try {
            // As with barcode width, a null position is caught as an exception. Each of the four
            // values maps to the SDK value of the same name.
            com.prinolia.sdk.enums.BarcodePosition t = com.prinolia.sdk.enums.BarcodePosition.NONE;
            switch (position) {
                case NONE:
                    t = com.prinolia.sdk.enums.BarcodePosition.NONE;
                    break;
                case TOP:
                    t = com.prinolia.sdk.enums.BarcodePosition.TOP;
                    break;
                case BOTTOM:
                    t = com.prinolia.sdk.enums.BarcodePosition.BOTTOM;
                    break;
                case TOP_AND_BOTTOM:
                    t = com.prinolia.sdk.enums.BarcodePosition.TOP_AND_BOTTOM;
                    break;
            }
            commandSet.setPositionHRI(t);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.setPositionHRI",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void printQRCode(String data, Integer size, QRType type, Integer mode){
        exceptionMessage = "";
        try {
            com.prinolia.sdk.enums.QRType t = com.prinolia.sdk.enums.QRType.NORMAL;
            switch (type) {
                case NORMAL:
                    t = com.prinolia.sdk.enums.QRType.NORMAL;
                    break;
                case MICRO:
                    t = com.prinolia.sdk.enums.QRType.MICRO;
                    break;
            }
            // The QR code is always sent with BINARY encoding and a fixed argument of 11 between
            // size and type. Callers can set only the data, size, type and mode.
            commandSet.printQRCode(data, size, 11, QREncoding.BINARY, t, mode);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.printQRCode",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void printBarcodeCODE128(String data){
        exceptionMessage = "";
        try {
            commandSet.printBarcodeCODE128(data);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.printBarcodeCODE128",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void paperCutPartial(){
        exceptionMessage = "";
        try {
            commandSet.paperCutPartial();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKBemaCommands.paperCutPartial",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void getStatus() {
        // Clearing the stored reply before asking means that if no reply arrives, status() reports
        // OFFLINE instead of an old state. This method has no try block and never touches
        // exceptionMessage, so an exception, such as a null commandSet before CreatePrinter,
        // reaches the caller.
        bemaStatus = null;
        commandSet.getStatus(new Function1<BemaStatus, Unit>() {
            @Override
            public Unit invoke(BemaStatus newStatus) {
                // The callback only writes the field; status() reads whatever it wrote last.
                bemaStatus = newStatus;
                Log.d(TAG,"PrinoliaSDKBemaCommands.getStatus callback "+(bemaStatus == null ? "" : bemaStatus.toString()));
                return null;
            }
        });
    }

    /**
     * The checks run in a fixed order and the first match wins: no reply, low paper, paper
     * missing, cover open, busy, then online, otherwise OFFLINE. For example, a reply with low
     * paper and the cover open gives POUCO_PAPEL, and one that is online but busy gives
     * IMPRIMINDO.
     */
    public Status status(){
        return bemaStatus == null
                ? Status.OFFLINE
                : bemaStatus.getLowPaper()
                ? Status.POUCO_PAPEL
                : !bemaStatus.getPaperFound()
                ? Status.SEM_PAPEL
                : bemaStatus.getCoverOpen()
                ? Status.TAMPA_ABERTA
                : bemaStatus.getBusy()
                ? Status.IMPRIMINDO
                : bemaStatus.getOnline()
                ? Status.ONLINE
                : Status.OFFLINE;
    }
}
