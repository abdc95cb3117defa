package br.com.alvonia.gedi;

import android.app.AlarmManager;
import android.content.Context;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.ICLOCK;
import br.com.alvonia.gedi.structs.GEDI_CLOCK_st_RTC;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Software clock backed by the device calendar. The F variants are not implemented.
 */
public abstract class CLOCK implements ICLOCK {
	private Logger logger = Logger.getLogger(CLOCK.class.getSimpleName());
	protected Context mContext;

	protected CLOCK() {};

	/**
	 * RTCSet needs a Context to reach AlarmManager; with the no-arg constructor mContext stays
	 * null and RTCSet fails.
	 */
	protected CLOCK(Context context) {
		mContext = context;
	}

	/**
	 * Get Real Time Clock.
	 *
	 * @param pbYear
	 *            Year
	 * @param pbMonth
	 *            Month
	 * @param pbDay
	 *            Day
	 * @param pbHour
	 *            Hour
	 * @param pbMinute
	 *            Minute
	 * @param pbSecond
	 *            Second
	 * @param pbDayOfWeek
	 *            Day of week
	 * @return Error code
	 */
	public int RTCGet(byte[] pbYear, byte[] pbMonth, byte[] pbDay,
			byte[] pbHour, byte[] pbMinute, byte[] pbSecond,
			byte[] pbDayOfWeek) {

		// Output arrays need at least one element. An exception other than GediException, such as
		// a null or empty array, propagates to the caller.
		int errorCode = 0;
		try {
			GEDI_CLOCK_st_RTC rtc = RTCGet();
			pbYear[0] = rtc.bYear;
			pbMonth[0] = rtc.bMonth;
			pbDay[0] = rtc.bDay;
			pbHour[0] = rtc.bHour;
			pbMinute[0] = rtc.bMinute;
			pbSecond[0] = rtc.bSecond;
			pbDayOfWeek[0] = rtc.bDoW;
		} catch (GediException e) {
			errorCode = e.getErrorCode().getValue();
		}
		return errorCode;
	}

	/**
	 * Get Real Time Clock like struct.
	 *
	 * @return struct GEDI_CLOCK_st_RTC
	 */
	@Override
	public GEDI_CLOCK_st_RTC RTCGet() throws GediException {
		GEDI_CLOCK_st_RTC stRTC = new GEDI_CLOCK_st_RTC();
		try {
			Calendar calendar = GregorianCalendar.getInstance();

			// Year is stored as an offset from 2000, so 2024 becomes 24. Years past 2127 overflow
			// the signed byte.
			stRTC.bYear = (byte)(calendar.get(Calendar.YEAR) - 2000);
			// Calendar months are 0-based, so 1 is added to store 1..12.
			stRTC.bMonth = (byte)(calendar.get(Calendar.MONTH) + 1);
			stRTC.bDay = (byte)calendar.get(Calendar.DAY_OF_MONTH);

			// Based in: t1->Tm_wday (range [0..6])
			stRTC.bDoW = (byte)(calendar.get(Calendar.DAY_OF_WEEK) - 1);

			stRTC.bHour = (byte)calendar.get(Calendar.HOUR_OF_DAY);
			stRTC.bMinute = (byte)calendar.get(Calendar.MINUTE);
			stRTC.bSecond = (byte)calendar.get(Calendar.SECOND);
		} catch (Exception e) {
			throw new GediException(GEDI_e_Ret.CLOCK_ERROR, "[RTCGet] Error.", e);
		}
		return stRTC;
	}

	/**
	 * Set Real Time Clock.
	 */
	@Override
	public void RTCSet(GEDI_CLOCK_st_RTC stRTC) throws GediException {
		logger.info("[RTCSet] Init");
		try {
			Calendar cal = Calendar.getInstance();
			// This reverses the RTCGet encoding: the year offset from 2000 and the 1-based month.
			// The day of week is ignored because the calendar derives it.
			cal.set(stRTC.bYear + 2000, stRTC.bMonth - 1, stRTC.bDay, stRTC.bHour, stRTC.bMinute, stRTC.bSecond);

			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// Setting the system time through AlarmManager requires a system-level permission; a
			// failure is wrapped as CLOCK_ERROR.
			am.setTime(cal.getTimeInMillis());
		} catch (Exception e) {
			throw new GediException(GEDI_e_Ret.CLOCK_ERROR, "[RTCSet] Error.", e);
		}
	}

