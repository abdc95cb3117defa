package br.com.alvonia.gedi.enums;

/**
 * Key types, valued as KMS.KEYTYPE_*.
 */
public enum GEDI_KMS_e_KEYTYPE {
	/**
	 * The values run 0..5 without gaps, and valueOf(int) throws for anything else, negative values
	 * included.
	 */
	DES(0),
	TDES(1),
	DUKPT_DES(2),
	DUKPT_TDES(3),
	AES(4),
	RSA(5);

	private final int mValue;

	GEDI_KMS_e_KEYTYPE(int value) {
		mValue = value;
	}

	/**
	 * Constant of the given value; an unknown value throws IllegalArgumentException.
	 */
	public static GEDI_KMS_e_KEYTYPE valueOf(int value) {
		for (GEDI_KMS_e_KEYTYPE e : values()) {
			if (e.mValue == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("GEDI_KMS_e_KEYTYPE: " + value);
	}
}
