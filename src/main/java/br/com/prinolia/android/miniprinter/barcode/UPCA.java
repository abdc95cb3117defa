/*
 * Prints a UPCA barcode from exactly eleven digits, whatever the bar width.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the UPCA barcode 
 */
public class UPCA extends Barcode {
	
	public UPCA(String code) {
		this.setCode(code);
	}
	
    @Override
    protected byte getBarcodeCommand() {
        return 0x00;
    }

    @Override
    protected boolean validateCodeValue() {
        return Pattern.matches("[0-9]{11}", this.getCode());
    }
    
    @Override
    protected boolean validateCodeSize() {
        // Replaces the width-based limit, since the inherited maximum sizes are zero and would
        // reject the code.
        return (this.getCode().length() == 11);
    }
}
