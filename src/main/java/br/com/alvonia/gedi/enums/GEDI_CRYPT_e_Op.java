package br.com.alvonia.gedi.enums;

/**
 * Cipher operation, valued as KMS.OP_*.
 */
public enum GEDI_CRYPT_e_Op {
	ENCRYPTION(0),
	DECRYPTION(1);

	private final int mValue;

	GEDI_CRYPT_e_Op(int value) {
		mValue = value;
	}

	/**
	 * Constant of the given value; an unknown value throws IllegalArgumentException.
	 */
	public static GEDI_CRYPT_e_Op valueOf(int value) {
		// This overloads the generated valueOf(String). It looks a constant up by its numeric
		// value, not its name.
		for (GEDI_CRYPT_e_Op e : values()) {
			if (e.mValue == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("GEDI_CRYPT_e_Op: " + value);
	}
}