	/**
	 * Set Real Time Clock.
	 *
	 * @param bYear
	 *            Year
	 * @param bMonth
	 *            Month
	 * @param bDay
	 *            Day
	 * @param bHour
	 *            Hour
	 * @param bMinute
	 *            Minute
	 * @param bSecond
	 *            Second
	 * @param bDayOfWeek
	 *            Day of week
	 * @return Error code
	 */
	public int RTCSet(byte bYear, byte bMonth, byte bDay, byte bHour,
			byte bMinute, byte bSecond, byte bDayOfWeek) {
		int errorCode = 0;
		try {
			// Error-code wrapper; returns 0 on success, otherwise the GediException code.
			GEDI_CLOCK_st_RTC rtc = new GEDI_CLOCK_st_RTC(bYear, bMonth, bDay,
					bHour, bMinute, bSecond, bDayOfWeek);
			RTCSet(rtc);
		} catch (GediException e) {
			errorCode = e.getErrorCode().getValue();
		}
		return errorCode;
	}

	/**
	 * Not implemented; always throws a GediException.
	 *
	 * @return GEDI_CLOCK_st_RTC
	 */
	@Override
	public GEDI_CLOCK_st_RTC RTCFGet() throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	/**
	 * Get Real Time Clock through RTCFGet().
	 *
	 * @param pbYear
	 *            Year
	 * @param pbMonth
	 *            Month
	 * @param pbDay
	 *            Day
	 * @param pbHour
	 *            Hour
	 * @param pbMinute
	 *            Minute
	 * @param pbSecond
	 *            Second
	 * @param pbDayOfWeek
	 *            Day of week
	 * @return Error code
	 */
	public int RTCFGet(byte[] pbYear, byte[] pbMonth, byte[] pbDay,
			byte[] pbHour, byte[] pbMinute, byte[] pbSecond,
			byte[] pbDayOfWeek) {
		int errorCode = 0;
		try {
			// RTCFGet always throws, so this always returns that error code and leaves the arrays
			// untouched.
			GEDI_CLOCK_st_RTC rtc = RTCFGet();
			pbYear[0] = rtc.bYear;
			pbMonth[0] = rtc.bMonth;
			pbDay[0] = rtc.bDay;
			pbHour[0] = rtc.bHour;
			pbMinute[0] = rtc.bMinute;
			pbSecond[0] = rtc.bSecond;
			pbDayOfWeek[0] = rtc.bDoW;
		} catch (GediException e) {
			errorCode = e.getErrorCode().getValue();
		}
		return errorCode;
	}

	/**
	 * Not implemented; always throws a GediException.
	 */
	@Override
	public void RTCFSet(GEDI_CLOCK_st_RTC pstRTC) throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	/**
	 * Set Real Time Clock through RTCFSet(GEDI_CLOCK_st_RTC).
	 *
	 * @param bYear
	 *            Year
	 * @param bMonth
	 *            Month
	 * @param bDay
	 *            Day
	 * @param bHour
	 *            Hour
	 * @param bMinute
	 *            Minute
	 * @param bSecond
	 *            Second
	 * @param bDayOfWeek
	 *            Day of week
	 * @return Error code
	 */
	public int RTCFSet(byte bYear, byte bMonth, byte bDay, byte bHour,
			byte bMinute, byte bSecond, byte bDayOfWeek) {
		int errorCode = 0;
		try {
			GEDI_CLOCK_st_RTC rtc = new GEDI_CLOCK_st_RTC(bYear, bMonth, bDay,
					bHour, bMinute, bSecond, bDayOfWeek);
			RTCFSet(rtc);
		} catch (GediException e) {
			errorCode = e.getErrorCode().getValue();
		}
		return errorCode;
	}
}
