/*
 * Drives a printer through the SDK's POS command set in ESC_POS mode, and follows the same flow as
 * the Bema class. CreatePrinter sets up printer and commandSet once, each command forwards to
 * commandSet and records failures in exceptionMessage, and status is read in two steps through
 * getStatus and status(). The differences are in the calls themselves: setTextFormat forwards its
 * four flags unchanged, printQRCode sends only data, size, type and mode, and status() has no busy
 * check.
 */
package br.com.miralor.prinolia;

import android.graphics.Bitmap;
import android.util.Log;

import com.prinolia.sdk.core.POSCommandSet;
import com.prinolia.sdk.core.PosStatus;
import com.prinolia.sdk.core.Printer;
import com.prinolia.sdk.enums.Mode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PrinoliaSDKPOSCommands implements PrinoliaSDKCommands {
    private final String TAG = PrinoliaSDKBemaCommands.class.getName();
    //Message from exception
    private String exceptionMessage;
    /**
     * An empty string means the last call succeeded. Otherwise it holds the caught exception's
     * getMessage(), which may be null.
     */
    public  String getExceptionMessage(){ return exceptionMessage;}
    public  String getExceptionMessage_(){ return getExceptionMessage();}
    //Objects for prinolia sdk
    private Printer printer;
    private POSCommandSet commandSet;

    /**
     * Holds the last reply from the getStatus callback. Null means none has arrived since the last
     * request, which status() reports as OFFLINE.
     */
    private PosStatus posStatus;

    /***********************************************************************
     * Usuals functions
     */
    @Override
    public void CreatePrinter(String address, long timeout){
        exceptionMessage = "";
        try {
            // Only the first call that sets the printer up connects; repeated calls keep that
            // printer and ignore new arguments.
            if (printer == null) {
                printer = new Printer(address, timeout);
                commandSet = printer.getPos();
                commandSet.setMode(Mode.ESC_POS);
            }
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.CreatePrinter",ex);
            exceptionMessage = ex.getMessage();
            // A setup that failed part-way is taken again by the next call.
            printer = null;
        }
    }

    @Override
    public void setTextFormat(Boolean bold, Boolean italic, Boolean underline, Boolean inverted){
        // The message is reset before every command. Until CreatePrinter succeeds, commandSet is
        // null and the call fails inside the try, so the error is recorded rather than thrown.
        exceptionMessage = "";
        try {
            // All four flags go straight through, with no fixed extra flag as in the Bema version.
            commandSet.setTextFormat(bold, italic, underline, inverted);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.setTextFormat",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void print(String text){
        exceptionMessage = "";
        try {
            commandSet.print(text);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.print",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void println(String text){
        exceptionMessage = "";
        try {
            commandSet.println(text);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.println",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void feedLines(Integer quantity){
        exceptionMessage = "";
        try {
            commandSet.feedLines(quantity);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.feedLines",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void printImageBitmap(Bitmap image, boolean adjust){
        exceptionMessage = "";
        try {
            commandSet.printImageBitmap(image, adjust);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.printImageBitmap",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void setBarcodeHeight(Integer height){
        exceptionMessage = "";
        try {
            commandSet.setBarcodeHeight(height);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.setBarcodeHeight",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void setBarcodeWidth(BarcodeWidth width){
        exceptionMessage = "";
        try {
            // A null width makes the switch throw, and the catch records it. Each of the three
            // local values has its own case.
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
            Log.e(TAG, "PrinoliaSDKPOSCommands.setBarcodeWidth",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void setPositionHRI(BarcodePosition position){
        exceptionMessage = "";
        try {
            // A null position is caught the same way. Each value maps to the SDK value of the same
            // name.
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
            Log.e(TAG, "PrinoliaSDKPOSCommands.setPositionHRI",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void printQRCode(String data, Integer size, QRType type,  Integer mode){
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
            // Unlike the Bema version, no encoding or fixed extra argument is passed here.
            commandSet.printQRCode(data, size, t, mode);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.printQRCode",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void printBarcodeCODE128(String data){
        exceptionMessage = "";
        try {
            commandSet.printBarcodeCODE128(data);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.printBarcodeCODE128",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void paperCutPartial(){
        exceptionMessage = "";
        try {
            commandSet.paperCutPartial();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSDKPOSCommands.paperCutPartial",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void getStatus() {
        // Clearing first makes a missing reply read as OFFLINE rather than as a stale state.
        posStatus = null;
        commandSet.getStatus(new Function1<PosStatus, Unit>() {
            @Override
            public Unit invoke(PosStatus newStatus) {
                posStatus = newStatus;
                Log.d(TAG,"PrinoliaSDKPOSCommands.getStatus callback "+(posStatus == null ? "" : posStatus.toString()));
                return null;
            }
        });
    }

    /**
     * The first match wins: no reply, low paper, paper missing, cover open, online, otherwise
     * OFFLINE. With no busy check, this version never returns IMPRIMINDO; for example, a reply
     * that is online with the cover open gives TAMPA_ABERTA.
     */
    public Status status(){
        return posStatus == null
                ? Status.OFFLINE
                : posStatus.getLowPaper()
                ? Status.POUCO_PAPEL
                : !posStatus.getPaperFound()
                ? Status.SEM_PAPEL
                : posStatus.getCoverOpen()
                ? Status.TAMPA_ABERTA
                : posStatus.getOnline()
                ? Status.ONLINE
                : Status.OFFLINE;
    }
}
