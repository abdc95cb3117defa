/*
 * Mutable parameter block for an encrypt or decrypt call. The constructor fills only the request
 * fields and leaves abOutput and abKSN null.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_KMS_e_EncMode;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYTYPE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_OP;

/**
 * Input of KMS.EncryptData; its result comes back in abOutput, and in abKSN for DUKPT keys.
 */
public class GEDI_KMS_st_Data {
	public byte bVersion;
	public GEDI_KMS_e_OP eOperation;
	public GEDI_KMS_e_KEYTYPE eKeyType;
	public int uiKeyIndex;
	/**
	 * Picks ECB or CBC chaining, and with it whether abICV is used.
	 */
	public GEDI_KMS_e_EncMode eMode;
	public byte[] abICV;
	public byte[] abKey;
	public byte[] abInput;
	public byte[] abOutput;
	public byte[] abKSN;

	/**
	 * The arrays are kept by reference, not copied, so a caller that changes abInput or abKey
	 * afterwards changes what this struct holds.
	 */
	public GEDI_KMS_st_Data(byte bVersion, GEDI_KMS_e_OP eOperation, GEDI_KMS_e_KEYTYPE eKeyType, int uiKeyIndex,
			GEDI_KMS_e_EncMode eMode, byte[] abICV, byte[] abKey, byte[] abInput) {
		this.bVersion = bVersion;
		this.eOperation = eOperation;
		this.eKeyType = eKeyType;
		this.uiKeyIndex = uiKeyIndex;
		this.eMode = eMode;
		this.abICV = abICV;
		this.abKey = abKey;
		this.abInput = abInput;
	}
}
