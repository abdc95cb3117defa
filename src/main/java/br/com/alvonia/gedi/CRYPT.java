package br.com.alvonia.gedi;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_CRYPT_e_Op;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.ICRYPT;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Software cryptography built on the JCE and BigInteger. RNG is not implemented.
 */
public abstract class CRYPT implements ICRYPT {
	private static final Logger logger = Logger.getLogger(CRYPT.class.getName());

	/**
	 * Compute the RSA
	 * 
	 * @param abMod
	 *            Module
	 * @param abExp
	 *            Exponent
	 * @param abData
	 *            Data which will be encrypted
	 * @param abResult
	 *            Data encrypted
	 * @return error code
	 */
	public int RSA(byte[] abMod, byte[] abExp, byte[] abData, byte[] abResult) {

		// abResult must hold at least res.length bytes; any failure, including a short buffer,
		// returns 10300.
		int errorCode = 0;
		try {
			byte[] res = RSA(abMod, abExp, abData);
			System.arraycopy(res, 0, abResult, 0, res.length);
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = GEDI_e_Ret.CRYPT_ERROR.getValue();
		}

		return errorCode;
	}

	/**
	 * Compute the RSA
	 * 
	 * @param abMod
	 *            Module
	 * @param abExp
	 *            Exponent
	 * @param abData
	 *            Data which will be encrypted
	 * @return Data encrypted
	 * @throws GediException
	 */
	@Override
	public byte[] RSA(byte[] abMod, byte[] abExp, byte[] abData)
			throws GediException {
		byte[] encryptedRSA;

		try {
			// Signum 1 reads each array as an unsigned big-endian number, so a leading 0x80 byte
			// does not make it negative.
			BigInteger mod = new BigInteger(1, abMod);
			BigInteger exp = new BigInteger(1, abExp);
			BigInteger message = new BigInteger(1, abData);
			// This is raw modular exponentiation with no padding. The result is not left-padded to
			// the modulus length, so it can be shorter than the modulus.
			encryptedRSA = message.modPow(exp, mod).toByteArray();
			// toByteArray adds a 0x00 sign byte when the top bit is set; it is removed to keep the
			// unsigned value.
			if (encryptedRSA[0] == 0) {
				encryptedRSA = Arrays.copyOfRange(encryptedRSA, 1,
						encryptedRSA.length);
			}
		} catch (Exception e) {
			throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[RSA]", e);
		}
		return encryptedRSA;
	}

	/**
	 * Compute the triple DES algorithm
	 * 
	 * @param eOperation
	 *            Operation type
	 * @param abKey
	 *            Key
	 * @param uiKeyOfs
	 *            Key offset
	 * @param uiKeyLen
	 *            Key length
	 * @param abData
	 *            Data
	 * @param uiDataOfs
	 *            Data offset
	 * @param uiDataLen
	 *            Data length
	 * @param abResult
	 *            Data result
	 * @return Error code
	 */
	public int DES(GEDI_CRYPT_e_Op eOperation, byte[] abKey, int uiKeyOfs,
			int uiKeyLen, byte[] abData, int uiDataOfs, int uiDataLen,
			byte[] abResult) {
		int errorCode = 0;
		try {
			int mode = 0;
			if (eOperation == GEDI_CRYPT_e_Op.DECRYPTION) {
				mode = Cipher.DECRYPT_MODE;
			} else {
				mode = Cipher.ENCRYPT_MODE;
			}

			// "DES" with an 8-byte key, "DESede" with 16 or 24 bytes. NoPadding means the data
			// length must be a multiple of 8.
			String algorithim = "DES";
			// keys longer than 8 bytes select triple DES
			if (uiKeyLen > 8) {
				algorithim = algorithim + "ede";
			}

			String transform = algorithim + "/ECB/NoPadding";
			Cipher desCipher;
			desCipher = Cipher.getInstance(transform);
			// Only uiKeyLen bytes starting at uiKeyOfs are used as the key.
			SecretKeySpec secretKeySpec = new SecretKeySpec(abKey, uiKeyOfs,
					uiKeyLen, algorithim);

			desCipher.init(mode, secretKeySpec);
			// Output is written into abResult starting at index 0; abResult must hold uiDataLen
			// bytes.
			desCipher.doFinal(abData, uiDataOfs, uiDataLen, abResult);
		} catch (Exception e) {
			logger.error("[DES]", e);
			errorCode = GEDI_e_Ret.CRYPT_ERROR.getValue();
		}
		return errorCode;
	}

