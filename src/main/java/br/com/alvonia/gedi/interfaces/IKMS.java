/*
 * Key-management calls that name a stored key by type, purpose and index. The data calls pass
 * GEDI_KMS_st_Data and GEDI_KMS_st_SaveKey structs, and every failure surfaces as GediException.
 */
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYPURPOSE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYTYPE;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_CapturePINBlockInfo;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Control;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Data;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_PINBlock;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_SaveKey;

import java.util.List;

public interface IKMS {
	/**
	 * KCVGet and DUKPTKSNGet take the same type, purpose and index triple as this presence test.
	 */
	boolean KeyPresenceTest(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException;

	byte[] KCVGet(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException;

	byte[] DUKPTKSNGet(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException;

	GEDI_KMS_st_Data EncryptData(GEDI_KMS_st_Data pstData) throws GediException;

	/**
	 * GEDI_KMS_st_CapturePINBlockInfo and GEDI_KMS_st_PINBlock declare no fields, so neither the
	 * result nor the list elements carry data of their own.
	 */
	GEDI_KMS_st_CapturePINBlockInfo CapturePINBlock(GEDI_KMS_st_Control pstControl, boolean boPlaintextPIN, GEDI_KMS_st_Data pstData,
			List<GEDI_KMS_st_PINBlock> astPB) throws GediException;

	void Reset() throws GediException;

	/**
	 * Takes everything from one struct, including its own version byte and a KSN used with DUKPT
	 * key types.
	 */
	void SavePlainKey(GEDI_KMS_st_SaveKey pstParameters) throws GediException;
}
