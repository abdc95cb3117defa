package br.com.alvonia.gedi.enums;

/**
 * KMS operation, valued as KMS.OP_*.
 */
public enum GEDI_KMS_e_OP {
	/**
	 * These are the same values as GEDI_CRYPT_e_Op: encrypt is 0 and decrypt is 1.
	 */
	ENCRYPT(0),
	DECRYPT(1);

	private final int mValue;

	GEDI_KMS_e_OP(int value) {
		mValue = value;
	}

	/**
	 * Constant of the given value; an unknown value throws IllegalArgumentException.
	 */
	public static GEDI_KMS_e_OP valueOf(int value) {
		for (GEDI_KMS_e_OP e : values()) {
			if (e.mValue == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("GEDI_KMS_e_OP: " + value);
	}
}
