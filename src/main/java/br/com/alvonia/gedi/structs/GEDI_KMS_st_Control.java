package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;

/**
 * Control of a PIN capture.
 */
public class GEDI_KMS_st_Control {

	/**
	 * Called during PIN capture: testCancel is polled to abort it, onKeyPress gets each key.
	 */
	public interface Callbacks {
		/**
		 * Returning true aborts the capture in progress.
		 */
		boolean testCancel();

		void onKeyPress(GEDI_KBD_e_Key eKey);
	}
}
