/*
 * Sends byte commands to a network printer and optionally reads back a reply of a given length,
 * through one NetworkConnection that send opens and then closes. When connecting fails, send looks
 * the printer up on the local network by model and MAC address and connects to the address it
 * finds. Each command is preceded by a readiness poll and is written in 4096-byte slices. After
 * all commands are written, readResponse collects the reply. The timeout field bounds each socket
 * read, the readiness wait and the idle time between reply chunks.
 */
package br.com.prinolia.android.miniprinter;

import android.content.Context;
import android.util.Log;

import br.com.prinolia.android.miniprinter.exception.ConnectionException;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;

class Transmission {

	/**
	 * Replaced inside send when the printer is found at a new address, so later sends go to that
	 * address.
	 */
	private NetworkConnection connection;
	private Context context;
	private NetworkPrinterInfo printerInfo;
	private int timeout;
	
	Transmission(Context context, NetworkPrinterInfo printerInfo, int timeout) {
		this.context = context;
		this.printerInfo = printerInfo;
		this.connection = new NetworkConnection(this.printerInfo.getIpAddress(), this.printerInfo.getPort());
		this.timeout = timeout;
	}

	void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	byte[] send(int numBytes, byte[]... commands) throws ConnectionException {
		String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
		// Serializes sends on this object, so one caller's writes are not interleaved with
		// another's, and one caller's disconnect in finally cannot close a socket another caller
		// is using.
		synchronized(this) {
			try {
				if(commands == null || commands.length == 0) {
					throw new IllegalArgumentException("command is null or empty");
				}
				
				try {
					connection.connect();
				} catch (IOException e) {
					SearchPrinter searcher = new SearchPrinter(context);
					Log.d("BemaMiniprinterAndroid", "[Transmission] " + callerMethodName + "Searching printer model: " + this.printerInfo.getModel() + " mac: " + this.printerInfo.getMacAddress());
					NetworkPrinterInfo printerInfoFound = searcher.find(this.printerInfo.getModel(), this.printerInfo.getMacAddress());
					
					if(printerInfoFound == null) {
						Log.d("BemaMiniprinterAndroid", "[Transmission] " + callerMethodName + "Printer not found. Throwing connectionException");
						// The exception carries the message and cause of the original connect
						// failure, not of the search.
						throw new ConnectionException(e.getMessage(), e.getCause());
					} else {
						connection = new NetworkConnection(printerInfoFound.getIpAddress(), printerInfoFound.getPort());
						Log.d("BemaMiniprinterAndroid", "[Transmission] " + callerMethodName + "Printer found. New IP address: " + printerInfoFound.getIpAddress());
						connection.connect();
					}
				}

				// Send command in 4KB packages
				int MAX_COMMAND_SIZE = 4096;
				for(byte[] command: commands) {
					try {
						waitUntilReady();

						// For example, a 10000-byte command is written as the slices [0,4096),
						// [4096,8192) and [8192,10000).
						for (int i = 0; i < command.length; i += MAX_COMMAND_SIZE) {
							int finalIndex = Math.min(command.length, i + MAX_COMMAND_SIZE);
							connection.write(Arrays.copyOfRange(command, i, finalIndex), timeout);
						}

					} catch(SocketException socketEx) {
						// After a SocketException the command is rewritten in one piece, once, on
						// a fresh connection, without a readiness poll. A second failure escapes
						// as an IOException and becomes a ConnectionException.
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {  }

						// Resend commands if the port was disconnected
						Log.d("BemaMiniprinterAndroid", "[Transmission] " + callerMethodName + "Writing error. Resetting connection and trying again...");
						connection.disconnect();
						connection.connect();
						connection.write(command, timeout);
					}
				}

				// Get the response
				if (numBytes > 0) {
					// A reply is read only for a positive numBytes; otherwise send returns null.
					return readResponse(numBytes);
				}
				
				return null;
			}
			catch (IOException e) {
				throw new ConnectionException(e.getMessage(), e.getCause());
			}
			finally {
				try {
					connection.disconnect();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	}
	
	/**
	 * The inner loop keeps reading while chunks arrive, and each chunk restarts the deadline. The
	 * outer loop retries every 5 ms only while a read returns 0. For example, with numBytes 5,
	 * reads of 3 and then 2 bytes end the loop and return 5 bytes. A read that returns -1 ends
	 * both loops, and the short total raises "Reading timeout". A socket read that times out
	 * surfaces as a ConnectionException instead.
	 */
	private byte[] readResponse(int numBytes) throws ConnectionException {		
		int read = 0;	
		ByteBuffer outBuf = ByteBuffer.allocate(1024);
		byte[] chunk = new byte[1024];
		int n = 0;
		long finishTime = (System.currentTimeMillis() + timeout);
		
		do { 
			try {
				// Read while data keeps arriving and the expected length is not reached
				do {
					n = connection.read(chunk, timeout);
					if(n > 0) {
						// If the read started, restart the reading timeout
						finishTime = (System.currentTimeMillis() + timeout);
						outBuf.put(chunk, 0, n);
						read += n;
					}
				} while (n > 0 && read < numBytes);
				
	        } catch (IOException e) {
	    		String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
	        	Log.e("BemaMiniprinterAndroid", "[Transmission] " + callerMethodName + "Port reading error. ", e);
	        	throw new ConnectionException(e.getMessage(), e.getCause());
	        }

			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ConnectionException("Interrupted while reading", e);
			}
						
		} while (n == 0 && read < numBytes && finishTime > System.currentTimeMillis());
		
		if(read < numBytes) {
			ConnectionException exception = new ConnectionException("Reading timeout");
			String callerMethodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			Log.e("BemaMiniprinterAndroid", "[Transmission] " + callerMethodName , exception);
        	throw exception;
		}
		
		// Trims the backing array to the bytes actually received, which can exceed numBytes if the
		// last chunk overshoots.
		return Arrays.copyOf(outBuf.array(), read);
	}
	
	/**
	 * Called before every command in send, on the same connection that command is then written to.
	 */
	private void waitUntilReady() throws IOException {
		
		byte[] response;							
		long finishTime = (System.currentTimeMillis() + timeout);
		do{
			connection.write(PrinterCommands.getFirmwareQuery(), timeout);
			// Expects a 5-byte reply and loops until both bits in the 0x60 mask of the first byte
			// are no longer set, a read fails or the timeout has passed since the first query.
			response = readResponse(5);
			
			if(response != null && response.length > 0) {
				// For example, a first byte of 0x60 or 0x7F keeps polling, while 0x20 or 0x00
				// returns.
				if ((response[0] & 0x60) != 0x60) {
					break;
				}
			}
			
			if (finishTime <= System.currentTimeMillis()) {
				throw new ConnectionException("Printer not ready");
			}
			
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ConnectionException("Interrupted while waiting for the printer", e);
			}
		} while (true);
	}
}
