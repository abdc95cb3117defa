/*
 * Wraps one FormattedText and gives every property a getter and setter that never throw:
 * alignment, charset, text, and the bold, condensed, double height, double width, italic,
 * subscript, superscript and underline flags. CreateFormattedText must be called first, since
 * every other method forwards straight to formattedText. Each call sets exceptionMessage to ""
 * and, on any Exception, logs it and saves its message, so callers read getExceptionMessage after
 * each call. The wrapped object is then turned into bytes by toPrint, or handed whole to
 * PrinoliaPrinterWrapper.printText.
 */
package br.com.miralor.prinolia;

import android.util.Log;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.FormattedText;
import br.com.prinolia.android.miniprinter.PrinterCharset;

/**
 * Wrapper para FormattedText
 * Faz o tratamento de exceptions.
 */
public class PrinoliaFormattedTextWrapper {
    /**
     * The fully qualified class name, used as the Android log tag for every error this wrapper
     * records.
     */
    private static final String TAG = PrinoliaFormattedTextWrapper.class.getName();

    /**
     * Reset at the start of each method, so it reflects only the most recent call; it is null
     * before any method has run.
     */
    private String exceptionMessage;
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * Package-private so that PrinoliaPrinterWrapper.printText can print the wrapped text
     * directly.
     */
    FormattedText formattedText;

    public void CreateFormattedText(String text){
        exceptionMessage = "";
        try {
            // Guarded so that repeated calls keep the first FormattedText; later text changes must
            // go through setText.
            if(this.formattedText == null){
                this.formattedText = new FormattedText(text);
            }
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.CreateFormattedText(String)", e);
            exceptionMessage = e.getMessage();
        }
    }

    public Alignment getAlignment(){
        // Null doubles as the failure value, returned when formattedText is missing or its getter
        // throws.
        Alignment ret = null;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getAlignment();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getAlignment()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    public void setAlignment(Alignment alignment){
        // Before CreateFormattedText this and every other setter below fail with a
        // NullPointerException, which ends up in exceptionMessage and leaves nothing changed.
        exceptionMessage = "";
        try {
            this.formattedText.setAlignment(alignment);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setAlignment()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getBoldMode(){
        // False is returned both when bold is off and when the read fails, so only
        // exceptionMessage tells the two cases apart; the same holds for every boolean getter
        // below.
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getBoldMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getBoldMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    public void setBoldMode(boolean boldMode){
        exceptionMessage = "";
        try {
            this.formattedText.setBoldMode(boldMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setBoldMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public PrinterCharset getCharset(){
        // Null when the read fails; an empty exceptionMessage means the value came from
        // formattedText.
        PrinterCharset ret = null;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getCharset();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getCharset()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    /**
     * The charset is passed to FormattedText without checks; if it rejects the value, the
     * exception's message is stored.
     */
    public void setCharset(PrinterCharset charset){
        exceptionMessage = "";
        try {
            this.formattedText.setCharset(charset);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setCharset()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getCondensedMode(){
        // A false result with a non-empty exceptionMessage means the condensed flag could not be
        // read.
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getCondensedMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getCondensedMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    public void setCondensedMode(boolean condensedMode){
        exceptionMessage = "";
        try {
            this.formattedText.setCondensedMode(condensedMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setCondensedMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getDoubleHeightMode(){
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getDoubleHeightMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getDoubleHeightMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    /**
     * The flag goes to FormattedText unchanged; any combination with the other modes is left to
     * that class.
     */
    public void setDoubleHeightMode(boolean doubleHeightMode){
        exceptionMessage = "";
        try {
            this.formattedText.setDoubleHeightMode(doubleHeightMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setDoubleHeightMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getDoubleWidthMode(){
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getDoubleWidthMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getDoubleWidthMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    public void setDoubleWidthMode(boolean doubleWidthMode){
        exceptionMessage = "";
        try {
            this.formattedText.setDoubleWidthMode(doubleWidthMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setDoubleWidthMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getItalicMode(){
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getItalicMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getItalicMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    public void setItalicMode(boolean italicMode){
        exceptionMessage = "";
        try {
            this.formattedText.setItalicMode(italicMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setItalicMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getSubscriptMode(){
        // Like the other boolean getters, a failure yields false rather than an exception.
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getSubscriptMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getSubscriptMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    public void setSubscriptMode(boolean subscriptMode){
        exceptionMessage = "";
        try {
            this.formattedText.setSubscriptMode(subscriptMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setSubscriptMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getSuperscriptMode(){
        // Reads the superscript flag in the same way; check exceptionMessage to tell false from
        // failure.
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getSuperscriptMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getSuperscriptMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    public void setSuperscriptMode(boolean superscriptMode){
        exceptionMessage = "";
        try {
            this.formattedText.setSuperscriptMode(superscriptMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setSuperscriptMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public boolean getUnderlineMode(){
        boolean ret = false;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getUnderlineMode();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getUnderlineMode()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    /**
     * Any failure setting underline is logged and recorded rather than thrown.
     */
    public void setUnderlineMode(boolean underlineMode){
        exceptionMessage = "";
        try {
            this.formattedText.setUnderlineMode(underlineMode);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setUnderlineMode()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public String getText(){
        // Returns null when formattedText is missing or its getText throws.
        String ret = null;
        exceptionMessage = "";
        try {
            ret = this.formattedText.getText();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.getText()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
    /**
     * Replaces the text of the object built in CreateFormattedText; it does not create a new one.
     */
    public void setText(String text){
        exceptionMessage = "";
        try {
            this.formattedText.setText(text);
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.setText()", e);
            exceptionMessage = e.getMessage();
        }
    }

    public byte[] toPrint(){
        // Null on failure, so a caller sending these bytes to a printer should first check
        // getExceptionMessage.
        byte[] ret = null;
        exceptionMessage = "";
        try {
            ret = this.formattedText.toPrint();
        }catch(Exception e){
            Log.e(TAG, "PrinoliaFormattedTextWrapper.toPrint()", e);
            exceptionMessage = e.getMessage();
        }
        return ret;
    }
}
