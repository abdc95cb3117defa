/*
 * Gives each keypad key a fixed integer code, which getValue returns. Unlike most enums here, it
 * has no valueOf(int), so a code cannot be turned back into a key.
 */
package br.com.alvonia.gedi.enums;

/**
 * Keypad keys, valued as KBD.KEY_*.
 */
public enum GEDI_KBD_e_Key {
	KEY_INVALID(0),
	KEY_NONE(1),
	KEY_UNKNOWN(2),
	KEY_ASTERISK(3),
	/**
	 * The codes jump from 3 to 100 here, and F1 through POWER then run without gaps from 100 to
	 * 121.
	 */
	KEY_F1(100),
	KEY_F2(101),
	KEY_F3(102),
	KEY_F4(103),
	KEY_UP(104),
	KEY_DOWN(105),
	KEY_NUM0(106),
	KEY_NUM1(107),
	KEY_NUM2(108),
	KEY_NUM3(109),
	KEY_NUM4(110),
	KEY_NUM5(111),
	KEY_NUM6(112),
	KEY_NUM7(113),
	KEY_NUM8(114),
	KEY_NUM9(115),
	KEY_SHIFT(116),
	KEY_DOT(117),
	KEY_CANCEL(118),
	KEY_CLEAR(119),
	KEY_ENTER(120),
	KEY_POWER(121);

	private final int mValue;

	GEDI_KBD_e_Key(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