	/**
	 * Compute the triple DES algorithm
	 * 
	 * @param eOperation
	 *            Operation type
	 * @param abKey
	 *            Key
	 * @param abData
	 *            Data
	 * @return Data encrypted/decypted
	 * @throws GediException
	 */
	@Override
	public byte[] DES(GEDI_CRYPT_e_Op eOperation, byte[] abKey, byte[] abData)
			throws GediException {
		byte[] encryptedDES;
		try {
			int mode = 0;
			if (eOperation == GEDI_CRYPT_e_Op.DECRYPTION) {
				mode = Cipher.DECRYPT_MODE;
			} else {
				mode = Cipher.ENCRYPT_MODE;
			}
			String algorithim = "DES";
			// Here the whole array length selects triple DES, instead of an explicit key length.
			if (abKey.length > 8) {
				algorithim = algorithim + "ede";
			}
			String transform = algorithim + "/ECB/NoPadding";
			Cipher desCipher;
			desCipher = Cipher.getInstance(transform);
			// create a key
			SecretKeySpec secretKeySpec = new SecretKeySpec(abKey, algorithim);
			desCipher.init(mode, secretKeySpec);
			encryptedDES = desCipher.doFinal(abData);
		} catch (Exception e) {
			throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[DES]", e);
		}
		return encryptedDES;
	}

	/**
	 * Compute the SHA1 Algorithm.
	 * 
	 * @param abData
	 *            Data
	 * @param abResult
	 *            Data computed
	 * @return error code
	 */
	public int SHA1(byte[] abData, byte[] abResult) {

		int errorCode = 0;
		try {
			byte[] res = SHA1(abData);
			System.arraycopy(res, 0, abResult, 0, res.length);
		} catch (Exception e) {
			logger.error("[SHA1]", e);
			errorCode = GEDI_e_Ret.CRYPT_ERROR.getValue();
		}
		return errorCode;
	}

	/**
	 * Compute the SHA1 Algorithm.
	 * 
	 * @param abData
	 *            Data
	 * @return Data computed
	 * @throws GediException
	 */
	@Override
	public byte[] SHA1(byte[] abData) throws GediException {
		MessageDigest crypt;
		byte[] sha1;
		try {
			// A new digest is created on each call; reset just before update has no further
			// effect.
			crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(abData);
			sha1 = crypt.digest();
		} catch (Exception e) {
			throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[SHA1]", e);
		}
		return sha1;
	}

	/**
	 * Compute the AES Algorithm.
	 * 
	 * @param eOperation
	 *            Operation type
	 * @param abKey
	 *            Key
	 * @param abData
	 *            Data which will be encrypted/decrypted
	 * @param abResult
	 *            Data encrypted/decrypted
	 * @return error code
	 */
	public int AES(GEDI_CRYPT_e_Op eOperation, byte[] abKey, byte[] abData,
			byte[] abResult) {

		int errorCode = 0;
		try {
			byte[] baOutput = AES(eOperation, abKey, abData);
			System.arraycopy(baOutput, 0, abResult, 0, baOutput.length);
		} catch (Exception e) {
			logger.error("[AES]", e);
			errorCode = GEDI_e_Ret.CRYPT_ERROR.getValue();
		}
		return errorCode;
	}

