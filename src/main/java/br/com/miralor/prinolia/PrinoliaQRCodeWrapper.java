/*
 * Wraps one QR code object from the printer SDK so that failures are stored as a message instead
 * of thrown. CreateQRCode must run first, and every other method forwards to the object it builds.
 * Each method sets exceptionMessage to "" on entry, so the message describes only the most recent
 * call and must be read before the next one.
 */
package br.com.miralor.prinolia;

import android.util.Log;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.barcode.QRCode;

public class PrinoliaQRCodeWrapper {
    private static final String TAG = PrinoliaQRCodeWrapper.class.getName();
    //Message from exception
    private String exceptionMessage;
    /**
     * An empty string means the last call succeeded. On failure it holds the caught exception's
     * getMessage(), which can itself be null for exceptions created without a message.
     */
    public  String getExceptionMessage (){ return  exceptionMessage;};
    //Objects for prinolia sdk
    QRCode qrCode;

    /***********************************************************************
     * Usuals functions
     */

    public void CreateQRCode(String code){
        exceptionMessage = "";
        try {
            // The code object is built only once, so a second call with different text keeps the
            // first code; use setCode to change it. If the constructor throws, the field stays
            // null and the next call tries again.
            if (qrCode == null) {
                qrCode = new QRCode(code);
            }
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.CreateQRCode(String)", ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public String getCode(){
        String result = null;
        exceptionMessage = "";
        try {
            // Before CreateQRCode has succeeded, qrCode is null and this call fails inside the
            // try. The caller then gets null back and a recorded error, the same pattern every
            // forwarding method here follows.
            result = qrCode.getCode();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.getCode()", ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };

    public void setCode(String code){
        exceptionMessage = "";
        try {
            qrCode.setCode(code);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.setCode(String)", ex);
            exceptionMessage = ex.getMessage();
        }
    };

    public QRCode.ErrorCorrectionLevel getErrorCorrectionLevel(){
        QRCode.ErrorCorrectionLevel result = null;
        exceptionMessage = "";
        try {
            result = qrCode.getErrorCorrectionLevel();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.getErrorCorrectionLevel()", ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };

    public void setErrorCorrectionLevel(QRCode.ErrorCorrectionLevel errorCorrectionLevel){
        exceptionMessage = "";
        try {
            qrCode.setErrorCorrectionLevel(errorCorrectionLevel);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.setErrorCorrectionLevel(QRCode.ErrorCorrectionLevel)", ex);
            exceptionMessage = ex.getMessage();
        }
    };

    public Alignment getAlignment(){
        Alignment result = null;
        exceptionMessage = "";
        try {
            result = qrCode.getAlignment();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.getAlignment()", ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };

    public void setAlignment(Alignment alignment){
        exceptionMessage = "";
        try {
            qrCode.setAlignment(alignment);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.setAlignment(Alignment)", ex);
            exceptionMessage = ex.getMessage();
        }
    };

    public int getWidth(){
        // -1 is the failure value, because nothing is thrown. For example, calling getWidth before
        // CreateQRCode returns -1 and leaves exceptionMessage set from the caught exception.
        int result = -1;
        exceptionMessage = "";
        try {
            result = qrCode.getWidth();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.getWidth()", ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };

    public void setWidth(int width){
        exceptionMessage = "";
        try {
            qrCode.setWidth(width);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.setWidth(int)", ex);
            exceptionMessage = ex.getMessage();
        }
    };

    public int getHeight(){
        // As with width, -1 signals that the height could not be read.
        int result = -1;
        exceptionMessage = "";
        try {
            result = qrCode.getHeight();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.getHeight()", ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };

    public void setHeight(int height){
        exceptionMessage = "";
        try {
            qrCode.setHeight(height);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.setHeight(int)", ex);
            exceptionMessage = ex.getMessage();
        }
    };

    public byte[] toPrint(){
        // A null result means no print bytes were produced, so check it, or exceptionMessage,
        // before sending anything to a printer.
        byte[] result = null;
        exceptionMessage = "";
        try {
            result = qrCode.toPrint();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaQRCodeWrapper.toPrint()", ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    }
}
