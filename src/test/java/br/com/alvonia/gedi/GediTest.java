package br.com.alvonia.gedi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Build;

import br.com.alvonia.gedi.enums.GEDI_CRYPT_e_Op;
import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;
import br.com.alvonia.gedi.enums.GEDI_MSR_e_Status;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.impl.Gedi;
import br.com.alvonia.gedi.interfaces.IGEDI;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays the host (GEDI.init/getInstance) and the native gedi library, which calls GediNative's
 * methods; the stand-in device is given the swiped card and the pressed keys.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = GediTest.ShadowSetTime.class)
public class GediTest {

	/** Keeps the time AlarmManager.setTime is given. */
	@Implements(AlarmManager.class)
	public static class ShadowSetTime extends ShadowAlarmManager {
		static long millis;

		@Implementation
		protected void setTime(long millis) {
			ShadowSetTime.millis = millis;
		}
	}

	private static final int OK = GEDI_e_Ret.OK.getValue();

	private static byte[] hex(String s) {
		byte[] b = new BigInteger("10" + s, 16).toByteArray();
		return Arrays.copyOfRange(b, 1, b.length);
	}

	private Gedi gedi() {
		return (Gedi) GEDI.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private GediNative bridge() {
		return GediNative.getInstance(gedi());
	}

	/** Runs first (NAME_ASCENDING), so init is what creates the instance. */
	@Test
	public void begin() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GEDI.init(activity);
		IGEDI gedi = null;
		for (int i = 0; i < 200 && (gedi = GEDI.getInstance()) == null; i++) {
			Thread.sleep(10);
		}
		assertSame(gedi, GEDI.getInstance(activity));
		int[] major = {-1}, minor = {-1}, release = {-1};
		long[] build = {-1};
		assertEquals(OK, GediNative.getInstance((Gedi) gedi).VersionGet(major, minor, release, build));
		assertEquals("1.0.0.1", major[0] + "." + minor[0] + "." + release[0] + "." + build[0]);
	}

