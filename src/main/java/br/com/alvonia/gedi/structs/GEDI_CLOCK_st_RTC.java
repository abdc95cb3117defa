/*
 * Plain mutable holder of a clock reading in seven byte fields. The no-argument constructor leaves
 * every field at 0.
 */
package br.com.alvonia.gedi.structs;

/**
 * Real-time clock value: year from 2000, month 1..12, day of week 0..6 from Sunday.
 */
public class GEDI_CLOCK_st_RTC {
	public byte bYear;
	public byte bMonth;
	public byte bDay;
	public byte bHour;
	public byte bMinute;
	public byte bSecond;
	public byte bDoW;

	public GEDI_CLOCK_st_RTC() {
	}

	/**
	 * Arguments go in field order, and no range is checked, so a bMonth of 13 is stored as given.
	 */
	public GEDI_CLOCK_st_RTC(byte bYear, byte bMonth, byte bDay, byte bHour, byte bMinute, byte bSecond, byte bDoW) {
		this.bYear = bYear;
		this.bMonth = bMonth;
		this.bDay = bDay;
		this.bHour = bHour;
		this.bMinute = bMinute;
		this.bSecond = bSecond;
		this.bDoW = bDoW;
	}
}
