/*
 * Prints a UPCE barcode from exactly six digits, sent null-terminated after its command byte.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the UPCE barcode 
 */
public class UPCE extends Barcode {

	public UPCE(String code) {
		this.setCode(code);
	}
	
    @Override
    protected byte getBarcodeCommand() {
        return 0x01;
    }

    @Override
    protected boolean validateCodeValue() {
        return Pattern.matches("[0-9]{6}", this.getCode());
    }
    
    @Override
    protected boolean validateCodeSize() {
        // Length is fixed at six; the inherited per-width maximums of zero are bypassed.
        return (this.getCode().length() == 6);
    }
	
}
