/*
 * Prints an EAN8 barcode from exactly seven digits, independent of bar width.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the EAN8 barcode 
 */
public class EAN8 extends Barcode {
	
    public EAN8(String code) {
        this.setCode(code);
    }
    
    @Override
    protected byte getBarcodeCommand() {
        return 0x03;
    }

    @Override
    protected boolean validateCodeValue() {
        return Pattern.matches("[0-9]{7}", this.getCode());
    }
    
    @Override
    protected boolean validateCodeSize() {
        // Needed because the inherited maximum sizes are zero, which would reject any nonempty
        // code.
        return (this.getCode().length() == 7);
    }    
	
}
