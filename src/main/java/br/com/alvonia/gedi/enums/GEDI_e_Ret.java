package br.com.alvonia.gedi.enums;

/**
 * Return codes of the library calls.
 */
public enum GEDI_e_Ret {
	OK(0),
	/**
	 * Error codes are grouped by module in hundreds above 10000. Only OK is 0.
	 */
	NOT_SUPPORTED(10002),
	CLOCK_ERROR(10200),
	CRYPT_ERROR(10300),
	INFO_ERROR(10500),
	MSR_ERROR(10900),
	MSR_NO_SWIPE(10901),
	KMS_ERROR(12200);

	private final int mValue;

	GEDI_e_Ret(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Constant of the given value; an unknown value throws IllegalArgumentException.
	 */
	public static GEDI_e_Ret valueOf(int value) {
		for (GEDI_e_Ret e : values()) {
			if (e.mValue == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("GEDI_e_Ret: " + value);
	}
}
