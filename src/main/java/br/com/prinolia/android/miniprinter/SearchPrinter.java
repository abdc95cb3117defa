package br.com.prinolia.android.miniprinter;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for searching mini printers in the connected local network of
 * the used android device.
 * <br><br>Use of the object's methods causes the broadcasting of messages on the network for
 * discovery of printers and the need to have the android device connected to any local network.
 */

public class SearchPrinter {
	/**
	 * Used only to reach the wifi service when working out the broadcast address.
	 */
	private Context context;

	/**
	 * Discovery printers object that uses the wifi manager to find connected wifi printers. 
	 * Needed to find printers while the android device is on the wifi network.
	 * @param context context that contains the wifi connection
	 */
	public SearchPrinter(Context context) {
		this.context = context;
	}

    /**
     * Searches for all mini printers that are connected on the same local network (same gateway)
     * as the android device that called the method.
     * <br><br>Device needs permission  {@code <uses-permission android:name="android.permission.INTERNET"/> and
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />}
     * @return listed printers
     */
	public List<NetworkPrinterInfo> findAll() {
		// Each discover call blocks until its receive timeout of at least 5 seconds, so findAll
		// takes at least four times that.
		List<NetworkPrinterInfo> printers = new ArrayList<NetworkPrinterInfo>();
		List<NetworkPrinterInfo> hubPrinters = new ArrayList<NetworkPrinterInfo>();
		// Hub printers are discovered first because a device that answers both queries must end up
		// listed once, as the hub model.
		hubPrinters.addAll(discover(PrinterModel.MP4200THHUB));
		printers.addAll(discover(PrinterModel.MP4200TH));
		
		if(printers.size() > 0) {
			if(hubPrinters.size() > 0) {
				// Removes at most one plain-model entry per hub entry, matching MAC addresses
				// without regard to case.
				for(int j=0; j<hubPrinters.size(); j++) {
					for(int i=0; i<printers.size(); i++) {
						if(hubPrinters.get(j).getMacAddress().toUpperCase().equals(printers.get(i).getMacAddress().toUpperCase())) {
							printers.remove(i);
							break;
						}
					}
				}
			}
		}
		// Hub entries are appended after the filtered plain entries, so list order is not
		// discovery order.
		printers.addAll(hubPrinters);

		printers.addAll(discover(PrinterModel.MP5100TH));
		printers.addAll(discover(PrinterModel.MP100STH));
		return printers;
	}

    /**
     * Searches for mini printers that are connected on the same local network (same gateway)
     * as the android device that called the method.
     * <br><br>Device needs permission  {@code <uses-permission android:name="android.permission.INTERNET"/> and
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />}
     * @param model A printer model
     * @throws IllegalArgumentException If model parameter is null.
     * @return listed printers
     */
	public List<NetworkPrinterInfo> find(PrinterModel model) {
		if (model == null) {
			// Index 2 of the stack trace is the frame that called this method, used only to label
			// the log line.
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			IllegalArgumentException e = new IllegalArgumentException("Printer model parameter is null");
			Log.d("BemaMiniprinterAndroid", "[SearchPrinter] " + callerMethodName, e);
			throw e;
		}
		List<NetworkPrinterInfo> printers = new ArrayList<NetworkPrinterInfo>();
		printers.addAll(discover(model));
		return printers;
	}

