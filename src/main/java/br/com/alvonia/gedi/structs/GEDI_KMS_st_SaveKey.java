/*
 * Holder of one key to store: its type, purpose, slot index, key bytes and KSN, every field public
 * and mutable.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYPURPOSE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYTYPE;

/**
 * A key to store with KMS.SavePlainKey, with its KSN for DUKPT keys.
 */
public class GEDI_KMS_st_SaveKey {
	public byte bVersion;
	public GEDI_KMS_e_KEYTYPE eKeyType;
	public GEDI_KMS_e_KEYPURPOSE eKeyPurpose;
	public int uiKeyIndex;
	public byte[] abKey;
	public byte[] abKSN;

	/**
	 * The arrays are kept by reference, so clearing abKey in the caller's array after the call
	 * also clears it here.
	 */
	public GEDI_KMS_st_SaveKey(byte bVersion, GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose,
			int uiKeyIndex, byte[] abKey, byte[] abKSN) {
		this.bVersion = bVersion;
		this.eKeyType = eKeyType;
		this.eKeyPurpose = eKeyPurpose;
		this.uiKeyIndex = uiKeyIndex;
		this.abKey = abKey;
		this.abKSN = abKSN;
	}
}
