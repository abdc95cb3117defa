/*
 * Keypad access: Get waits with a timeout and can clear the buffer first, Scan takes no arguments,
 * and SoundSet takes on/off, frequency and duration.
 */
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;
import br.com.alvonia.gedi.enums.GEDI_KBD_e_PowerKeyMode;
import br.com.alvonia.gedi.exceptions.GediException;

public interface IKBD {
	GEDI_KBD_e_Key Get(int uiTimeout, boolean boClearBuffer) throws GediException;

	GEDI_KBD_e_Key Scan() throws GediException;

	void SoundSet(boolean boOnOff, int uiFreq, int uiDuration) throws GediException;

	/**
	 * GEDI_KBD_e_PowerKeyMode declares no constants, so the only value this can be passed is null.
	 */
	void PowerKeyModeSet(GEDI_KBD_e_PowerKeyMode eMode) throws GediException;

	GEDI_KBD_e_PowerKeyMode PowerKeyModeGet() throws GediException;
}
