/*
 * Gives each device-info query two forms. One is a typed method that subclasses override; here it
 * throws NOT_SUPPORTED. The other is an int wrapper that calls the typed method and copies the
 * resulting string into a caller's byte buffer. The wrappers return 0 on success, a
 * GediException's code on that exception, or INFO_ERROR for any other exception.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_INFO_e_ControlNumber;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.IINFO;

public abstract class INFO implements IINFO
{
	private static final Logger logger = Logger.getLogger(INFO.class.getName());

	@Override
	public String ControlNumberGet(GEDI_INFO_e_ControlNumber eType) throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}
	
	public int ControlNumberGet(int eType, byte[] szValue)
	{
		int iRet = 0;
		String controlNumber = null;
		try
		{
			controlNumber = ControlNumberGet(GEDI_INFO_e_ControlNumber.valueOf(eType));
			// Copies controlNumber.length() bytes of the UTF-8 encoding. A null result, or an
			// szValue that is too small, throws and becomes INFO_ERROR.
			System.arraycopy(controlNumber.getBytes("UTF-8"), 0, szValue, 0, controlNumber.length());
		}
		catch (GediException e)
		{
			iRet = e.getErrorCode().getValue();
		}
		catch (Exception e)
		{
			logger.error("[ControlNumberGet]", e);
			iRet = GEDI_e_Ret.INFO_ERROR.getValue();
		}
		return iRet;
	}

	@Override
	public void ControlNumberSet(GEDI_INFO_e_ControlNumber eType, String sControlNumberValue) throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}
	
	public int ControlNumberSet(int eType, byte[] szValue)
	{
		int iRet = 0;
		try
		{
			// Decodes the whole szValue array with the platform default charset, including any
			// trailing bytes.
			ControlNumberSet(GEDI_INFO_e_ControlNumber.valueOf(eType), new String(szValue));
		}
		catch (GediException e)
		{
			iRet = e.getErrorCode().getValue();
		}
		catch (Exception e)
		{
			logger.error("[ControlNumberSet]", e);
			iRet = GEDI_e_Ret.INFO_ERROR.getValue();
		}
		return iRet;
	}

	@Override
	public String FirmwareVersionGet() throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	public int FirmwareVersionGet(byte[] szVersion)
	{
		String ret;
		int iRet = 0;
		try
		{
			ret = FirmwareVersionGet();
			
			// Versions longer than 21 characters are truncated
			int retLen = ret.length();
			if( retLen > 21 ){
				retLen = 21;
			}
			
			System.arraycopy(ret.getBytes(), 0, szVersion, 0, retLen);
			// Writes a NUL terminator after the copied text. So szVersion needs retLen+1 bytes,
			// which is 22 for a version capped at 21 characters.
			szVersion[retLen] = 0x00;
		}
		catch (GediException e)
		{
			iRet = e.getErrorCode().getValue();
		}
		catch (Exception e)
		{
			logger.error("[FirmwareVersionGet]", e);
			iRet = GEDI_e_Ret.INFO_ERROR.getValue();
		}
		return iRet;
	}

	@Override
	public String ProcessorIDGet() throws GediException
	{
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	public int ProcessorIDGet(byte[] szLID) {
		String ret;
		// Starts as INFO_ERROR, so both an ID longer than szLID and a non-Gedi exception return
		// it. Only a full copy sets 0. No terminator is written: for example, an 8-character ID
		// fits an 8-byte buffer exactly.
		int iRet = GEDI_e_Ret.INFO_ERROR.getValue();
		try
		{
			ret = ProcessorIDGet();
			if (ret.length() > szLID.length) return iRet;

			System.arraycopy(ret.getBytes(), 0, szLID, 0, ret.length());
			iRet = 0;
		}
		catch (GediException e)
		{
			iRet = e.getErrorCode().getValue();
		}
		catch (Exception e)
		{
			logger.error("[ProcessorIDGet]", e);
		}
		return iRet;
	}

}
