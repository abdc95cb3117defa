/*
 * Two get/set pairs of GEDI_CLOCK_st_RTC clock values, where every call reports failure by
 * throwing GediException.
 */
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_CLOCK_st_RTC;

public interface ICLOCK {
	GEDI_CLOCK_st_RTC RTCGet() throws GediException;

	void RTCSet(GEDI_CLOCK_st_RTC stRTC) throws GediException;

	GEDI_CLOCK_st_RTC RTCFGet() throws GediException;

	void RTCFSet(GEDI_CLOCK_st_RTC pstRTC) throws GediException;
}
