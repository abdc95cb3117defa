package br.com.alvonia.gedi.structs;

/**
 * The three tracks of a swiped magnetic card.
 */
public class GEDI_MSR_st_Tracks {
	/**
	 * The digit in each name is the track number.
	 */
	public byte[] abTk1Buf;
	public byte[] abTk2Buf;
	public byte[] abTk3Buf;
}
