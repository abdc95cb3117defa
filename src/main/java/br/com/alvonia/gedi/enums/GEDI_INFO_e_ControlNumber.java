package br.com.alvonia.gedi.enums;

/**
 * Control numbers kept by the terminal.
 */
public enum GEDI_INFO_e_ControlNumber {
	SERIAL_NUMBER(0),
	PRODUCT_NUMBER(1);

	private final int mValue;

	GEDI_INFO_e_ControlNumber(int value) {
		mValue = value;
	}

	/**
	 * Constant of the given value; an unknown value throws IllegalArgumentException.
	 */
	public static GEDI_INFO_e_ControlNumber valueOf(int value) {
		// This overloads valueOf(String). It searches by the numeric value and throws for anything
		// other than 0 or 1.
		for (GEDI_INFO_e_ControlNumber e : values()) {
			if (e.mValue == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("GEDI_INFO_e_ControlNumber: " + value);
	}
}
