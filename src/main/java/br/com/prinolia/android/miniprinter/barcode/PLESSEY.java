/*
 * Prints a PLESSEY barcode from hexadecimal digits, with up to 13, 7 or 4 characters for thin,
 * medium and thick bars.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the PLESSEY barcode 
 */
public class PLESSEY extends Barcode {
	
	public PLESSEY(String code) {
		this.setCode(code);
	}

	@Override
	protected byte getBarcodeCommand() {		
		return 0x17;
	}

	@Override
	protected boolean validateCodeValue() {
		// Letters must be all lowercase or all uppercase; "1aB" fails both patterns.
		return Pattern.matches("[0-9a-f]*", this.getCode()) || Pattern.matches("[0-9A-F]*", this.getCode());
	}

	@Override
	protected int getMaximumSizeThinBar() {
		return 13;
	}

	@Override
	protected int getMaximumSizeMediumBar() {
		return 7;
	}

	@Override
	protected int getMaximumSizeThickBar() {
		return 4;
	}
}
