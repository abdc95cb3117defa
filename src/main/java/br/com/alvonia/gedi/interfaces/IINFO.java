/*
 * Device information as strings: control numbers, picked by GEDI_INFO_e_ControlNumber, have a
 * getter and a setter, while firmware version and processor ID have only getters.
 */
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.enums.GEDI_INFO_e_ControlNumber;
import br.com.alvonia.gedi.exceptions.GediException;

public interface IINFO {
	String ControlNumberGet(GEDI_INFO_e_ControlNumber eType) throws GediException;

	void ControlNumberSet(GEDI_INFO_e_ControlNumber eType, String sControlNumberValue) throws GediException;

	String FirmwareVersionGet() throws GediException;

	String ProcessorIDGet() throws GediException;
}
