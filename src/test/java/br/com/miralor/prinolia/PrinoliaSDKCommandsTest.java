package br.com.miralor.prinolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;

import com.prinolia.sdk.core.BemaCommandSet;
import com.prinolia.sdk.core.Printer;
import com.prinolia.sdk.enums.HAlign;
import com.prinolia.sdk.enums.USBType;
import com.prinolia.sdk.link.UDPClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The host's calls on the SDK wrappers, with the printer played by a TCP peer on 127.0.0.1 at the
 * SDK's port, Robolectric's Bluetooth socket and its USB connection. The SDK's background tasks run
 * when the test says (runAll), so each check reads what one batch of calls sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinoliaSDKCommandsTest.ShadowRfcommDevice.class, PrinoliaSDKCommandsTest.ShadowOpenedUsbManager.class,
		PrinoliaSDKCommandsTest.ShadowUsbPrinterConnection.class})
public class PrinoliaSDKCommandsTest {
	private static final String IP = "127.0.0.1";
	private static final String MAC = "00:11:22:33:44:55";

	private final PausedExecutorService background = new PausedExecutorService();
	private Peer peer;

	@Before
	public void setUp() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(background);
		ShadowUsbPrinterConnection.answer = null;
		ShadowUsbPrinterConnection.busy = false;
		ShadowUsbPrinterConnection.closed = 0;
		peer = new Peer();
	}

	@After
	public void tearDown() throws IOException {
		peer.server.close();
		background.shutdownNow();
	}

	@Test
	public void opensByAddressAndSetsEmulation() throws IOException {
		PrinoliaSDKBemaCommands bema = new PrinoliaSDKBemaCommands();
		bema.CreatePrinter(IP, 2000);
		background.runAll();
		assertEquals("", bema.getExceptionMessage());
		assertArrayEquals(bytes(0x1D, 0xF9, 0x35, 0), peer.take(4));

		PrinoliaSDKPOSCommands pos = new PrinoliaSDKPOSCommands();
		pos.CreatePrinter(MAC, 2000);
		background.runAll();
		assertEquals("", pos.getExceptionMessage());
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
		assertArrayEquals(bytes(0x1D, 0xF9, 0x35, 1), read(shadowOf(socket).getOutputStreamSink(), 4));

		PrinoliaSDKPOSCommands invalid = new PrinoliaSDKPOSCommands();
		invalid.CreatePrinter("300.1.2.3", 2000);
		assertEquals("Printer: invalid channel address.", invalid.getExceptionMessage());
	}

	@Test
	public void printsTextFeedsAndCuts() throws IOException {
		PrinoliaSDKPOSCommands pos = open(new PrinoliaSDKPOSCommands());
		pos.print("ab");
		pos.println("cd");
		pos.setTextFormat(true, false, true, false);
		pos.feedLines(2);
		pos.paperCutPartial();
		background.runAll();
		assertEquals("", pos.getExceptionMessage());
		// bold and the wrapper's "underline" (the SDK's expanded): 0x08 | 0x20
		assertArrayEquals(bytes('a', 'b', 'c', 'd', '\n', 0x1B, 0x21, 0x28, '\n', '\n', 0x1B, 0x6D), peer.take(12));
	}

	@Test
	public void printsBitmapsNarrowAndWide() throws IOException {
		PrinoliaSDKBemaCommands bema = open(new PrinoliaSDKBemaCommands());
		Bitmap gray = Bitmap.createBitmap(16, 30, Bitmap.Config.ARGB_8888);
		gray.eraseColor(Color.rgb(128, 128, 128));
		bema.printImageBitmap(gray, false);
		background.runAll();
		// two 24-dot bands of 16 columns, 3 bytes each, each printed by its line feed; a gray just
		// under half prints nothing
		byte[] plain = peer.take(2 * (5 + 48 + 1));
		assertArrayEquals(bytes(0x1B, 0x2A, 33, 16, 0), Arrays.copyOfRange(plain, 0, 5));
		assertArrayEquals(bytes('\n', 0x1B, 0x2A, 33, 16, 0), Arrays.copyOfRange(plain, 53, 59));
		assertEquals('\n', plain[107]);
		assertEquals(0, setBits(plain, 5, 53) + setBits(plain, 59, 107));

		bema.printImageBitmap(gray, true);
		background.runAll();
		byte[] dithered = peer.take(2 * (5 + 48 + 1));
		int dots = setBits(dithered, 5, 53) + setBits(dithered, 59, 107);
		assertTrue("dots " + dots, dots > 16 * 30 / 3 && dots < 16 * 30 * 2 / 3);

		Bitmap wide = Bitmap.createBitmap(600, 24, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.BLACK);
		bema.printImageBitmap(wide, false);
		background.runAll();
		assertEquals("", bema.getExceptionMessage());
		// fitted to the 570-dot line: 22 rows, one band
		byte[] band = peer.take(5 + 570 * 3 + 1);
		assertArrayEquals(bytes(0x1B, 0x2A, 33, 570 & 0xFF, 570 >> 8), Arrays.copyOfRange(band, 0, 5));
		assertEquals(570 * 22, setBits(band, 5, band.length - 1));
		assertEquals('\n', band[band.length - 1]);
	}

	@Test
	public void printsBarcodeAndQRCode() throws IOException {
		PrinoliaSDKBemaCommands bema = open(new PrinoliaSDKBemaCommands());
		bema.setBarcodeHeight(100);
		bema.setBarcodeWidth(PrinoliaSDKCommands.BarcodeWidth.DOUBLE);
		bema.setPositionHRI(PrinoliaSDKCommands.BarcodePosition.BOTTOM);
		bema.printBarcodeCODE128("12345");
		bema.printQRCode("hello", 4, PrinoliaSDKCommands.QRType.NORMAL, 3);
		bema.printBarcodeCODE128("\u00c71");
		bema.printQRCode("a\u00e7\u00e3o", 4, PrinoliaSDKCommands.QRType.NORMAL, 3);
		background.runAll();
		assertEquals("", bema.getExceptionMessage());
		assertArrayEquals(bytes(0x1D, 0x68, 100, 0x1D, 0x77, 3, 0x1D, 0x48, 2,
				0x1D, 0x6B, 0x49, 5, '1', '2', '3', '4', '5', '\n',
				0x1D, 0x6B, 'Q', 3, 4, 11, 2, 5, 0, 'h', 'e', 'l', 'l', 'o'), peer.take(33));
		// the lengths count the UTF-8 bytes sent, not the characters
		assertArrayEquals(bytes(0x1D, 0x6B, 0x49, 3, 0xC3, 0x87, '1', '\n',
				0x1D, 0x6B, 'Q', 3, 4, 11, 2, 6, 0, 'a', 0xC3, 0xA7, 0xC3, 0xA3, 'o'), peer.take(23));
	}

	@Test
	public void readsStatusFromPeer() throws IOException {
		PrinoliaSDKBemaCommands bema = open(new PrinoliaSDKBemaCommands());
		PrinoliaSDKPOSCommands pos = open(new PrinoliaSDKPOSCommands());
		assertEquals(PrinoliaSDKCommands.Status.OFFLINE, bema.status());

		peer.reply = bytes(0, 0x80, 0, 0, 0x21);
		bema.getStatus();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PrinoliaSDKCommands.Status.ONLINE, bema.status());

		peer.reply = bytes(0, 0, 0, 0x04);
		pos.getStatus();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PrinoliaSDKCommands.Status.POUCO_PAPEL, pos.status());
	}

	@Test
	public void printsEachSymbologyAsABarcode() {
		BemaCommandSet bema = new Printer(IP, 2000L).getBema();
		bema.printBarcodeUPCA("01234567890");
		bema.printBarcodeEAN13("012345678901");
		bema.printBarcodeEAN8("0123456");
		bema.printBarcodeCODE39("AB1");
		bema.printBarcodeITF("1234");
		bema.printBarcodeCODABAR("A12B");
		bema.printBarcodeUPCE("012345");
		bema.printBarcodeISBN("0-306-40615-2");
		bema.printBarcodeMSI("1234");
		bema.printBarcodePLESSEY("12AB");
		background.runAll();
		// GS k, the symbology, the code and its NUL
		expect("\u001Dk\u0000" + "01234567890\u0000\n");
		expect("\u001Dk\u0002" + "012345678901\u0000\n");
		expect("\u001Dk\u0003" + "0123456\u0000\n");
		expect("\u001Dk\u0004" + "AB1\u0000\n");
		expect("\u001Dk\u0005" + "1234\u0000\n");
		expect("\u001Dk\u0006" + "A12B\u0000\n");
		expect("\u001Dk\u0001" + "012345\u0000\n");
		expect("\u001Dk\u0015" + "0306406152\u0000");
		expect("\u001Dk\u0016" + "1234\u0000");
		expect("\u001Dk\u0017" + "12AB\u0000");
	}

	@Test
	public void alignsItalicizesAndSizesPdf417() {
		BemaCommandSet bema = new Printer(IP, 2000L).getBema();
		bema.setHorizontalAlignment(HAlign.CENTER);
		bema.setLeftMargin(2);
		bema.setTextFormat(false, true, false, false, false);
		bema.setTextItalic(false);
		bema.printBarcodePDF417("a\u00e7\u00e3o", 0.25, 0.5, 0, 1);
		background.runAll();
		assertArrayEquals(bytes(0x1B, 'a', 1, 0x1B, 'l', 2, 0x1B, 0x21, 0, 0x1B, '4', 0x1B, '5',
				0x1D, 0x6B, 0x80, 1, 4, 2, 1, 6, 0, 'a', 0xC3, 0xA7, 0xC3, 0xA3, 'o'), peer.take(28));
	}

	@Test
	public void readsOverUsbAndUsbSerialAndCloses() {
		UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		UsbDevice device = usbDevice();
		shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
		List<Object> got = new ArrayList<>();

		// a device that does not answer gives no status, not one made of zeros
		new Printer(usbManager, USBType.USB, 2000L).getBema().getStatus(status -> { got.add(status); return Unit.INSTANCE; });
		new Printer(usbManager, device, USBType.SERIAL, 2000L).getBema().getStatus(status -> { got.add(status); return Unit.INSTANCE; });
		background.runAll();
		// a read of no set length takes what the device answers
		ShadowUsbPrinterConnection.answer = "Model 80".getBytes();
		new Printer(usbManager, USBType.USB, 2000L).getPos().getModel(model -> { got.add(model); return Unit.INSTANCE; });
		new Printer(usbManager, device, USBType.SERIAL, 2000L).getPos().getModel(model -> { got.add(model); return Unit.INSTANCE; });
		background.runAll();
		// a device that takes no data within the timeout
		ShadowUsbPrinterConnection.busy = true;
		new Printer(usbManager, device, USBType.SERIAL, 100L).getBema().getStatus(status -> { got.add(status); return Unit.INSTANCE; });
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(null, null, "Model 80", "Model 80", null), got);
		assertEquals(5, ShadowUsbPrinterConnection.closed);
	}

	@Test
	public void udpSendFailureStaysOnItsTask() {
		// longer than one datagram carries, so the send fails
		UDPClient.Companion.write(new byte[70000], IP, 9100);
		background.runAll();
	}

	@Test
	public void printsOverUsbAndUsbSerial() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		UsbDevice device = usbDevice();
		shadowOf(usbManager).addOrUpdateUsbDevice(device, true);

		new Printer(usbManager, USBType.USB, 2000L).getPos().println("usb");
		background.runAll();
		assertArrayEquals("usb\n".getBytes(), read(shadowOf(ShadowOpenedUsbManager.opened).getOutgoingDataStream(), 4));

		new Printer(usbManager, device, USBType.SERIAL, 2000L).getPos().println("serial");
		background.runAll();
		assertArrayEquals("serial\n".getBytes(), read(shadowOf(ShadowOpenedUsbManager.opened).getOutgoingDataStream(), 7));
	}

	private <T extends PrinoliaSDKCommands> T open(T printer) throws IOException {
		printer.CreatePrinter(IP, 2000);
		background.runAll();
		peer.take(4);
		return printer;
	}

	private static UsbDevice usbDevice() {
		UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
		usbInterface.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
		UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
		configuration.setInterfaces(new UsbInterface[] {usbInterface});
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0B1B, 0x0003, 0, 0, 0, "maker", "printer", "1.0",
				new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "1";
					}
				});
	}

	private void expect(String command) {
		byte[] expected = command.getBytes(StandardCharsets.ISO_8859_1);
		assertArrayEquals(expected, peer.take(expected.length));
	}

	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) result[i] = (byte) values[i];
		return result;
	}

	private static int setBits(byte[] data, int from, int to) {
		int bits = 0;
		for (int i = from; i < to; i++) bits += Integer.bitCount(data[i] & 0xFF);
		return bits;
	}

	private static byte[] read(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		for (int n = 0; n < length; ) n += in.read(data, n, length - n);
		return data;
	}

	/** The printer on the network: keeps what each connection sends and answers it with reply. */
	private static class Peer {
		final ServerSocket server = new ServerSocket();
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		volatile byte[] reply = new byte[0];

		Peer() throws IOException {
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(IP, 9100));
			Thread thread = new Thread(this::serve);
			thread.setDaemon(true);
			thread.start();
		}

		private void serve() {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					socket.getOutputStream().write(reply);
					InputStream in = socket.getInputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) {
						synchronized (received) {
							received.write(buffer, 0, n);
						}
					}
				} catch (IOException e) {
					// closed
				}
			}
		}

		/** The next length bytes received, waiting up to 5 s for them. */
		byte[] take(int length) {
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end) {
				synchronized (received) {
					if (received.size() >= length) {
						byte[] all = received.toByteArray();
						received.reset();
						received.write(all, length, all.length - length);
						return Arrays.copyOf(all, length);
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
			synchronized (received) {
				throw new AssertionError("peer got " + received.size() + " of " + length + " bytes");
			}
		}
	}

	/** Robolectric shadows the secure RFCOMM socket only; the SDK opens the insecure one. */
	@Implements(BluetoothDevice.class)
	public static class ShadowRfcommDevice extends ShadowBluetoothDevice {
		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			return createRfcommSocketToServiceRecord(uuid);
		}
	}

	/**
	 * The printer on the USB connection: answers each IN transfer with answer (none when null), takes no
	 * data within the timeout when busy, and counts the connections closed.
	 */
	@Implements(UsbDeviceConnection.class)
	public static class ShadowUsbPrinterConnection extends ShadowUsbDeviceConnection {
		static volatile byte[] answer;
		static volatile boolean busy;
		static volatile int closed;

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				if (answer == null) return -1;
				int n = Math.min(length, answer.length);
				System.arraycopy(answer, 0, buffer, offset, n);
				return n;
			}
			if (!busy) return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return -1;
		}

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			return bulkTransfer(endpoint, buffer, 0, length, timeout);
		}

		@Implementation
		protected void close() {
			closed++;
		}
	}

	/** Keeps the USB connection opened last, so a test can play the device on it (also the SAT tests'). */
	@Implements(UsbManager.class)
	public static class ShadowOpenedUsbManager extends ShadowUsbManager {
		public static UsbDeviceConnection opened;

		@Implementation
		protected UsbDeviceConnection openDevice(UsbDevice device) {
			return opened = super.openDevice(device);
		}
	}
}
