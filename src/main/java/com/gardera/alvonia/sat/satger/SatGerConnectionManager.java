package com.gardera.alvonia.sat.satger;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.gardera.alvonia.sat.serial.CommonUsbSerialPort;
import com.gardera.alvonia.sat.serial.UsbSerialDriver;
import com.gardera.alvonia.sat.serial.UsbSerialPort;
import com.gardera.alvonia.sat.serial.UsbSerialProber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds a Alvonia SAT on USB, gets the user's permission for it, opens it as a serial port and
 * hands over to the listener to start IO. The port and connection are null whenever no usable SAT
 * is attached.
 */
public class SatGerConnectionManager {

	private String TAG = "SatConnectionManager";

	private UsbManager mUsbManager;
	private static Context context;
	private PendingIntent mPermissionIntent;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private static Listener mListener;

	private CommonUsbSerialPort mSATport = null;
	private UsbDeviceConnection mSATconnection = null;

	protected final BroadcastReceiver usbManagerBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();

				Log.d(TAG, "INTENT ACTION: " + action);

				if (ACTION_USB_PERMISSION.equals(action)) {
					Log.d(TAG, "onUsbPermission");

					// The lock is the receiver itself, so only broadcasts handled by this receiver
					// are serialized against each other.
					synchronized (this) {
						UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							if (device != null) {
								Log.d(TAG, "permission granted for device " + device);

								if (isAlvoniaSAT(device)) {
									Log.d(TAG, "permission granted for SAT -> connecting");
									// A failed connect throws ConnectionFailedException, which the
									// outer catch only logs.
									connect();
								}
							}
						} else {
							Log.d(TAG, "permission denied for device " + device);
						}
					}
				}

				if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
					Log.d(TAG, "onDeviceConnected");

					synchronized (this) {
						checkForDevices();
					}
				}

				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					Log.d(TAG, "onDeviceDisconnected");

					synchronized (this) {
						UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

						if (device != null) {
							if (isAlvoniaSAT(device)) {
								Log.d(TAG, "SAT disconnected");

								// Closing the port releases its connection; clearing it is what
								// makes every SatGerLib command refuse to run until the device is
								// found again.
								if (mSATport != null) {
									try {
										mSATport.close();
									} catch (IOException e) {
										// Ignore.
									}
								}
								mSATport = null;
								mSATconnection = null;
							}
						}
					}
				}
			} catch (Exception e) {
				Log.i(TAG, "Exception: " + e);
			}
		}

	};

	protected SatGerConnectionManager(Context mainContext) {
		context = mainContext;

		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		// One receiver is registered for three actions, so onReceive must tell them apart by the
		// intent's action.
		context.registerReceiver(usbManagerBroadcastReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		context.registerReceiver(usbManagerBroadcastReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
		context.registerReceiver(usbManagerBroadcastReceiver, new IntentFilter(ACTION_USB_PERMISSION));

		// Granting or denying permission fires this intent, which comes back to the receiver as
		// ACTION_USB_PERMISSION.
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);

		Handler handler = new Handler();

		// The first scan runs on the Handler's looper after 10 ms, so the constructor returns
		// before any connection exists.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkForDevices();
			}
		}, 10);
	}

	/**
	 * Sets the listener that starts the IO manager once the port is open.
	 */
	protected void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Tells whether the USB device is one of Alvonia's SAT devices.
	 */
	private boolean isAlvoniaSAT(UsbDevice device) {
		boolean certo = false;

		if (device.getVendorId() == 0x1753) {
			if (device.getProductId() == 0x0A01)
				certo = true;

			else if (device.getProductId() == 0x0A03)
				certo = true;
		}

		return certo;
	}

	/**
	 * List all devices connected to the Android device connected through USB and try to connect to Alvonia's SAT devices.
	 */
	protected void checkForDevices() {
		// A SAT already connected keeps its port and connection when another device is attached.
		if (mSATport != null && mSATconnection != null) {
			return;
		}

		final List<UsbSerialPort> result = new ArrayList<>();
		final List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);

		for (final UsbSerialDriver driver : drivers) {
			result.addAll(driver.getPorts());
		}

		for (UsbSerialPort port : result) {
			if (isAlvoniaSAT(port.getDriver().getDevice())) {
				mSATport = ((CommonUsbSerialPort) port);

				if (!mUsbManager.hasPermission(mSATport.getDevice())) {
					mSATconnection = null;

					mUsbManager.requestPermission(mSATport.getDevice(), mPermissionIntent);
					Log.d(TAG, "Asked for permission to use USB device.");
					return;
				} else {
					try {
						connect();
						return;
					} catch (ConnectionFailedException e) {
						Log.i(TAG, "Failed to connect.");
					}
				}

				// Reached only after a failed connect, so the fields are cleared below.
				break;
			}
		}

		mSATport = null;
		mSATconnection = null;
	}

	private void connect() throws ConnectionFailedException {
		// The connection is opened on the driver's device, which isAlvoniaSAT has just checked.
		mSATconnection = mUsbManager.openDevice(mSATport.getDriver().getDevice());

		if (mSATconnection == null) {
			throw new ConnectionFailedException("Failed to open device!");
		} else {
			try {
				// Closes any earlier session on the port before reopening it, so a second connect
				// (permission granted again) can reuse the same port object.
				mSATport.close();
			} catch (IOException e) {
				// Ignore.
			}

			try {
				mSATport.open(mSATconnection);
				// 115200 baud, 8 data bits, 1 stop bit, no parity.
				mSATport.setParameters(115200, 8, 1, UsbSerialPort.PARITY_NONE);

				// mListener must be set before the first connect, which happens at the earliest 10
				// ms after construction.
				mListener.startIoManager();
			} catch (IOException e) {
				Log.e(TAG, "Error setting up device: " + e.getMessage(), e);

				try {
					mSATport.close();
				} catch (IOException e2) {
					// Ignore.
				}

				// The connection field stays non-null after a port failure here.
				mSATport = null;
				throw new ConnectionFailedException("Failed to open port.");
			}
		}
	}

	protected CommonUsbSerialPort getSatPort() {
		return mSATport;
	}

	protected UsbDeviceConnection getSatConnection() {
		return mSATconnection;
	}

	public interface Listener {
		void startIoManager();
	}

	public class ConnectionFailedException extends Exception {
		public ConnectionFailedException(String msg) {
			super(msg);
		}
	}
}
