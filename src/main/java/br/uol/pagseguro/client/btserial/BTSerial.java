package br.uol.pagseguro.client.btserial;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Process-wide serial bridge over one Bluetooth RFCOMM socket. Public static entry points return
 * TRUE (1), FALSE (0) or a negative ERROR_ code, and all state lives in the single instance
 * guarded by LOCK.
 */
@SuppressWarnings("unused")
public final class BTSerial {
	/**
	 * SimpleDateFormat is not thread-safe, so sharing this static instance is only sound while
	 * callers hold LOCK.
	 */
	private static final SimpleDateFormat LOG_DATE_FORMATTER = new SimpleDateFormat("[HH:mm:ss.SSS]", Locale.US);
	private static final String[] DEFAULT_DEVICE_PREFIXES = new String[] {"PAX-", "MOBI", "PRO-", "W+-", "W-"};

	/**
	 * Serial Port Profile service UUID, the one used when connecting to the device by service
	 * record.
	 */
	private static final String DEFAULT_UUID = "00001101-0000-1000-8000-00805f9b34fb";
	private static final String LOG_TAG = "PlugPOS";
	private static final String MEDIATEK_SOCKET_HANDLE_FIELD_NAME = "mFdHandle";
	private static final long WAIT_ADAPTER = 2000;
	private static final int POLLING_GAP = 20;
	/**
	 * Value written into the socket handle field before closing a previous socket on devices that
	 * expose that field.
	 */
	private static final int MEDIATEK_SOCKET_CONNECTION_RESET_VALUE = 32768;
	private static final int FALSE = 0;
	private static final int TRUE = 1;

	public static int ERROR_ADAPTER_NULL = -2022;
	public static int ERROR_DEVICE_NULL = -2023;
	public static int ERROR_RFCOMMSOCK = -2024;
	public static int ERROR_SOCKET_FALLBACK = -2025;
	public static int ERROR_CLOSE = -2026;
	public static int ERROR_BT_CONN = -2027;
	public static int ERROR_CREATE_SOCK = -2028;
	public static int ERROR_SOCK_NULL = -2029;
	public static int ERROR_OUT_SOCK = -2030;
	public static int ERROR_IN_SOCK = -2031;
	public static int ERROR_CLOSE_SOCK = -2032;
	public static int ERROR_GET_TO = -2033;
	public static int ERROR_IO_EXCEPT = -2034;
	public static int ERROR_INT_EXCEPT = -2035;
	public static int ERROR_WRITE_EXCEPT = -2036;
	public static int ERROR_FLUSH_EXCEPT = -2037;
	public static int ERROR_OUTSTREAM_NULL = -2038;
	
	private static final Object LOCK = new Object();
	
	private static BTSerial sInstance = null;
	
	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;
	private BluetoothSocket mSocket = null;
	private boolean mLooperReady = false;
	private String mMacAddress = null;
	
	private BTSerial() {
		this.mMacAddress = null;
	}
	
