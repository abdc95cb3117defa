/*
 * Prints a CODEBAR barcode via Barcode, with its own command byte, character check and length
 * limits per bar width.
 */
package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the CODEBAR barcode 
 */
public class CODEBAR extends Barcode {
	
	public CODEBAR(String code) {
		this.setCode(code);
	}

	@Override
	protected byte getBarcodeCommand() {
		return 0x06;
	}

	@Override
	protected boolean validateCodeValue() {
		// The code passes if any pattern matches, digits and $+-./ with optional a–d or A–D start
		// and stop letters; those letters must share case, so "a123B" fails while "A123B" passes.
		boolean ok = Pattern.matches("[a-d][0-9$+\\-./]*[a-d]*", this.getCode());
		ok = ok || Pattern.matches("[A-D][0-9$+\\-./]*[A-D]*", this.getCode());
		ok = ok || Pattern.matches("[a-d][0-9$+\\-./]*", this.getCode());
		ok = ok || Pattern.matches("[A-D][0-9$+\\-./]", this.getCode());
		ok = ok || Pattern.matches("[0-9$+\\-./]*", this.getCode());
		ok = ok || Pattern.matches("[0-9$+\\-./]*", this.getCode());
		return ok;
	}

	@Override
	protected int getMaximumSizeThinBar() {
		return 20;
	}

	@Override
	protected int getMaximumSizeMediumBar() {
		return 12;
	}

	@Override
	protected int getMaximumSizeThickBar() {
		return 8;
	}

}
