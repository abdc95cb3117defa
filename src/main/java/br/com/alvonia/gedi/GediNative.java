/*
 * Connects a native library named gedi to the Java device layer. The first getInstance call loads
 * the library and passes this object to native init as its listener. After that, each
 * package-private int method forwards its call to the matching module of the held Gedi object.
 * Results come back as int status codes, and outputs are written into caller-supplied arrays,
 * usually at index 0. Key presses during PIN capture go the other way and are forwarded to native
 * onKeyPress.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_CRYPT_e_Op;
import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.impl.Gedi;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Control;

public class GediNative implements GEDI_KMS_st_Control.Callbacks {

	private static final Logger logger = Logger.getLogger(GediNative.class.getName());
	
    /**
     * Shared single instance. It stays null if loading the library failed, so a later getInstance
     * call tries again.
     */
    private static GediNative mGediNative = null;
    Gedi mGedi = null;

	/**
	 * The library must load before init, because init is native. A load failure throws an Error
	 * out of this constructor, and getInstance catches it.
	 */
	GediNative(Gedi gedi) {
        mGedi = gedi;
		System.loadLibrary("gedi");
		init(this);
	}
	
	/**
	 * Lazy, synchronized singleton. The gedi argument is used only when the instance is first
	 * created. On later calls it is ignored, and the instance bound to the first Gedi is returned.
	 * Returns null when construction throws an Error, such as UnsatisfiedLinkError from
	 * System.loadLibrary.
	 */
	public static synchronized GediNative getInstance(Gedi gedi) {
        if (mGediNative == null) {
        	try {
				mGediNative = new GediNative(gedi);
			} catch(Error e) {
				logger.error("Error loading gedi lib: {}", e.toString());
			}
    	}
        return mGediNative;
    }

    //Library Functions
    public native void setPrivateDir(String path);
    public native int init(Object listener);
    public native int VersionGet(int[] major, int[] minor, int[] release, int[] build);
    public native void onKeyPress(int key);

    int VersionGet(int[] major, int[] minor, int[] release, long[] build) {
        return ((GEDI) mGedi).VersionGet(major, minor, release, build);
    }

    // INFO Functions
    int INFO_ControlNumberGet(int eType, byte[] szValue) {
        return mGedi.getINFO().ControlNumberGet(eType, szValue);
    }

    int INFO_ControlNumberSet(int eType, byte[] szValue) {
        return mGedi.getINFO().ControlNumberSet(eType, szValue);
    }

    int INFO_FirmwareVersionGet(byte[] szVersion) {
        return mGedi.getINFO().FirmwareVersionGet(szVersion);
    }

    // MSR Functions
    int MSR_Read(byte[] baTrk1, int[] iaTrk1len, byte baTrk2[], int[] iaTrk2len, byte baTrk3[], int[] iaTrk3len) {
        return mGedi.getMSR().Read(baTrk1, iaTrk1len, baTrk2, iaTrk2len, baTrk3, iaTrk3len);
    }

    int MSR_LastErrorGet(int[] iaTk1Err, int[] iaTk2Err, int[] iaTk3Err) {
        return mGedi.getMSR().LastErrorGet(iaTk1Err, iaTk2Err, iaTk3Err);
    }

    // SMART Functions
    int SMART_PowerOff(int slot) {
        return mGedi.getSMART().PowerOff(slot);
    }

    int SMART_Status(int slot, int[] statusMask) {
        return mGedi.getSMART().Status(slot, statusMask);
    }

    int SMART_ResetEMV(int slot, int volt, byte[] atr, int[] atrLen, int[] cardType) {
        return mGedi.getSMART().ResetEMV(slot, volt, atr, atrLen, cardType);
    }

    int SMART_WarmResetEMV(int slot, int volt, byte[] atr, int[] atrLen, int[] cardType) {
        return mGedi.getSMART().WarmResetEMV(slot, volt, atr, atrLen, cardType);
    }

    int SMART_SendAPDU(int slot, byte sBuf[], int slen, byte rBuf[], int[] rLen) {
        return mGedi.getSMART().SendAPDU(slot, sBuf, slen, rBuf, rLen);
    }

    // CLOCK Functions
    int CLOCK_RTCGet(byte[] year, byte[] month, byte[] day, byte[] hour, byte[] minute, byte[] second, byte[] dayOfWeek) {
        return mGedi.getCLOCK().RTCGet(year, month, day, hour, minute, second, dayOfWeek);
    }

    int CLOCK_RTCSet(byte year, byte month, byte day, byte hour, byte minute, byte second, byte dayOfWeek) {
        return mGedi.getCLOCK().RTCSet(year, month, day, hour, minute, second, dayOfWeek);
    }

    // CL Functions
    int CL_PowerOn() {
        // The CL module reports PowerOn failures by throwing GediException. This method turns that
        // into 0 on success or the exception's error code.
        int iRet;
        try {
            mGedi.getCL().PowerOn();
            iRet = 0;
        } catch (GediException e) {
            iRet = e.getErrorCode().getValue();
        }
        return iRet;
    }

    int CL_PowerOff() {
        int iRet;
        try {
            mGedi.getCL().PowerOff();
            iRet = 0;
        } catch (GediException e) {
            iRet = e.getErrorCode().getValue();
        }
        return iRet;
    }

    int CL_SendAPDU(byte sBuf[], int sLen, byte[] rBuf, int[] rLen) {
        return mGedi.getCL().SendAPDU(sBuf, sLen, rBuf, rLen);
    }

    /**
     * Uses the same exception-to-code mapping as CL_PowerOn, but reports success as
     * GEDI_e_Ret.OK's value.
     */
    int CL_ISOPolling(int timeout) {
        try {
            mGedi.getCL().ISO_Polling(timeout);
        } catch (GediException e) {
            return e.getErrorCode().getValue();
        }
        return GEDI_e_Ret.OK.getValue();
    }

    int CL_ResetEMV(byte[] atr, int[] atrLength) {
        return mGedi.getCL().ResetEMV(atr, atrLength);
    }

    // KMS Functions
    int KMS_Reset() {
        // Prints the stack trace and also returns the error code.
        try {
            mGedi.getKMS().Reset();
        } catch (GediException e) {
            e.printStackTrace();
            return e.getErrorCode().getValue();
        }
        return GEDI_e_Ret.OK.getValue();
    }

    int KMS_SavePlainKey(int keyType, int keyPurpose, int keyIndex, byte[] key, byte[] ksn) {
        return mGedi.getKMS().SavePlainKey(keyType, keyPurpose, keyIndex, key, ksn);
    }

    int KMS_KeyPresenceTest(int keyType, int keyPurpose, int keyIndex) {
        return mGedi.getKMS().KeyPresenceTest(keyType, keyPurpose, keyIndex);
    }

    int KMS_DUKPTKSNGet(int keyType, int keyPurpose, int keyIndex, byte[] abKSN) {
        return mGedi.getKMS().DUKPTKSNGet(keyType, keyPurpose, keyIndex, abKSN);
    }
    
    /**
     * Passes this object as the callbacks, so the capture can reach onKeyPress and testCancel
     * below.
     */
    int KMS_CapturePIN (int globalTimeout, int eventTimeout, int minPINLen, int maxPINLen, boolean nullPIN, boolean plainTextPIN, byte[] clearPIN, int[] clearPINLen) {
    	return mGedi.getKMS().CapturePIN(globalTimeout, eventTimeout, minPINLen, maxPINLen, nullPIN, this, plainTextPIN, clearPIN, clearPINLen);
    } 

    int KMS_GetPINBlock(int keyType, int keyIndex, byte[] wkey, int blockType, String uiAccountNumber, byte[] pinBlock, byte[] ksn) {
        return mGedi.getKMS().GetPINBlock(keyType, keyIndex, wkey, blockType, uiAccountNumber, pinBlock, ksn);
    }

    int KMS_EncryptData(int operation, int keyType, int keyIndex, int eEncMode, byte[] icv, byte[] wkey, byte[] input, byte[] output, int[] outputLen, byte[] ksn) {
        return mGedi.getKMS().EncryptData(operation, keyType, keyIndex, eEncMode, icv, wkey, input, output, outputLen, ksn);
    }

    // KBD Functions
    int KBD_Get(int[] key, int timeout, boolean boClearBuffer) {
        return mGedi.getKBD().Get(key, timeout, boClearBuffer);
    }

    // CRYPT Functions
    int CRYPT_RNG(byte[] result) {
        return mGedi.getCRYPT().RNG(result);
    }

    int CRYPT_RSA(byte[] iKeyValueMod,
            byte[] iKeyValueExp, byte[] iData, byte[] oData) {
        return mGedi.getCRYPT().RSA(iKeyValueMod, iKeyValueExp, iData, oData);
    }

    int CRYPT_DES(int mode, byte[] key, byte[] iData, byte[] oData) {
        // Converts the int mode to GEDI_CRYPT_e_Op, then passes the whole key and input arrays at
        // offset 0 with their full lengths.
        return mGedi.getCRYPT().DES(GEDI_CRYPT_e_Op.valueOf(mode), key, 0, key.length, iData, 0, iData.length, oData);
    }

    int CRYPT_SHA1(byte[] iData, byte[] oDigest) {
        return mGedi.getCRYPT().SHA1(iData, oDigest);
    }

    //LED Test
    int LED_Set(int eLED, byte boOnOff) {
        return mGedi.getLED().Set(eLED, boOnOff);
    }
    
    /**
     * Always returns false, so this callback never asks for a cancel.
     */
    @Override
	public boolean testCancel() {
		return false;
	}
    
    /**
     * Forwards the key's numeric value to the native int overload of onKeyPress.
     */
    @Override
	public void onKeyPress(GEDI_KBD_e_Key eKey) {
		onKeyPress(eKey.getValue());
	}
    
}
