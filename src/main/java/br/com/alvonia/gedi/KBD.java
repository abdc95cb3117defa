/*
 * Defines numeric key codes and a keyboard base whose typed methods throw NOT_SUPPORTED until a
 * subclass overrides them. The int Get wrapper calls the typed Get and stores the key's value in
 * key[0].
 */
package br.com.alvonia.gedi;

import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;
import br.com.alvonia.gedi.enums.GEDI_KBD_e_PowerKeyMode;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.IKBD;

public abstract class KBD implements IKBD
{
	/**
	 * The codes are public static but not final, so other code can reassign them. KEY_INVALID to
	 * KEY_ASTERISK use 0–3. Function, arrow, digit and control keys run from 100 to 121. Digits
	 * are contiguous from KEY_NUM0=106 to KEY_NUM9=115, so digit d is 106+d; for example, KEY_NUM7
	 * is 113.
	 */
	public static int KEY_INVALID 	= 0;
	public static int KEY_NONE 		= 1;
	public static int KEY_UNKNOWN 	= 2;
	public static int KEY_ASTERISK 	= 3;
	
	public static int KEY_F1		= 100;
	public static int KEY_F2 		= 101;
	public static int KEY_F3 		= 102;
	public static int KEY_F4 		= 103;
	
	public static int KEY_UP 		= 104;
	public static int KEY_DOWN 		= 105;
	public static int KEY_NUM0 		= 106;
	public static int KEY_NUM1 		= 107;
	public static int KEY_NUM2 		= 108;
	public static int KEY_NUM3 		= 109;
	public static int KEY_NUM4 		= 110;
	public static int KEY_NUM5 		= 111;
	public static int KEY_NUM6 		= 112;
	public static int KEY_NUM7 		= 113;
	public static int KEY_NUM8 		= 114;
	public static int KEY_NUM9 		= 115;

	public static int KEY_SHIFT = 116;
	public static int KEY_DOT = 117;
	public static int KEY_CANCEL = 118;
	public static int KEY_CLEAR	= 119;
	public static int KEY_ENTER	= 120;
	public static int KEY_POWER	= 121;
	
	@Override
	public GEDI_KBD_e_Key Get(int uiTimeout, boolean boClearBuffer) throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}
	
	/**
	 * Returns OK's value with the key in key[0]. On GediException it returns that exception's code
	 * and leaves key[0] untouched. Other runtime exceptions are not caught here, such as one
	 * caused by a null result from Get.
	 */
	public int Get(int[] key, int timeout, boolean clearBuffer)
	{
		try
		{
			key[0] = Get(timeout, clearBuffer).getValue();
		} catch (GediException e)
		{
			return e.getErrorCode().getValue();
		}
		return GEDI_e_Ret.OK.getValue();
	}

	@Override
	public GEDI_KBD_e_Key Scan() throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	@Override
	public void SoundSet(boolean boOnOff, int uiFreq, int uiDuration) throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	@Override
	public void PowerKeyModeSet(GEDI_KBD_e_PowerKeyMode eMode) throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	@Override
	public GEDI_KBD_e_PowerKeyMode PowerKeyModeGet() throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

}
