/*
 * Prints an ITF barcode of digits only, with length capped at 30, 20 or 14 for thin, medium and
 * thick bars.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the ITF barcode 
 */
public class ITF extends Barcode {

	
	public ITF(String code) {
		this.setCode(code);
	}
	
	@Override
    protected byte getBarcodeCommand() {
        return 0x05;
    }

    @Override
    protected boolean validateCodeValue() {
        // Any count of digits, including none, passes here; length is checked separately.
        return Pattern.matches("[0-9]*", this.getCode());
    }

	@Override
	protected int getMaximumSizeThinBar() {
		return 30;
	}

	@Override
	protected int getMaximumSizeMediumBar() {
		return 20;
	}

	@Override
	protected int getMaximumSizeThickBar() {
		return 14;
	}
}
