package br.com.prinolia.android.miniprinter;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Wraps one TCP socket to a printer. It can be reopened after disconnect or close.
 */
class NetworkConnection {

	private Socket socket = null;
	private String host = null;
	private int port = 0;
	private Object lock = new Object();
	
	NetworkConnection(String address, int port){
		host = address;
		this.port = port;			
	}
	
	public boolean isClosed() {
		return (socket == null) ? true : socket.isClosed();
	}
	
	/**
	 * Connect to printer. Does nothing if a connection is already open.
	 * 
	 * @throws IOException
	 *             If error has occur during connection.
	 */
	void connect() throws IOException {
		// Reuses an open socket and only creates a new one when none exists or the last was
		// closed.
		if(socket == null || socket.isClosed()) {
			try {
				socket = new Socket(host, port);
				socket.setReceiveBufferSize(10 * 1024);
			}
			catch (IOException e) {
				String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
				Log.e("BemaMiniprinterAndroid", "[NetworkConnection] " + callerMethodName + "Error connecting to " + host + ":" + port , e);
				throw e;
			}
		}
	}
	
	/**
	 * Closes connection to printer
	 * 
	 * @throws IOException
	 */
	void disconnect() throws IOException{
		if (socket != null){
			socket.close();
			socket = null;
		}
	}

	/**
	 * Writes but does not wait for response. 
	 * @param command command sequence to be written
	 * @param socketReadTimeout socket timeout in milliseconds
	 * @throws IOException
	 *             If the connection is closed or an error occurs during writing.
	 */
	void write(byte[] command, int socketReadTimeout) throws IOException {
		// Fails with NullPointerException rather than IOException if connect was never called.
		if(socket.isClosed()) {
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			IOException e = new IOException("The IP connection is closed");
			Log.e("BemaMiniprinterAndroid", "[NetworkConnection] " + callerMethodName + "Error writing bytes to ip connection " + host + ":" + port , e);
			throw e;
		}
		
		try {
			// Sets the read timeout on every write; writing itself does not wait on this value.
			socket.setSoTimeout(socketReadTimeout);
			OutputStream os = socket.getOutputStream();
			os.write(command);
			os.flush();
		} catch (Exception e) {
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			Log.d("BemaMiniprinterAndroid", "[NetworkConnection] " + callerMethodName + "Error writing bytes to ip connection " + host + ":" + port , e);
			throw e;
		}
	}
	
	/**
	 * Reads data from printer
	 * 
	 * @param input
	 *            buffer for incoming data
	 * @param socketReadTimeout socket read timeout in milliseconds
	 * @return length of data read
	 * @throws IOException
	 *             If the connection is closed or an error occurs during reading.
	 */
	int read(byte[] input, int socketReadTimeout) throws IOException, IllegalArgumentException {
		if (input == null || input.length == 0) {
			IllegalArgumentException e = new IllegalArgumentException("Invalid input buffer length. The input buffer must be greater than 0");
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			Log.e("BemaMiniprinterAndroid", "[NetworkConnection] " + callerMethodName, e);
			throw e;
		}

		// Zero passes this check; for a socket it means wait with no time limit.
		if (socketReadTimeout < 0) {
			IllegalArgumentException e =  new IllegalArgumentException("Invalid timeout parameter. The timeout must be greater than 0");
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			Log.e("BemaMiniprinterAndroid", "[NetworkConnection] " + callerMethodName, e);
			throw e;
		}

		if(socket.isClosed()) {
			IOException e = new IOException("The IP connection is closed");
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			Log.e("BemaMiniprinterAndroid", "[NetworkConnection] " + callerMethodName, e);
			throw e;
		}

		socket.setSoTimeout(socketReadTimeout);
		
		synchronized(lock) {
			// The receive buffer is resized to the caller's buffer before every read.
			socket.setReceiveBufferSize(input.length);
			// Retrieve the InputStream from the socket
			return socket.getInputStream().read(input);
		}
	}
}