	/**
	 * Double-checked creation without a volatile field, so another thread may see the instance
	 * before its fields are published. Callers that mutate state still go through LOCK.
	 */
	public static final BTSerial getInstance() {
		if (sInstance == null) {
			synchronized (LOCK) {
				if (sInstance == null) {
					sInstance = new BTSerial();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Always leaves sInstance null, even when discard throws, so the next getInstance starts clean
	 * but loses any MAC address set earlier.
	 */
	private static final void releaseInstance() {
		synchronized (LOCK) {
			if (sInstance != null) {
				try {
					sInstance.discard();
				} catch (Exception e) {
					logException(e, "Release | Error while releasing BTSerial instance");
				}
			}
			sInstance = null;
		}
	}

	/**
	 * Drops whatever is buffered right now, not data still in flight. Returns FALSE if no
	 * connection is open.
	 */
	public static int ClearSerial() {
		synchronized (LOCK) {
			try {
				BTSerial bt = BTSerial.getInstance();
				long skipped = 0;
				if (bt.mInputStream == null) {
					log("Clear serial | InputStream null");
					return FALSE;
				}
				// available() is sampled twice, so bytes arriving between the log and the skip are
				// also skipped.
				log("Clear serial | Available: %d", bt.mInputStream.available());
				skipped = bt.mInputStream.skip(bt.mInputStream.available());
				log("Clear serial | Release skipped: %d", skipped);
			} catch (IOException e) {
				logException(e, "Clear serial | I/O exception");
				return FALSE;
			}

			return TRUE;
		}
	}

	/**
	 * Returns FALSE (0) on success, not TRUE, because result starts at FALSE and only error codes
	 * overwrite it.
	 */
	public static int SerialPortOpen() {
		// Used for result condition
		int result = FALSE;

		synchronized (LOCK) {
			log("Connection open");
			BTSerial bt = BTSerial.getInstance();

			// Get bluetooth adapter
			BluetoothAdapter adapter = bt.getDefaultBluetoothAdapter();
			
			// If adapter is null, return an error to indicate that method could
			// not execute
			if (adapter == null) {
				log("Connection open | Bluetooth adapter reference is null");
				return ERROR_ADAPTER_NULL;
			}

			// Check if adapter is enabled
			if (!adapter.isEnabled()) {
				// Enable adapter
				log("Connection open | Bluetooth adapter is disabled");
				// Blocks for WAIT_ADAPTER (2 s) while holding LOCK. The adapter may still be off
				// afterwards, and the flow continues anyway.
				bt.enableBluetoothAdapter(adapter);
				log("Connection open | Bluetooth adapter enabled: %s", adapter.isEnabled());
			}
			
			// Get device to use
			BluetoothDevice btDevice = bt.getDeviceToUse(adapter, bt.mMacAddress);

			// If null, stop connection opening and indicate to client that
			// method finished with a not found device
			if (btDevice == null) {
				log("Connection open | No bluetooth device found");
				return ERROR_DEVICE_NULL;
			}

			// If got a bluetooth device, use it.
			log("Connection open | Device to use: %s (%s)", btDevice.getName(), btDevice.getAddress());

			// Release previous streams
			bt.discardStreams();

			// Release previous connection
			if (bt.mSocket != null) {
				// Old streams and socket are closed before a new socket replaces mSocket, so
				// nothing from the previous connection stays reachable.
				bt.closeConnection(bt.mSocket);
			}

			// If did not find a existent problem, proceed
			if (result == FALSE) {
				// Create default socket
				bt.mSocket = bt.createDefaultSocket(btDevice);

				// Try to connect to device
				try {
					// Try to connect to bluetooth device
					bt.connectSocket(bt.mSocket);
				} catch (Exception e) {
					// Socket connection failed. Try to use fallback socket
					logException(e, "Connection open | Could not connect to default bluetooth socket");
					
					// Create fallback socket
					log("Connection open | Creating fallback bluetooth socket");
					// Runs when the default socket is null or its connect fails.
					bt.mSocket = bt.createFallbackSocket(btDevice);
					
					// If could create fallback socket...
					if (bt.mSocket != null) {
						// Connect...
						try {
							bt.mSocket.connect();
							log("Connection open | Connected to fallback bluetooth socket");
						} catch (IOException e1) {
							// Catch to not crash and close connection
							logException(e, "Connection open | Could not create fallback bluetooth socket");

							// If could not connect with fallback socket, close
							// connection
							try {
								// The closed socket is dropped, so open reports an error rather
								// than building streams on it.
								bt.mSocket.close();
								bt.mSocket = null;
							} catch (IOException e2) {
								logException(e, "Connection open | Could not close socket");
								// Update result code indicating that closing
								// the socket failed
								result = ERROR_CLOSE;
							}
						}

						// If socket is still null and no error was designated,
						// define that error
						if (bt.mSocket == null && result == FALSE) {
							// Update resultCode only if result still normal
							result = ERROR_CREATE_SOCK;
						}
					} else {
						// Invalid socket (has to have a socket to use)
						result = ERROR_BT_CONN;
					}
				}

				// If socket is null yet and no error was defined, set new error
				if (bt.mSocket == null && result == FALSE) {
					// Reached when the default socket could not be created and connect threw
					// before the fallback was tried.
					log("Connection open | Could not create Rfcomm socket");
					// Invalid RFComm socket?
					result = ERROR_RFCOMMSOCK;
				}
			}

			// Still remaining no error codes? Create streams then, else
			// report a null socket
			if (result == FALSE) {
				// A stream failure is reported as a null socket too.
				result = bt.createSocketStreams(bt.mSocket);
			} else {
				// Any error is reported as a null socket
				result = ERROR_SOCK_NULL;
			}
			
			return result;
		}
	}

	private int createSocketStreams(BluetoothSocket socket) {
		try {
			this.mInputStream = socket.getInputStream();
			this.mOutputStream = socket.getOutputStream();
		} catch (IOException e) {
			logException(e, "Could not create socket stream references");
			return ERROR_SOCK_NULL;
		}
		return FALSE;
	}

	/**
	 * Returns TRUE once connected; a connection error is logged and thrown to the caller, which
	 * then tries the fallback socket.
	 */
	private int connectSocket(BluetoothSocket socket) throws IOException {
		try {
			socket.connect();
		} catch (IOException e) {
			logException(e, "Connection open | I/O error while opening socket connection");
			throw e;
		}

		return TRUE;
	}

	private BluetoothSocket createDefaultSocket(BluetoothDevice device) {
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(UUID.fromString(DEFAULT_UUID));
		} catch (IOException e) {
			logException(e, "Error while creating default bluetooth socket");
		}

		return socket;
	}

	private BluetoothSocket createFallbackSocket(BluetoothDevice device) {
		BluetoothSocket socket = null;
		try {
			Method m = device.getClass().getMethod("createRfcommSocket", new Class[] {Integer.TYPE});
			// Channel 1 bypasses the SDP lookup used by createDefaultSocket.
			socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
		} catch (Exception e) {
			logException(e, "Couldn't establish bluetooth fallback socket connection");
		} 

		return socket;
	}
	
	/**
	 * Closes output first, then input, then the socket, stopping at the first failure. The
	 * instance is released either way, keeping the address set for the next open. discardSocket
	 * returns FALSE (0) on a clean close, so a full success yields 0.
	 */
	public static int SerialPortClose() {
		int result = FALSE;
		synchronized (LOCK) {
			log("Connection close");
			BTSerial bt = BTSerial.getInstance();
			if (bt.mOutputStream != null) {
				result = bt.discardOutputStream();
				if (result == TRUE) {
					result = bt.discardInputStream();
				}
				if (result == TRUE) {
					result = bt.discardSocket();
				}
				log("Connection close | Closed");
			} else {
				log("Connection close | Connection not opened");
				result = TRUE;
			}
			releaseInstance();
			BTSerial.getInstance().mMacAddress = bt.mMacAddress;
		}
		return result;
	}

	/**
	 * Holds LOCK for up to piTimeout ms, blocking writes meanwhile. Returns bytes read, or
	 * ERROR_GET_TO on timeout. A zero or negative timeout returns ERROR_GET_TO without reading, and
	 * a read with no connection open returns ERROR_SOCK_NULL.
	 */
	public static int SerialPortRead(byte[] buffer, final int size, int piTimeout) {
		synchronized (LOCK) {
			// Absolute deadline. With piTimeout 500 the loop polls roughly every 20 ms for at most
			// about 25 rounds.
			final long timeout = System.currentTimeMillis() + piTimeout;
			int bytesAvailableLength;
			int bytesRead;

			Log.i("PlugPOS2", String.format("Timeout: %d", Integer.valueOf(piTimeout)));

			// Get current instance
			BTSerial bt = BTSerial.getInstance();
			if (bt.mInputStream == null) {
				log("Connection read | InputStream null");
				return ERROR_SOCK_NULL;
			}

			// Poll until data arrives or the time limit is reached
			while (System.currentTimeMillis() < timeout) {
				try {
					// Capture available data for reading
					bytesAvailableLength = bt.mInputStream.available();
					log("Connection read | Data available: %s", (bytesAvailableLength > 0));

					// No data yet: sleep thread in POLLING_GAP milliseconds and poll again
					if (bytesAvailableLength <= 0) {
						Thread.sleep(POLLING_GAP);
						continue;
					}

					log("Connection read | Reading");
					// Read data from buffer...
					bytesRead = bt.mInputStream.read(buffer, 0, size);
					log("Connection read | %d bytes read", bytesRead);
					return bytesRead;
				} catch (IOException e) {
					// I/O errors and interrupts are logged and polling continues until the
					// deadline. The interrupt flag is not restored.
					logException(e, "Connection read | I/O Exception");
				} catch (InterruptedException e) {
					logException(e, "Connection read | Thread interrupted");
				}
			}

			if (System.currentTimeMillis() > timeout) {
				log("Connection read | Timed out");
			}

			return ERROR_GET_TO;
		}
	}

	/**
	 * Returns size on success. A flush failure overrides a successful write result with
	 * ERROR_FLUSH_EXCEPT.
	 */
	public static int SerialPortWrite(byte[] block, int size) {
		synchronized (LOCK) {
			log("Connection write");
			int result = 0;
			BTSerial bt = BTSerial.getInstance();
			if (bt.mOutputStream != null) {
				try {
					bt.mOutputStream.write(block, 0, size);
					result = size;
					log(String.format("Connection write | Bytes sent: %d", size));
				} catch (IOException e) {
					result = ERROR_WRITE_EXCEPT;
					logException(e, "Connection write | I/O write exception");
				}

				try {
					bt.mOutputStream.flush();
				} catch (IOException e) {
					result = ERROR_FLUSH_EXCEPT;
					logException(e, "Connection write | I/O flush exception");
				}
			} else {
				log("Connection write | OutputStream null");
				result = ERROR_OUTSTREAM_NULL;
			}
			return result;
		}
	}

	private static final String getLogLinePrefix() {
		// Only the formatter object is formatted and the time argument is unused, so this does not
		// yield a timestamp.
		return String.format("%s ", LOG_DATE_FORMATTER, Calendar.getInstance().getTime());
	}

	/**
	 * Parameters are passed through String.format, so messages containing a literal '%' need
	 * params or must escape it.
	 */
	private static final void log(String message, Object... params) {
		if (LogAndroid.DEBUG) {
			Log.i(LOG_TAG, String.format(message, params));
		}
	}

	private static final void logException(Throwable throwable, String message, Object... params) {
		if (LogAndroid.DEBUG) {
			Log.e(LOG_TAG, String.format(message, params), throwable);
		}
	}

	private static final void logException(Throwable throwable) {
		if (LogAndroid.DEBUG) {
			Log.e(LOG_TAG, throwable.getMessage(), throwable);
		}
	}

	/**
	 * Releasing first closes any open connection. The new address or name applies from the next
	 * SerialPortOpen.
	 */
	public static void setMacAddress(String macAddress) {
		synchronized (LOCK) {
			releaseInstance();
			BTSerial.getInstance().mMacAddress = macAddress;
		}
	}

	private void enableBluetoothAdapter(BluetoothAdapter adapter) {
		log("Enabling bluetooth adapter");
		if (adapter != null) {
			// Enable adapter
			adapter.enable();
			// Wait for it to be ready
			try {
				Thread.sleep(WAIT_ADAPTER);
			} catch (InterruptedException e) {
				logException(e, "Thread aborted while waiting for bluetooth adapter");
			}
		} else {
			log("Bluetooth adapter reference is null");
		}
	}

	/**
	 * Returns null when nothing matches. macAddress matches either the address or the device name,
	 * case-insensitively.
	 */
	private BluetoothDevice getDeviceToUse(BluetoothAdapter btAdapter, String macAddress) {
		// Start with bluetooth device still undefined
		BluetoothDevice deviceToUse = null;

		// Fetch bonded devices
		Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
		if (devices == null) {
			log("Bluetooth device search | No bonded devices found");
			return deviceToUse;
		}

		if (!TextUtils.isEmpty(macAddress)) {
			// If a MAC address is provided, search for it
			macAddress = macAddress.toUpperCase();
			log("Bluetooth device search | Searching for device %s", macAddress);
			for (BluetoothDevice device : devices) {
				log("Bluetooth device search | Device: %s [%s]", device.getName(), device.getAddress());
				// getName() may be null for bonded devices; such a device matches by address only.
				if (macAddress.equals(device.getAddress().toUpperCase()) || (device.getName() != null && macAddress.equals(device.getName().toUpperCase()))) {
					deviceToUse = device;
					log("Bluetooth device search | Device found: %s [%s]", device.getName(), device.getAddress());
					break;
				}
			}
		} else {
			// If it does not provide a MAC address, search for default devices
			log("Bluetooth device search | Fetching default bluetooth device");
			// No break out of the outer loop, so the last bonded device matching a prefix wins,
			// not the first.
			for (BluetoothDevice device : devices) {
				String deviceName = device.getName();
				// A device whose name is not known yet (null) matches no prefix.
				String nameToSearch = (deviceName != null) ? deviceName.toUpperCase() : "";
				log("Bluetooth device search | Device name: %s", deviceName);
				for (String name : DEFAULT_DEVICE_PREFIXES) {
					if (nameToSearch.startsWith(name)) {
						deviceToUse = device;
						break;
					}
				}
			}
			// Log search result
			if (deviceToUse != null) {
				log("Bluetooth device search | Device found: %s", deviceToUse.getName());
			} else {
				log("Bluetooth device search | Device not found");
			}
		}
		// Return device
		return deviceToUse;
	}

	/**
	 * Each step is guarded separately so a stream failure does not prevent the socket close. The
	 * references are always nulled afterwards.
	 */
	private void discard() {
		try {
			this.discardStreams();
		} catch (Exception e) {
			logException(e, "Error while discarding streams");
		}

		try {
			this.discardSocket();
		} catch (Exception e) {
			logException(e, "Error while discarding socket");
		}

		this.mInputStream = null;
		this.mOutputStream = null;
		this.mSocket = null;
	}

	/**
	 * Returns FALSE (0) on success or when there is no socket, and ERROR_CLOSE_SOCK on failure.
	 * mSocket is nulled in both cases.
	 */
	private int discardSocket() {
		// Invalid result code for socket close
		int result = FALSE;

		if (this.mSocket != null) {
			try {
				log("Close connection | Closing socket");
				// If socket is alive, close it
				this.mSocket.close();

			} catch (IOException e) {
				logException(e, "Close connection | Close socket failed");
				// Socket could not closed
				result = ERROR_CLOSE_SOCK;
			}
			this.mSocket = null;
		}
		return result;
	}

	/**
	 * Input is closed before output. The output stream is left open if closing the input fails.
	 */
	private int discardStreams() {
		int result;
		result = discardInputStream();
		if (result == TRUE) {
			result = this.discardOutputStream();
		}
		return result;
	}

	private int discardInputStream() {
		// Result code reference
		int result = TRUE;

		// If input stream is not null...
		if (this.mInputStream != null) {
			// ... try to close it.
			try {
				log("Close connection | Closing InputStream");
				this.mInputStream.close();
			} catch (IOException e) {
				logException(e, "Close connection | Close InputStream failed");
				// InputStream could not closed
				result = ERROR_IN_SOCK;
			}
		}
		return result;
	}

	private int discardOutputStream() {
		// Result code reference
		int result = TRUE;

		// If output stream is not null...
		if (this.mOutputStream != null) {
			// ... try to close it.
			try {
				log("Close connection | Closing OutputStream");
				this.mOutputStream.close();
			} catch (IOException e) {
				logException(e, "Close connection | Close OutputStream failed");
				// OutputStream could not closed
				result = ERROR_OUT_SOCK;
			}
		}
		return result;
	}

	/**
	 * Makes sure the calling thread has a Looper before getDefaultAdapter is called. It runs once
	 * per instance, so a later call on another thread skips it.
	 */
	private final void initializeLooper() {
		synchronized (LOCK) {
			if (!this.mLooperReady && Looper.myLooper() == null) {
				try {
					Looper.prepare();
				} catch (Exception e) {
					logException(e);
				}
				this.mLooperReady = true;
			}
		}
	}

	private BluetoothAdapter getDefaultBluetoothAdapter() {
		this.initializeLooper();
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Close the socket connection to the bluetooth device, first resetting
	 * the socket handle used by MediaTek-based devices.
	 * 
	 * @param socket
	 *            any connected {@link BluetoothSocket} reference
	 */
	private void closeConnection(@NonNull BluetoothSocket socket) {
		if (socket == null) {
			throw new RuntimeException("Bluetooth socket reference cannot be null");
		}

		try {
			log("Closing socket");

			this.closeMediaTekConnection(socket);

			// Runs even if the handle reset failed, since only reflection exceptions are caught
			// there.
			socket.close();

		} catch (Exception e) {
			logException(e, "Unable to reset connection");
		} finally {
			log("Socket closed");
		}
	}

	/**
	 * Resets, through reflection, the inner handle value stored in a
	 * {@link BluetoothSocket} reference on MediaTek-based devices.
	 * 
	 * @param socket
	 *            never-null {@link BluetoothSocket} reference
	 */
	private void closeMediaTekConnection(@NonNull BluetoothSocket socket) {
		if (socket == null) {
			throw new RuntimeException("BluetoothSocket reference cannot be null");
		}

		try {
			log("Resetting socket for MediaTek devices");

			setFieldValue(socket, MEDIATEK_SOCKET_HANDLE_FIELD_NAME, MEDIATEK_SOCKET_CONNECTION_RESET_VALUE);

			log("MediaTek socket closed");

		} catch (NoSuchFieldException e) {
			logException(e, "[Reflection] Field name could not be found");
		} catch (IllegalAccessException e) {
			logException(e, "[Reflection] Cannot access field value");
		}
	}

	/**
	 * Set the MediaTek socket reset value to a specified fieldName of the
	 * given object.
	 * 
	 * @param obj
	 *            never-null {@link Object} reference with fieldName
	 * @param fieldName
	 *            {@link String} reference with field name
	 * @param value
	 *            ignored; the MediaTek socket reset value is always written
	 * @throws IllegalAccessException
	 *             if cannot access fieldName (from reflection)
	 * @throws NoSuchFieldException
	 *             if fieldName cannot be found in object (field name given)
	 */
	private static final void setFieldValue(@NonNull Object obj, @NonNull String fieldName, int value) throws IllegalAccessException, NoSuchFieldException {
		if (obj == null) {
			throw new RuntimeException("Object reference cannot be null");
		}
		if (TextUtils.isEmpty(fieldName)) {
			throw new RuntimeException("Field name cannot be null or empty");
		}

		Field f = obj.getClass().getDeclaredField(fieldName);

		boolean accessible = f.isAccessible();
		f.setAccessible(true);
		// Writes the class constant and never the value argument. Original accessibility is
		// restored afterwards, but not if set throws.
		f.set(obj, MEDIATEK_SOCKET_CONNECTION_RESET_VALUE);
		f.setAccessible(accessible);
	}
}
