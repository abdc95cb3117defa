/*
 * Exception that carries a GEDI_e_Ret code. Every constructor ends in the four-argument one, which
 * makes the message the code's name, plus a space and the text when one is given. For example,
 * KMS_ERROR with "bad key" gives the message "KMS_ERROR bad key".
 */
package br.com.alvonia.gedi.exceptions;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;

/**
 * Error of a library call; carries its GEDI_e_Ret code.
 */
public class GediException extends Exception {

	private final GEDI_e_Ret mErrorCode;

	public GediException(int iErrorCode) {
		// An int that matches no GEDI_e_Ret constant makes valueOf throw IllegalArgumentException,
		// so no GediException is built.
		this(GEDI_e_Ret.valueOf(iErrorCode), null, null);
	}

	public GediException(int iErrorCode, String sMessage, Throwable cause) {
		this(GEDI_e_Ret.valueOf(iErrorCode), sMessage, cause);
	}

	public GediException(GEDI_e_Ret eErrorCode, Throwable cause) {
		this(eErrorCode, null, cause);
	}

	public GediException(GEDI_e_Ret eErrorCode, String sMessage, Throwable cause) {
		super(sMessage == null ? eErrorCode.toString() : eErrorCode + " " + sMessage, cause);
		mErrorCode = eErrorCode;
	}

	public GEDI_e_Ret getErrorCode() {
		return mErrorCode;
	}
}
