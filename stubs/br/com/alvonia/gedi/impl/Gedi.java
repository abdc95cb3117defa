/*
 * Stand-in for the terminal's device implementation of the library (impl.Gedi, which comes with the
 * device). A terminal without a card, keys or keypad of its own: CLOCK and CRYPT work in software
 * as the library writes them, the magnetic-card reader, the keypad and the key store hand back what
 * a test or try gives them (swipe, press, SavePlainKey), and the chip, contactless and LED parts
 * answer that the device does not offer them.
 */
package br.com.alvonia.gedi.impl;

import android.app.Activity;
import android.os.Build;

import br.com.alvonia.gedi.CLOCK;
import br.com.alvonia.gedi.CRYPT;
import br.com.alvonia.gedi.GEDI;
import br.com.alvonia.gedi.GediNative;
import br.com.alvonia.gedi.INFO;
import br.com.alvonia.gedi.KBD;
import br.com.alvonia.gedi.KMS;
import br.com.alvonia.gedi.MSR;
import br.com.alvonia.gedi.enums.GEDI_INFO_e_ControlNumber;
import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_EncMode;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYPURPOSE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_KEYTYPE;
import br.com.alvonia.gedi.enums.GEDI_KMS_e_OP;
import br.com.alvonia.gedi.enums.GEDI_MSR_e_Status;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Control;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Data;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_SaveKey;
import br.com.alvonia.gedi.structs.GEDI_MSR_st_LastErrors;
import br.com.alvonia.gedi.structs.GEDI_MSR_st_Tracks;

