/*
 * Declares the printer operations shared by the Bema and POS command classes, plus the enums
 * callers pass in and the Status they get back. This lets calling code pick a printer command
 * dialect by choosing an implementation. No method throws by contract in the shown
 * implementations, except getStatus; failures are read through getExceptionMessage.
 */
package br.com.miralor.prinolia;

import android.graphics.Bitmap;

public interface PrinoliaSDKCommands {
    //Message from exception
    String getExceptionMessage();
    String getExceptionMessage_();
    /**
     * In both implementations status() chooses one of these by checking the paper and cover
     * conditions before the online flag.
     */
    public enum Status{
        ONLINE, IMPRIMINDO, POUCO_PAPEL, SEM_PAPEL, TAMPA_ABERTA, OFFLINE
    }

    //Visible for send qrCode
    public enum QRType{
        NORMAL, MICRO;
    }

    public enum BarcodePosition{
        NONE, TOP, BOTTOM,TOP_AND_BOTTOM;
    }

    public enum BarcodeWidth{
        NORMAL, DOUBLE, QUADRUPLE;
    }

    /***********************************************************************
     * Usuals functions
     */
    public void CreatePrinter(String address, long timeout);

    public void setTextFormat(Boolean bold, Boolean italic, Boolean underline, Boolean inverted);

    public void print(String text);

    public void println(String text);

    public void feedLines(Integer quantity);

    public void printImageBitmap(Bitmap image, boolean adjust);

    public void setBarcodeHeight(Integer height);

    public void setBarcodeWidth(BarcodeWidth width);

    public void setPositionHRI(BarcodePosition position);

    public void printQRCode(String data, Integer size, QRType type,  Integer mode);

    public void printBarcodeCODE128(String data);

    public void paperCutPartial();

    /**
     * Only sends the request; read the result afterwards with status().
     */
    public void getStatus();

    public Status status();
}
