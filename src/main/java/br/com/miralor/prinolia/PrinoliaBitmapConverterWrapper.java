/*
 * Holds one BitmapConverter, created on demand by CreateBitmapConverter, and turns Android Bitmaps
 * into PrintedBitmap objects. Each call first resets exceptionMessage, then on any Exception logs
 * it and stores its message instead of throwing.
 */
package br.com.miralor.prinolia;

import android.graphics.Bitmap;
import android.util.Log;

import br.com.prinolia.android.miniprinter.BitmapConverter;
import br.com.prinolia.android.miniprinter.PrintedBitmap;

/**
 * Wrapper para BitmapConverter
 * Faz o tratamento de exceptions.
 */
public class PrinoliaBitmapConverterWrapper {
    private final String TAG = PrinoliaBitmapConverterWrapper.class.getName();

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
     * BitmapConverter
     */
    private BitmapConverter bitmapConverter;

    public void CreateBitmapConverter(){
        exceptionMessage = "";
        try{
            // A repeated call keeps the existing converter rather than replacing it.
            if(this.bitmapConverter == null){
                this.bitmapConverter = new BitmapConverter();
            }
        }catch (Exception e) {
            Log.e(TAG, "PrinoliaBitmapConverterWrapper.CreateBitmapConverter()", e);
            exceptionMessage = e.getMessage();

        }
    }

    public PrintedBitmap toPrint(Bitmap bitmap){
        // Null is returned when the converter was never created or conversion throws;
        // exceptionMessage then holds the reason.
        PrintedBitmap ret = null;
        exceptionMessage = "";
        try {
            ret = bitmapConverter.toPrint(bitmap);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaBitmapConverterWrapper.toPrint(Bitmap)", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
}
