/*
 * Base for key-management operations. The typed operations throw NOT_SUPPORTED until a subclass
 * overrides them. The int wrappers convert int arguments to enums through valueOf, call the typed
 * form, and copy results into caller arrays. They report 0 on success or a GediException's code,
 * and some also map other exceptions to KMS_ERROR. St_SaveKey is a separate plain holder whose
 * getDescription renders a key record as text.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.Utils;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_EncMode;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYPURPOSE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYTYPE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_OP;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.IKMS;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_CapturePINBlockInfo;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Control;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Data;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_PINBlock;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_SaveKey;

import java.util.List;

public abstract class KMS implements IKMS {
	
	/**
	 * These int constants are what St_SaveKey's switch statements use to name key types and
	 * purposes.
	 */
	public static final int OP_ENCRYPT = 0;
	public static final int OP_DECRYPT = 1;

	public static final int KEYTYPE_DES = 0;
	public static final int KEYTYPE_TDES = 1;
	public static final int KEYTYPE_DUKPT_DES = 2;
	public static final int KEYTYPE_DUKPT_TDES = 3;
	public static final int KEYTYPE_AES = 4;
	public static final int KEYTYPE_RSA = 5;
	
	public static final int KEYPURPOSE_PIN = 0;
	public static final int KEYPURPOSE_DATA = 1;
	public static final int KEYPURPOSE_KEK = 2;
	public static final int KEYPURPOSE_SRED = 3;
	public static final int KEYPURPOSE_AUTH = 4;

	@Override
	public boolean KeyPresenceTest(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}
	
	public int KeyPresenceTest(int keyType, int keyPurpose, int keyIndex) {
		int iRet;
		try {
			boolean ret = KeyPresenceTest(GEDI_KMS_e_KEYTYPE.valueOf(keyType), GEDI_KMS_e_KEYPURPOSE.valueOf(keyPurpose), keyIndex);
			// 2 signals that the key is not present
			iRet = ret ? 0 : 2;
		} catch (GediException e) {
			// Prints the stack trace, then returns the exception's code.
			e.printStackTrace();
			iRet = e.getErrorCode().getValue();
		}
		return iRet;
	}

	@Override
	public byte[] KCVGet(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	/**
	 * Copies exactly the first 3 bytes of the KCV. If the result or kcv is shorter than 3 bytes,
	 * the copy throws and the method returns KMS_ERROR.
	 */
	int KCVGet(int keyType, int keyPurpose, int keyIndex, byte[] kcv) {
		int iRet = 0;
		try {
			byte[] ret = KCVGet(GEDI_KMS_e_KEYTYPE.valueOf(keyType), GEDI_KMS_e_KEYPURPOSE.valueOf(keyPurpose), keyIndex);
            System.arraycopy(ret, 0, kcv, 0, 3);
		} catch (GediException e) {
			iRet = e.getErrorCode().getValue();
		} catch (Exception e) {
			iRet = GEDI_e_Ret.KMS_ERROR.getValue();
		}
		return iRet;
	}

	@Override
	public byte[] DUKPTKSNGet(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	/**
	 * Copies exactly 10 KSN bytes, so abKSN must hold at least 10. A shorter result gives
	 * KMS_ERROR.
	 */
	int DUKPTKSNGet(int keyType, int keyPurpose, int keyIndex, byte[] abKSN) {
		int iRet = 0;
		try {
			byte[] ret = DUKPTKSNGet(GEDI_KMS_e_KEYTYPE.valueOf(keyType), GEDI_KMS_e_KEYPURPOSE.valueOf(keyPurpose), keyIndex);
			System.arraycopy(ret, 0, abKSN, 0, 10);
		} catch (GediException e) {
			iRet = e.getErrorCode().getValue();
		} catch (Exception e) {
			iRet = GEDI_e_Ret.KMS_ERROR.getValue();
		}
		return iRet;
	}

    @Override
    public GEDI_KMS_st_Data EncryptData(GEDI_KMS_st_Data pstData) throws GediException {
        throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
    }

	public int EncryptData(int operation, int keyType, int keyIndex, int eMode, byte[] icv, 
			byte[] key, byte[] data, /* OUT */byte[] result, /* OUT */int[] resultLen,
			/* OUT */byte[] ksn) {
		GEDI_KMS_st_Data stData;
		int iRet = 0;
		try {
			// Builds the request with version byte 0. The typed EncryptData returns a struct whose
			// abOutput is copied whole, so result must be at least as long as that output or the
			// method returns KMS_ERROR.
			stData = new GEDI_KMS_st_Data((byte) 0, GEDI_KMS_e_OP.valueOf(operation), GEDI_KMS_e_KEYTYPE.valueOf(keyType), keyIndex, GEDI_KMS_e_EncMode.valueOf(eMode), icv, key, data);
			stData = EncryptData(stData);
			System.arraycopy(stData.abOutput, 0, result, 0, stData.abOutput.length);
			resultLen[0] = stData.abOutput.length;
			// Copies the KSN only when the returned struct carries one; otherwise the caller's ksn
			// array is left unchanged.
			if (stData.abKSN != null)
				System.arraycopy(stData.abKSN, 0, ksn, 0, stData.abKSN.length);
		} catch (GediException e) {
			e.printStackTrace();
			iRet = e.getErrorCode().getValue();
		} catch (Exception e) {
			iRet = GEDI_e_Ret.KMS_ERROR.getValue();
		}
		return iRet;
	}

	@Override
	public GEDI_KMS_st_CapturePINBlockInfo CapturePINBlock(GEDI_KMS_st_Control pstControl, boolean boPlaintextPIN, GEDI_KMS_st_Data pstData,
			List<GEDI_KMS_st_PINBlock> astPB) throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}
    
    /**
     * Returns NOT_SUPPORTED directly and never calls CapturePINBlock. A subclass must override
     * this int form itself to support PIN capture.
     */
    public int CapturePIN(int globalTimeout, int eventTimeout, int minPINLen, int maxPINLen, boolean nullPIN, GEDI_KMS_st_Control.Callbacks cb, boolean plainTextPIN, byte[] clearPIN, int[] clearPINLen) {
    	return GEDI_e_Ret.NOT_SUPPORTED.getValue();
    }
    
    /**
     * Also returns NOT_SUPPORTED without delegating, so support has to come from an override of
     * this method.
     */
    public int GetPINBlock(int keyType, int keyIndex, byte[] wkey, int blockType,
            String pAN, byte[] pinBlock, byte[] ksn) {
    	return GEDI_e_Ret.NOT_SUPPORTED.getValue();
    }

	@Override
	public void Reset() throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	@Override
	public void SavePlainKey(GEDI_KMS_st_SaveKey pstParameters) throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	/**
	 * Only GediException is caught. Any other exception from building the struct or saving the key
	 * reaches the caller.
	 */
	public int SavePlainKey(int keyType, int keyPurpose, int keyIndex, byte[] key, byte[] ksn) {
		GEDI_KMS_st_SaveKey stSaveKey;
		int iRet = GEDI_e_Ret.OK.getValue();
		try {
			stSaveKey = new GEDI_KMS_st_SaveKey((byte) 0,
					GEDI_KMS_e_KEYTYPE.valueOf(keyType),
					GEDI_KMS_e_KEYPURPOSE.valueOf(keyPurpose), keyIndex, key, ksn);
			SavePlainKey(stSaveKey);
		} catch (GediException e) {
			iRet = e.getErrorCode().getValue();
		}
		return iRet;
	}

	/**
	 * Mutable key record. eKeyType and eKeyPurpose hold the int constants above, not the enums.
	 */
	public static class St_SaveKey {
		public byte bVersion;
		public int eKeyType;
		public int eKeyPurpose;
		public int uiKeyIndex;
		public byte[] abKey;
		public byte[] abKSN;
		/**
		 * Number of abKey bytes that getDescription renders in hex.
		 */
		public int uiKeyLen;
		
		String getKeyType() {

			String txt = "";

			// Values that match no constant give "Unknown" instead of failing; for example,
			// eKeyType 9 gives "Unknown".
			switch (eKeyType) {
			case KEYTYPE_DES:
				txt = "DES";
				break;
			case KEYTYPE_TDES:
				txt = "TDES";
				break;
			case KEYTYPE_DUKPT_DES:
				txt = "DUKPT_DES";
				break;
			case KEYTYPE_DUKPT_TDES:
				txt = "DUKPT_TDES";
				break;
			case KEYTYPE_AES:
				txt = "AES";
				break;
			case KEYTYPE_RSA:
				txt = "RSA";
				break;
			default:
				txt = "Unknown";
				break;
			}

			return txt;
		}

		String getKeyPurpose() {

			String txt = "";

			switch (eKeyPurpose) {
			case KEYPURPOSE_PIN:
				txt = "PIN";
				break;
			case KEYPURPOSE_DATA:
				txt = "DATA";
				break;
			case KEYPURPOSE_KEK:
				txt = "KEK";
				break;
			case KEYPURPOSE_SRED:
				txt = "SRED";
				break;
			case KEYPURPOSE_AUTH:
				txt = "AUTH";
				break;
			default:
				txt = "Unknown";
				break;
			}

			return txt;
		}

		/**
		 * Builds "Type: X;Purpose: Y;Index: N;Key: hex;" and appends "KSN: hex" only when abKSN is
		 * set. For example, type 1, purpose 0 and index 3 start "Type: TDES;Purpose: PIN;Index:
		 * 3;". The key bytes themselves appear in the text.
		 */
		public String getDescription() {

			StringBuffer buf = new StringBuffer();

			buf.append("Type: ").append(getKeyType()).append(";");
			buf.append("Purpose: ").append(getKeyPurpose()).append(";");
			buf.append("Index: ").append(uiKeyIndex).append(";");
			buf.append("Key: ").append(Utils.byteArrayToHexString(abKey, uiKeyLen)).append(";");

			if (abKSN != null)
				buf.append("KSN: ").append(Utils.byteArrayToHexString(abKSN));

			return buf.toString();
		}
	}

}
