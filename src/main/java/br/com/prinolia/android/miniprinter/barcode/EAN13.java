/*
 * Prints an EAN13 barcode from exactly twelve digits, whatever the bar width.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the EAN13 barcode 
 */
public class EAN13 extends Barcode {
	
    public EAN13(String code) {
        this.setCode(code);
    }
    
    @Override
    protected byte getBarcodeCommand() {
        return 0x02;
    }

    @Override
    protected boolean validateCodeValue() {
        return Pattern.matches("[0-9]{12}", this.getCode());
    }
    
    @Override
    protected boolean validateCodeSize() {
        // Bypasses the inherited per-width maximums, which are zero here, so the length must be
        // exactly 12.
        return (this.getCode().length() == 12);
    }    
	
}
