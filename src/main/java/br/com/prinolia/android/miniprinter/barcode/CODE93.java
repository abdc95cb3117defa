package br.com.prinolia.android.miniprinter.barcode;

import java.util.regex.Pattern;

/**
 * Implements the CODE93 barcode 
 */
public class CODE93 extends Barcode {

	public CODE93(String code) {
		this.setCode(code);
	}

	protected byte getBarcodeCommand() {
		return 0x48;
	};
	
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
	
	protected boolean isNullTerminated(){
		return false;
	}
	
	@Override
	protected boolean validateCodeValue() {
		return Pattern.matches("[\\u0001-\\u007F]*", this.getCode());
	}
}
