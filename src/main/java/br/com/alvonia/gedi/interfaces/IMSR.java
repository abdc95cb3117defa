/*
 * Magnetic-card reads: Read returns three track buffers, and LastErrorGet returns one status per
 * track.
 */
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_MSR_st_LastErrors;
import br.com.alvonia.gedi.structs.GEDI_MSR_st_Tracks;

public interface IMSR {
	GEDI_MSR_st_Tracks Read() throws GediException;

	GEDI_MSR_st_LastErrors LastErrorGet() throws GediException;
}
