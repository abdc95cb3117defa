/*
 * SSLSocketFactory that wraps a TLS socket factory from a freshly initialised SSLContext. Every
 * SSL socket it creates has exactly TLSv1.1 and TLSv1.2 enabled. Each of the five createSocket
 * overloads delegates to the wrapped factory and passes the result through enableTLSOnSocket. The
 * cipher suite queries pass straight through, so only the protocol list differs from the wrapped
 * factory.
 */
package br.com.miralor;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {
	
	private static final String TAG = TLSSocketFactory.class.getName();
	  
	final private SSLSocketFactory internalSSLSocketFactory;
	  
	public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		  
		  SSLContext context;
		  
		  // If the platform has no "TLS" implementation, NoSuchAlgorithmException propagates out
		  // of the constructor.
		  context = SSLContext.getInstance("TLS");
		  
		  Log.d(TAG, "TLS context=" + context.getClass().getName());
		  
		  // Null key managers, trust managers and random source make init use the installed
		  // defaults. Certificate checking is therefore the platform's usual one.
		  context.init(null, null, null);
		  
		  internalSSLSocketFactory = context.getSocketFactory();
		  
		  Log.d(TAG, "TLS context internalSSLSocketFactory=" + internalSSLSocketFactory.getClass().getName());
	  }
	  
	  @Override
	  public String[] getDefaultCipherSuites() {
		  Log.d(TAG, "getDefaultCipherSuites()");
		  return internalSSLSocketFactory.getDefaultCipherSuites();
	  }
	  
	  @Override
	  public String[] getSupportedCipherSuites() {
		  Log.d(TAG, "getSupportedCipherSuites()");
		  return internalSSLSocketFactory.getSupportedCipherSuites();
	  }
	  
	  @Override
	  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		Log.d(TAG, "createSocket 1");
	    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
	  }

	  @Override
	  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		  Log.d(TAG, "createSocket 2");
	    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
	  }
	  
	  @Override
	  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		  Log.d(TAG, "createSocket 3");
	    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
	  }

	  @Override
	  public Socket createSocket(InetAddress host, int port) throws IOException {
		  Log.d(TAG, "createSocket 4");
	    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
	  }

	  @Override
	  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		  Log.d(TAG, "createSocket 5");
	    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));

	  }
	  
	  /**
	   * Sockets that are not SSLSockets are returned unchanged. setEnabledProtocols throws
	   * IllegalArgumentException if the provider does not support one of the two names, which
	   * makes that createSocket call fail.
	   */
	  private Socket enableTLSOnSocket(Socket socket) {
		  Log.d(TAG, "enableTLSOnSocket");
	    if(socket!=null && (socket instanceof SSLSocket)) {
	      ((SSLSocket)socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
	    }
	    return socket;
	  }
	}