	/**
	 * Compute the AES Algorithm.
	 * 
	 * @param eOperation
	 *            Operation type
	 * @param abKey
	 *            Key
	 * @param abData
	 *            Data which will be encrypted/decrypted
	 * @return Data encrypted/decrypted
	 * @throws GediException
	 */
	@Override
	public byte[] AES(GEDI_CRYPT_e_Op eOperation, byte[] abKey, byte[] abData)
			throws GediException {
		byte[] encryptedAES;
		try {
			int mode = 0;
			if (eOperation == GEDI_CRYPT_e_Op.DECRYPTION) {
				mode = Cipher.DECRYPT_MODE;
			} else {
				mode = Cipher.ENCRYPT_MODE;
			}
			String algorithim = "AES";
			// ECB with no padding: the data must be a multiple of 16 bytes, and the key must be
			// 16, 24 or 32 bytes.
			String transform = algorithim + "/ECB/NoPadding";
			Cipher aesCipher;
			aesCipher = Cipher.getInstance(transform);
			// create a key
			SecretKeySpec secretKeySpec = new SecretKeySpec(abKey, algorithim);
			aesCipher.init(mode, secretKeySpec);
			encryptedAES = aesCipher.doFinal(abData);
		} catch (Exception e) {
			throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[AES]", e);
		}
		return encryptedAES;
	}

	/**
	 * Same as AES, using CBC mode when an IV is given.
	 * 
	 * @param eOperation
	 *            Operation type
	 * @param abKey
	 *            Key
	 * @param abIV
	 *            IV
	 * @param abData
	 *            Data
	 * @return Data encrypted/decrypted
	 * @throws GediException
	 */
	@Override
	public byte[] AESN(GEDI_CRYPT_e_Op eOperation, byte[] abKey, byte[] abIV,
			byte[] abData) throws GediException {
		byte[] encryptedAESN;
		String algorithim = "AES";
		IvParameterSpec ivParameterSpec = null;
		// A null IV selects ECB; any IV selects CBC and must be 16 bytes.
		if (abIV == null) {
			algorithim = algorithim + "/ECB";
		} else {
			algorithim = algorithim + "/CBC";
			ivParameterSpec = new IvParameterSpec(abIV);
		}
		algorithim = algorithim + "/NoPadding";
		try {
			SecretKeySpec sKeySpec = new SecretKeySpec(abKey, "AES");
			Cipher aesCipher = null;
			aesCipher = Cipher.getInstance(algorithim);

			if (abIV == null) {
				aesCipher.init((eOperation == GEDI_CRYPT_e_Op.DECRYPTION ? Cipher.DECRYPT_MODE
						: Cipher.ENCRYPT_MODE), sKeySpec);
			} else {
				aesCipher.init((eOperation == GEDI_CRYPT_e_Op.DECRYPTION ? Cipher.DECRYPT_MODE
						: Cipher.ENCRYPT_MODE), sKeySpec, ivParameterSpec);
			}
			encryptedAESN = aesCipher.doFinal(abData);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("[AESN] ", e);
			throw new GediException(GEDI_e_Ret.CRYPT_ERROR, e);
		}
		return encryptedAESN;
	}

	/**
	 * Get Random Data.
	 * 
	 * @param uiLen
	 *            Length to be generated
	 * @return Data generated
	 * @throws GediException
	 */
	@Override
	public byte[] RNG(int uiLen) throws GediException {
		throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
	}

	/**
	 * Get Random Data.
	 * 
	 * @param abResult
	 *            Data buffer to generated
	 * @return Error code
	 */
	public int RNG(byte[] abResult) {
		int errorCode = 0;
		try {
			// RNG(int) always throws, so this always returns its error code.
			byte[] ret = RNG(abResult.length);
			System.arraycopy(ret, 0, abResult, 0, abResult.length);
		} catch (GediException e) {
			errorCode = e.getErrorCode().getValue();
		}
		return errorCode;
	}
}
