/*
 * Prints an MSI barcode of digits only, allowing up to 16, 10 or 7 digits for thin, medium and
 * thick bars.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the MSI barcode 
 */
public class MSI extends Barcode {
	
	public MSI(String code) {
		this.setCode(code);
	}
	
	@Override
    protected byte getBarcodeCommand() {
        return 0x16;
    }

    @Override
    protected boolean validateCodeValue() {
        return Pattern.matches("[0-9]*", this.getCode());
    }

	@Override
	protected int getMaximumSizeThinBar() {
		// With the default MEDIUM width, a 12-digit code exceeds 10 and toPrint throws.
		return 16;
	}

	@Override
	protected int getMaximumSizeMediumBar() {
		return 10;
	}

	@Override
	protected int getMaximumSizeThickBar() {
		return 7;
	}    	
}
