package br.com.alvonia.gedi.enums;

/**
 * Read status of one magnetic track.
 */
public enum GEDI_MSR_e_Status {
	SUCCESS(0),
	NO_DATA(1);

	private final int mValue;

	GEDI_MSR_e_Status(int value) {
		mValue = value;
	}

	/**
	 * This is 0 when the track was read and 1 when it was not.
	 */
	public int getValue() {
		return mValue;
	}
}
