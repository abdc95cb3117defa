package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_MSR_e_Status;

/**
 * Status of each track at the last magnetic-card read.
 */
public class GEDI_MSR_st_LastErrors {
	/**
	 * There is one status per track, 1 to 3, matching GEDI_MSR_st_Tracks.
	 */
	public GEDI_MSR_e_Status peTk1Err;
	public GEDI_MSR_e_Status peTk2Err;
	public GEDI_MSR_e_Status peTk3Err;
}