import java.security.GeneralSecurityException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Gedi extends GEDI {
	private static final int NOT_OFFERED = GEDI_e_Ret.NOT_SUPPORTED.getValue();

	private final CLOCK mClock;
	private final CRYPT mCrypt = new CRYPT() {};
	private final Info mInfo = new Info();
	private final Msr mMsr = new Msr();
	private final Kbd mKbd = new Kbd();
	private final Kms mKms = new Kms();
	private final Smart mSmart = new Smart();
	private final Cl mCl = new Cl();
	private final Led mLed = new Led();
	/** Keys pressed on the keypad, read by KBD.Get and by the PIN capture. */
	private final LinkedBlockingQueue<GEDI_KBD_e_Key> mKeys = new LinkedBlockingQueue<>();
	private final GediNative mNative;

	public Gedi(Activity activity) {
		mClock = new CLOCK(activity) {};
		mNative = GediNative.getInstance(this);
	}

	/**
	 * The version of the native library the device runs on.
	 */
	@Override
	public String VersionGet() {
		int[] major = new int[1], minor = new int[1], release = new int[1], build = new int[1];
		mNative.VersionGet(major, minor, release, build);
		return major[0] + "." + minor[0] + "." + release[0] + "." + build[0];
	}

	public INFO getINFO() { return mInfo; }
	public MSR getMSR() { return mMsr; }
	public Smart getSMART() { return mSmart; }
	public CLOCK getCLOCK() { return mClock; }
	public Cl getCL() { return mCl; }
	public KMS getKMS() { return mKms; }
	public KBD getKBD() { return mKbd; }
	public CRYPT getCRYPT() { return mCrypt; }
	public Led getLED() { return mLed; }

	/** A card swiped through the reader; a missing track reads as empty. */
	public void swipe(byte[] abTk1, byte[] abTk2, byte[] abTk3) {
		GEDI_MSR_st_Tracks tracks = new GEDI_MSR_st_Tracks();
		tracks.abTk1Buf = abTk1 == null ? new byte[0] : abTk1;
		tracks.abTk2Buf = abTk2 == null ? new byte[0] : abTk2;
		tracks.abTk3Buf = abTk3 == null ? new byte[0] : abTk3;
		mMsr.mSwiped = tracks;
	}

	/** Keys pressed on the keypad. */
	public void press(GEDI_KBD_e_Key... keys) {
		for (GEDI_KBD_e_Key key : keys) {
			mKeys.add(key);
		}
	}

	/** The next key pressed within timeout ms, or null. */
	private GEDI_KBD_e_Key nextKey(long timeout) {
		try {
			return mKeys.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Control numbers kept in memory; firmware version is the Android build's. */
	class Info extends INFO {
		private final Map<GEDI_INFO_e_ControlNumber, String> mControlNumbers = new EnumMap<>(GEDI_INFO_e_ControlNumber.class);

		@Override
		public synchronized String ControlNumberGet(GEDI_INFO_e_ControlNumber eType) {
			return mControlNumbers.get(eType);
		}

		@Override
		public synchronized void ControlNumberSet(GEDI_INFO_e_ControlNumber eType, String sControlNumberValue) {
			mControlNumbers.put(eType, sControlNumberValue);
		}

		@Override
		public String FirmwareVersionGet() {
			return Build.DISPLAY;
		}
	}

	/** Reads the card last swiped, once; no card reads as null. */
	class Msr extends MSR {
		volatile GEDI_MSR_st_Tracks mSwiped;
		private final GEDI_MSR_st_LastErrors mLastErrors = new GEDI_MSR_st_LastErrors();

		Msr() {
			status(null);
		}

		@Override
		public synchronized GEDI_MSR_st_Tracks Read() {
			GEDI_MSR_st_Tracks tracks = mSwiped;
			mSwiped = null;
			status(tracks);
			return tracks;
		}

		@Override
		public synchronized GEDI_MSR_st_LastErrors LastErrorGet() {
			return mLastErrors;
		}

		private void status(GEDI_MSR_st_Tracks tracks) {
			mLastErrors.peTk1Err = trackStatus(tracks == null ? null : tracks.abTk1Buf);
			mLastErrors.peTk2Err = trackStatus(tracks == null ? null : tracks.abTk2Buf);
			mLastErrors.peTk3Err = trackStatus(tracks == null ? null : tracks.abTk3Buf);
		}

		private GEDI_MSR_e_Status trackStatus(byte[] track) {
			return track != null && track.length > 0 ? GEDI_MSR_e_Status.SUCCESS : GEDI_MSR_e_Status.NO_DATA;
		}
	}

	/** Keypad: the next pressed key within the timeout (ms), KEY_NONE when none comes. */
	class Kbd extends KBD {
		@Override
		public GEDI_KBD_e_Key Get(int uiTimeout, boolean boClearBuffer) {
			if (boClearBuffer) {
				mKeys.clear();
			}
			GEDI_KBD_e_Key key = nextKey(uiTimeout);
			return key == null ? GEDI_KBD_e_Key.KEY_NONE : key;
		}
	}

	/** Key store in memory; EncryptData uses the stored DATA key of the type and index. */
	class Kms extends KMS {
		private final Map<String, GEDI_KMS_st_SaveKey> mKeyStore = new HashMap<>();

		private String slot(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) {
			return eKeyType + "/" + eKeyPurpose + "/" + uiKeyIndex;
		}

		private synchronized GEDI_KMS_st_SaveKey key(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException {
			GEDI_KMS_st_SaveKey key = mKeyStore.get(slot(eKeyType, eKeyPurpose, uiKeyIndex));
			if (key == null) {
				throw new GediException(GEDI_e_Ret.KMS_ERROR, "no key " + slot(eKeyType, eKeyPurpose, uiKeyIndex), null);
			}
			return key;
		}

		@Override
		public synchronized void SavePlainKey(GEDI_KMS_st_SaveKey pstParameters) {
			mKeyStore.put(slot(pstParameters.eKeyType, pstParameters.eKeyPurpose, pstParameters.uiKeyIndex), pstParameters);
		}

		@Override
		public synchronized boolean KeyPresenceTest(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) {
			return mKeyStore.containsKey(slot(eKeyType, eKeyPurpose, uiKeyIndex));
		}

		@Override
		public byte[] DUKPTKSNGet(GEDI_KMS_e_KEYTYPE eKeyType, GEDI_KMS_e_KEYPURPOSE eKeyPurpose, int uiKeyIndex) throws GediException {
			return key(eKeyType, eKeyPurpose, uiKeyIndex).abKSN;
		}

		@Override
		public synchronized void Reset() {
			mKeyStore.clear();
		}

		@Override
		public GEDI_KMS_st_Data EncryptData(GEDI_KMS_st_Data pstData) throws GediException {
			GEDI_KMS_st_SaveKey key = key(pstData.eKeyType, GEDI_KMS_e_KEYPURPOSE.DATA, pstData.uiKeyIndex);
			String algorithm;
			switch (pstData.eKeyType) {
			case DES:
			case DUKPT_DES:
				algorithm = "DES";
				break;
			case TDES:
			case DUKPT_TDES:
				algorithm = "DESede";
				break;
			case AES:
				algorithm = "AES";
				break;
			default:
				throw new GediException(NOT_OFFERED);
			}
			boolean cbc = pstData.eMode == GEDI_KMS_e_EncMode.CBC;
			int mode = pstData.eOperation == GEDI_KMS_e_OP.DECRYPT ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
			try {
				Cipher cipher = Cipher.getInstance(algorithm + (cbc ? "/CBC" : "/ECB") + "/NoPadding");
				SecretKeySpec keySpec = new SecretKeySpec(key.abKey, algorithm);
				if (cbc) {
					cipher.init(mode, keySpec, new IvParameterSpec(pstData.abICV));
				} else {
					cipher.init(mode, keySpec);
				}
				pstData.abOutput = cipher.doFinal(pstData.abInput);
			} catch (GeneralSecurityException e) {
				throw new GediException(GEDI_e_Ret.KMS_ERROR, "[EncryptData]", e);
			}
			pstData.abKSN = key.abKSN;
			return pstData;
		}

		/**
		 * PIN entry on the keypad: each key goes to cb.onKeyPress; digits up to maxPINLen, CLEAR
		 * restarts, ENTER ends once minPINLen digits (or none, with nullPIN) are in; CANCEL, a
		 * cancel from cb or a timeout (ms) gives KMS_ERROR.
		 */
		@Override
		public int CapturePIN(int globalTimeout, int eventTimeout, int minPINLen, int maxPINLen, boolean nullPIN,
				GEDI_KMS_st_Control.Callbacks cb, boolean plainTextPIN, byte[] clearPIN, int[] clearPINLen) {
			StringBuilder pin = new StringBuilder();
			long end = System.currentTimeMillis() + globalTimeout;
			while (!cb.testCancel()) {
				GEDI_KBD_e_Key key = nextKey(Math.min(eventTimeout, end - System.currentTimeMillis()));
				if (key == null) {
					break;
				}
				cb.onKeyPress(key);
				int digit = key.getValue() - GEDI_KBD_e_Key.KEY_NUM0.getValue();
				if (key == GEDI_KBD_e_Key.KEY_CANCEL) {
					break;
				} else if (digit >= 0 && digit <= 9) {
					if (pin.length() < maxPINLen) {
						pin.append(digit);
					}
				} else if (key == GEDI_KBD_e_Key.KEY_CLEAR) {
					pin.setLength(0);
				} else if (key == GEDI_KBD_e_Key.KEY_ENTER && (pin.length() >= minPINLen || (nullPIN && pin.length() == 0))) {
					if (plainTextPIN) {
						byte[] abPIN = pin.toString().getBytes();
						System.arraycopy(abPIN, 0, clearPIN, 0, abPIN.length);
						clearPINLen[0] = abPIN.length;
					}
					return GEDI_e_Ret.OK.getValue();
				}
			}
			return GEDI_e_Ret.KMS_ERROR.getValue();
		}
	}

	/** Chip-card reader: this terminal has none. */
	public static class Smart {
		public int PowerOff(int slot) { return NOT_OFFERED; }
		public int Status(int slot, int[] statusMask) { return NOT_OFFERED; }
		public int ResetEMV(int slot, int volt, byte[] atr, int[] atrLen, int[] cardType) { return NOT_OFFERED; }
		public int WarmResetEMV(int slot, int volt, byte[] atr, int[] atrLen, int[] cardType) { return NOT_OFFERED; }
		public int SendAPDU(int slot, byte[] sBuf, int slen, byte[] rBuf, int[] rLen) { return NOT_OFFERED; }
	}

	/** Contactless reader: this terminal has none. */
	public static class Cl {
		public void PowerOn() throws GediException { throw new GediException(NOT_OFFERED); }
		public void PowerOff() throws GediException { throw new GediException(NOT_OFFERED); }
		public int SendAPDU(byte[] sBuf, int sLen, byte[] rBuf, int[] rLen) { return NOT_OFFERED; }
		public void ISO_Polling(int timeout) throws GediException { throw new GediException(NOT_OFFERED); }
		public int ResetEMV(byte[] atr, int[] atrLength) { return NOT_OFFERED; }
	}

	/** LEDs: this terminal has none. */
	public static class Led {
		public int Set(int eLED, byte boOnOff) { return NOT_OFFERED; }
	}
}
