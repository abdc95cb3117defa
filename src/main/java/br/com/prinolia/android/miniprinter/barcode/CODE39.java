/*
 * Prints a CODE39 barcode through the Barcode pipeline, supplying its command byte, allowed
 * characters and length limits per bar width.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the CODE39 barcode 
 */
public class CODE39 extends Barcode {

	public CODE39(String code) {
		this.setCode(code);
	}
	
	@Override
	protected byte getBarcodeCommand() {
		return 0x04;
	}

	@Override
	protected boolean validateCodeValue() {
		// Only digits, uppercase letters, space and $%+-./ pass; an empty string also matches.
		return Pattern.matches("[0-9A-Z $%+\\-./]*", this.getCode());
	}
	
	@Override
	protected int getMaximumSizeThinBar() {
		return 15;
	}

	@Override
	protected int getMaximumSizeMediumBar() {
		return 9;
	}

	@Override
	protected int getMaximumSizeThickBar() {
		return 6;
	}

}