    /**
     * Searches for a mini printer that is connected on the same local network (same gateway)
     * as the android device that called the method. The printer is identified by the macAddress parameter
     * <br><br>Device needs permission  {@code <uses-permission android:name="android.permission.INTERNET"/> and
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />}
     * @param model A printer model
     * @param macAddress printer MAC address
     * @throws IllegalArgumentException If model or macAddress parameter is null or empty.
     * @return Mini printer found in the network or null if the printer has not found, which the same MAC address was provided or not connected in the network
     */
	public NetworkPrinterInfo find(PrinterModel model, String macAddress) throws IllegalArgumentException {
		if (model == null) {
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			IllegalArgumentException e = new IllegalArgumentException("Printer model parameter is null");
			Log.d("BemaMiniprinterAndroid", "[SearchPrinter] " + callerMethodName, e);
			throw e;
		}

		if (macAddress == null || macAddress.isEmpty()) {
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			IllegalArgumentException e = new IllegalArgumentException("macAddress parameter is empty or null");
			Log.d("BemaMiniprinterAndroid", "[SearchPrinter] " + callerMethodName, e);
			throw e;
		}

		// Case-insensitive MAC match; returns the first hit, or null when nothing matches.
		List<NetworkPrinterInfo> printers = find(model);
		NetworkPrinterInfo printer = null;
		
		if(printers.size() > 0) { 
			Iterator<NetworkPrinterInfo> it = printers.iterator();
			while (it.hasNext()) {
				printer = it.next();
				if(printer.getMacAddress().toUpperCase().equals(macAddress.toUpperCase()))
					break;
				// Reset so that running off the end of the list returns null rather than the last
				// printer tried.
				printer = null;
			}
		}
		
		return printer;
	}

    /**
     * Searches for a mini printer that is connected on the same local network (same gateway)
     * as the android device that called the method. The printer is identified by the macAddress parameter
     * <br><br>Device needs permission  {@code <uses-permission android:name="android.permission.INTERNET"/> and
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />}
     * @param macAddress printer MAC address
     * @throws IllegalArgumentException If macAddress parameter is null or empty
     * @return Mini printer found in the network or null if the printer has not found, which the same MAC address was provided or not connected in the network
     */
    public NetworkPrinterInfo find(String macAddress) throws IllegalArgumentException {
		if (macAddress == null || macAddress.isEmpty()) {
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			IllegalArgumentException e = new IllegalArgumentException("macAddress parameter is empty or null");
			Log.d("BemaMiniprinterAndroid", "[SearchPrinter] " + callerMethodName, e);
			throw e;
		}

		// Searches every model, so this costs a full findAll scan.
		List<NetworkPrinterInfo> printers = findAll();
		NetworkPrinterInfo printer = null;
		
		Iterator<NetworkPrinterInfo> it = printers.iterator();
		if(printers.size() > 0) { 
			while (it.hasNext()) {
				printer = it.next();
				if(printer.getMacAddress().toUpperCase().equals(macAddress.toUpperCase()))
					break;
				printer = null;
			}
		}
		
		return printer;
    }
	
	private List<NetworkPrinterInfo> discover(PrinterModel model){
		List<NetworkPrinterInfo> printers = new ArrayList<NetworkPrinterInfo>();
		DatagramSocket socket = null;
		try {
			// Binds the fixed local port 5001; a second discovery running at the same time cannot
			// bind and returns an empty list.
			socket = new DatagramSocket(5001);
			socket.setBroadcast(true);
			// Replies are read until none arrives for 5 seconds; the resulting timeout exception
			// is the normal way out of the loop.
			socket.setSoTimeout(5000);	
			
			// Length is the string's char count, which matches the byte count only for single-byte
			// encodings of the query.
			DatagramPacket out = new DatagramPacket(model.getFind().getBytes(),
					model.getFind().length(), getBroadcastAddress(), 1460);
			socket.send(out);
			
			// Collects answers until the receive timeout ends the loop
			while (socket.isBound()) {
				// Each reply is read into 34 bytes; longer datagrams are truncated.
				byte[] buf = new byte[34];
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				
				NetworkPrinterInfo discoveredPrinter = new NetworkPrinterInfo(in.getData(), model);
				printers.add(discoveredPrinter);
			}
			socket.close();
		} catch (Exception e) {
			if(socket != null)
				if(socket.isBound())
					socket.close();
		}
		return printers;
	}

	private InetAddress getBroadcastAddress() throws IOException {		
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifi.getDhcpInfo();

		if (dhcpInfo == null) {
			// A null address makes the packet constructor fail; discover catches that and returns
			// no printers.
			return null;
		}

		int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
		byte[] quads = new byte[4];

		for (int k = 0; k < 4; k++)
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		return InetAddress.getByAddress(quads);
	}
}
