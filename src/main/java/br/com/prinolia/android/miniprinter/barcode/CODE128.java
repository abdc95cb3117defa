package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the CODE128 barcode 
 */
public class CODE128 extends Barcode {
	
	public CODE128(String code) {
		this.setCode(code);
	}

	protected byte getBarcodeCommand() {
		return 0x49;
	};
	
	@Override
	protected int getMaximumSizeThinBar() {
		return 42;
	}

	@Override
	protected int getMaximumSizeMediumBar() {
		return 28;
	}

	@Override
	protected int getMaximumSizeThickBar() {
		return 16;
	}
	
	protected boolean isNullTerminated(){
		return false;
	}
	
	@Override
	protected boolean validateCodeValue() {
		return Pattern.matches("[\\u0001-\\u007f]*", this.getCode());
	}

}
