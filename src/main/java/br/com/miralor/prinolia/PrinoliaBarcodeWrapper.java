/*
 * Wraps one CODE128 barcode so that no call throws: each method clears exceptionMessage, forwards
 * a single call to code128 inside a try block, and on any Exception logs it under TAG and stores
 * its message. CreateBarcode128 must run first, because the other methods use code128 directly.
 * Before that, they fail with a NullPointerException, which is caught and recorded the same way.
 */
package br.com.miralor.prinolia;

import android.util.Log;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.barcode.CODE128;

/**
 * Wrapper para Barcode
 * Faz o tratamento de exceptions.
 */
public class PrinoliaBarcodeWrapper {
    private static final String TAG = PrinoliaBarcodeWrapper.class.getName();

    /**
     * Describes only the latest call: "" after success, the exception's message after a failure,
     * and null until any method has run.
     */
    private String exceptionMessage;
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * Package-private so that PrinoliaPrinterWrapper.printBarcode can pass the wrapped barcode
     * straight to the printer.
     */
    CODE128 code128;

    public void CreateBarcode128(String code){
        exceptionMessage = "";
        try {
            // The barcode is created only once per wrapper, so a second call with new text keeps
            // the first barcode; use setCode to change the value.
            if(this.code128 == null){
                this.code128 = new CODE128(code);
            }
        }catch(Exception e){
            Log.e(TAG, "PrinoliaBarcode128Wrapper.CreateBarcode128(String)", e);
            exceptionMessage = e.getMessage();
        }
    }

    public String getCode(){
        // Stays null when the read fails, so a null result together with a non-empty
        // exceptionMessage marks an error.
        String ret = null;
        exceptionMessage = "";
        try {
            ret = this.code128.getCode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaBarcode128Wrapper.getCode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }

    public void setCode(String code){
        exceptionMessage = "";
        try {
            this.code128.setCode(code);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaBarcode128Wrapper.setCode(String)", e);
            exceptionMessage = e.getMessage();
        }
    }

    public byte[] toPrint(){
        // On failure the caller gets null instead of bytes, so check getExceptionMessage before
        // sending the result on.
        byte[] ret = null;
        exceptionMessage = "";
        try {
            ret = code128.toPrint();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaBarcode128Wrapper.toPrint()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }

    public Alignment getAlignment(){
        Alignment ret = null;
        exceptionMessage = "";
        try {
            ret = this.code128.getAlignment();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaBarcodeWrapper.getAlignment()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }

    public void setAlignment(Alignment alignment){
        exceptionMessage = "";
        try {
            this.code128.setAlignment(alignment);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaBarcodeWrapper.setAlignment(Alignment)", e);
            exceptionMessage = e.getMessage();
        }
    }
}
