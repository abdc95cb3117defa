package br.com.alvonia.gedi.enums;

/**
 * Key purposes, valued as KMS.KEYPURPOSE_*.
 */
public enum GEDI_KMS_e_KEYPURPOSE {
	PIN(0),
	DATA(1),
	KEK(2),
	SRED(3),
	AUTH(4);

	private final int mValue;

	GEDI_KMS_e_KEYPURPOSE(int value) {
		mValue = value;
	}

	/**
	 * Constant of the given value; an unknown value throws IllegalArgumentException.
	 */
	public static GEDI_KMS_e_KEYPURPOSE valueOf(int value) {
		// The values match KMS.KEYPURPOSE_*, so a code read back maps to its constant, and codes
		// above 4 throw.
		for (GEDI_KMS_e_KEYPURPOSE e : values()) {
			if (e.mValue == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("GEDI_KMS_e_KEYPURPOSE: " + value);
	}
}