	/** The host's getInstance(activity) takes the lock before init's thread: that thread keeps its instance. */
	@Test
	public void getInstanceBeforeInitThreadKeepsOneInstance() throws Exception {
		Field instance = GEDI.class.getDeclaredField("mGedi"), called = GEDI.class.getDeclaredField("mInitAlreadyCalled"),
				lock = GEDI.class.getDeclaredField("mLock");
		instance.setAccessible(true);
		called.setAccessible(true);
		lock.setAccessible(true);
		Object kept = instance.get(null);
		instance.set(null, null);
		called.set(null, false);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			IGEDI first;
			synchronized (lock.get(null)) {
				GEDI.init(activity);
				first = GEDI.getInstance(activity);
			}
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t)) {
					t.join(2000);
				}
			}
			assertSame(first, GEDI.getInstance());
		} finally {
			instance.set(null, kept);
		}
	}

	@Test
	public void clock() {
		GediNative bridge = bridge();
		byte[] y = {0}, mo = {0}, d = {0}, h = {0}, mi = {0}, s = {0}, dow = {0};
		assertEquals(OK, bridge.CLOCK_RTCGet(y, mo, d, h, mi, s, dow));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) - 2000, y[0]);
		assertEquals(now.get(Calendar.MONTH) + 1, mo[0]);
		assertEquals(now.get(Calendar.DAY_OF_WEEK) - 1, dow[0]);

		assertEquals(OK, bridge.CLOCK_RTCSet((byte) 30, (byte) 12, (byte) 24, (byte) 23, (byte) 58, (byte) 7, (byte) 2));
		Calendar set = Calendar.getInstance();
		set.setTimeInMillis(ShadowSetTime.millis);
		assertEquals(2030, set.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, set.get(Calendar.MONTH));
		assertEquals(24, set.get(Calendar.DAY_OF_MONTH));
		assertEquals(58, set.get(Calendar.MINUTE));

		assertEquals(GEDI_e_Ret.CLOCK_ERROR.getValue(), new CLOCK() {}.RTCSet((byte) 30, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
	}

	@Test
	public void crypt() throws Exception {
		GediNative bridge = bridge();
		byte[] digest = new byte[20];
		assertEquals(OK, bridge.CRYPT_SHA1("abc".getBytes(), digest));
		assertArrayEquals(hex("A9993E364706816ABA3E25717850C26C9CD0D89D"), digest);

		byte[] des = new byte[8];
		assertEquals(OK, bridge.CRYPT_DES(0 /* ENCRYPTION */, hex("133457799BBCDFF1"), hex("0123456789ABCDEF"), des));
		assertArrayEquals(hex("85E813540F0AB405"), des);
		byte[] tdes = new byte[8];
		assertEquals(OK, bridge.CRYPT_DES(1 /* DECRYPTION */, hex("133457799BBCDFF1133457799BBCDFF1133457799BBCDFF1"), des, tdes));
		assertArrayEquals(hex("0123456789ABCDEF"), tdes);

		CRYPT crypt = gedi().getCRYPT();
		byte[] aes = hex("69C4E0D86A7B0430D8CDB78070B4C55A");
		assertArrayEquals(aes, crypt.AES(GEDI_CRYPT_e_Op.ENCRYPTION, hex("000102030405060708090A0B0C0D0E0F"), hex("00112233445566778899AABBCCDDEEFF")));
		assertArrayEquals(hex("6BC1BEE22E409F96E93D7E117393172A"), crypt.AESN(GEDI_CRYPT_e_Op.DECRYPTION, hex("2B7E151628AED2A6ABF7158809CF4F3C"),
				hex("000102030405060708090A0B0C0D0E0F"), hex("7649ABAC8119B246CEE98E9B12E9197D")));

		byte[] rsa = new byte[2];
		assertEquals(OK, bridge.CRYPT_RSA(hex("0CA1"), hex("11"), hex("41"), rsa));
		assertArrayEquals(hex("0AE6"), rsa);

		assertEquals(GEDI_e_Ret.CRYPT_ERROR.getValue(), bridge.CRYPT_DES(0, hex("1334577999"), hex("0123456789ABCDEF"), des));
		assertEquals(GEDI_e_Ret.NOT_SUPPORTED.getValue(), bridge.CRYPT_RNG(new byte[8]));
	}

	@Test
	public void magneticCard() {
		GediNative bridge = bridge();
		byte[] t1 = new byte[79], t2 = new byte[40], t3 = new byte[107];
		int[] l1 = {0}, l2 = {0}, l3 = {0};
		assertEquals(GEDI_e_Ret.MSR_NO_SWIPE.getValue(), bridge.MSR_Read(t1, l1, t2, l2, t3, l3));

		gedi().swipe("B4000001234567899^CLIENTE/TESTE^30121010000".getBytes(), "4000001234567899=30121010000".getBytes(), null);
		assertEquals(OK, bridge.MSR_Read(t1, l1, t2, l2, t3, l3));
		assertEquals("B4000001234567899^CLIENTE/TESTE^30121010000", new String(t1, 0, l1[0]));
		assertEquals("4000001234567899=30121010000", new String(t2, 0, l2[0]));
		assertEquals(0, l3[0]);

		int[] e1 = {-1}, e2 = {-1}, e3 = {-1};
		assertEquals(OK, bridge.MSR_LastErrorGet(e1, e2, e3));
		assertEquals(GEDI_MSR_e_Status.SUCCESS.getValue(), e2[0]);
		assertEquals(GEDI_MSR_e_Status.NO_DATA.getValue(), e3[0]);
	}

	@Test
	public void keysAndPin() {
		GediNative bridge = bridge();
		byte[] desKey = hex("133457799BBCDFF1");
		assertEquals(2, bridge.KMS_KeyPresenceTest(KMS.KEYTYPE_DES, KMS.KEYPURPOSE_DATA, 3));
		assertEquals(OK, bridge.KMS_SavePlainKey(KMS.KEYTYPE_DES, KMS.KEYPURPOSE_DATA, 3, desKey, null));
		assertEquals(OK, bridge.KMS_KeyPresenceTest(KMS.KEYTYPE_DES, KMS.KEYPURPOSE_DATA, 3));

		byte[] ksn = hex("FFFF9876543210E00001"), ksnOut = new byte[10];
		assertEquals(OK, bridge.KMS_SavePlainKey(KMS.KEYTYPE_DUKPT_DES, KMS.KEYPURPOSE_DATA, 1, desKey, ksn));
		assertEquals(OK, bridge.KMS_DUKPTKSNGet(KMS.KEYTYPE_DUKPT_DES, KMS.KEYPURPOSE_DATA, 1, ksnOut));
		assertArrayEquals(ksn, ksnOut);

		byte[] out = new byte[8];
		int[] outLen = {0};
		assertEquals(OK, bridge.KMS_EncryptData(KMS.OP_ENCRYPT, KMS.KEYTYPE_DES, 3, 0, null, null, hex("0123456789ABCDEF"), out, outLen, null));
		assertArrayEquals(hex("85E813540F0AB405"), out);

		final List<Integer> keys = new ArrayList<>();
		GediNative library = new GediNative(gedi()) {
			@Override
			public void onKeyPress(int key) {
				keys.add(key);
			}
		};
		gedi().press(GEDI_KBD_e_Key.KEY_NUM1, GEDI_KBD_e_Key.KEY_NUM9, GEDI_KBD_e_Key.KEY_NUM0, GEDI_KBD_e_Key.KEY_NUM4, GEDI_KBD_e_Key.KEY_ENTER);
		byte[] pin = new byte[12];
		int[] pinLen = {0};
		assertEquals(OK, library.KMS_CapturePIN(5000, 1000, 4, 12, false, true, pin, pinLen));
		assertEquals("1904", new String(pin, 0, pinLen[0]));
		assertEquals(Arrays.asList(KBD.KEY_NUM1, KBD.KEY_NUM9, KBD.KEY_NUM0, KBD.KEY_NUM4, KBD.KEY_ENTER), keys);

		assertEquals(GEDI_e_Ret.NOT_SUPPORTED.getValue(), bridge.KMS_GetPINBlock(KMS.KEYTYPE_DES, 3, null, 0, "4000001234567899", new byte[8], null));
	}

	@Test
	public void infoAndKeyboard() {
		GediNative bridge = bridge();
		assertEquals(OK, bridge.INFO_ControlNumberSet(0, "PDV0042".getBytes()));
		byte[] value = new byte[7];
		assertEquals(OK, bridge.INFO_ControlNumberGet(0, value));
		assertEquals("PDV0042", new String(value));
		assertEquals(GEDI_e_Ret.INFO_ERROR.getValue(), bridge.INFO_ControlNumberGet(99, value));

		byte[] version = new byte[22];
		assertEquals(OK, bridge.INFO_FirmwareVersionGet(version));
		String firmware = Build.DISPLAY.substring(0, Math.min(21, Build.DISPLAY.length()));
		assertEquals(firmware, new String(version, 0, firmware.length()));
		assertEquals(0, version[firmware.length()]);

		gedi().press(GEDI_KBD_e_Key.KEY_NUM5);
		int[] key = {0};
		assertEquals(OK, bridge.KBD_Get(key, 100, false));
		assertEquals(KBD.KEY_NUM5, key[0]);
	}
}
