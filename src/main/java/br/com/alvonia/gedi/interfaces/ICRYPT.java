/*
 * Cryptographic operations over byte arrays: RSA from a modulus and exponent, DES and AES with a
 * direction from GEDI_CRYPT_e_Op, AESN with an added IV, SHA1, and RNG taking a length.
 */
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.enums.GEDI_CRYPT_e_Op;
import br.com.alvonia.gedi.exceptions.GediException;

public interface ICRYPT {
	byte[] RSA(byte[] abMod, byte[] abExp, byte[] abData) throws GediException;

	byte[] DES(GEDI_CRYPT_e_Op eOperation, byte[] abKey, byte[] abData) throws GediException;

	byte[] SHA1(byte[] abData) throws GediException;

	byte[] AES(GEDI_CRYPT_e_Op eOperation, byte[] abKey, byte[] abData) throws GediException;

	byte[] AESN(GEDI_CRYPT_e_Op eOperation, byte[] abKey, byte[] abIV, byte[] abData) throws GediException;

	byte[] RNG(int uiLen) throws GediException;
}
