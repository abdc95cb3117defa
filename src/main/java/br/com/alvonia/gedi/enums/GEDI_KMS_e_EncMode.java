package br.com.alvonia.gedi.enums;

/**
 * Block chaining of KMS.EncryptData; CBC starts from the ICV.
 */
public enum GEDI_KMS_e_EncMode {
	ECB(0),
	/**
	 * CBC chains blocks from the ICV, while ECB enciphers each block alone.
	 */
	CBC(1);

	private final int mValue;

	GEDI_KMS_e_EncMode(int value) {
		mValue = value;
	}

	/**
	 * Constant of the given value; an unknown value throws IllegalArgumentException.
	 */
	public static GEDI_KMS_e_EncMode valueOf(int value) {
		for (GEDI_KMS_e_EncMode e : values()) {
			if (e.mValue == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("GEDI_KMS_e_EncMode: " + value);
	}
}
