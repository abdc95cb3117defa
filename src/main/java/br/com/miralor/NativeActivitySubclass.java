/*
 * Extends the FireMonkey native activity. At startup it installs TLSSocketFactory as the SSL
 * socket factory for the process, both through the security property and as the HttpsURLConnection
 * default. It also hands each activity result to native code first.
 */
package br.com.miralor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.embarcadero.firemonkey.FMXNativeActivity;

import java.security.Security;

import javax.net.ssl.HttpsURLConnection;

public class NativeActivitySubclass extends FMXNativeActivity {

	private static final String TAG = NativeActivitySubclass.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "inicio onCreate");
		
		Log.d(TAG, "Contador = 1");
		// This property names the class that SSLSocketFactory.getDefault builds. It has an effect
		// only if set before that default is first created.
		Security.setProperty("ssl.SocketFactory.provider", "br.com.miralor.TLSSocketFactory");
		Log.d(TAG, "ssl.SocketFactory.provider=" + Security.getProperty("ssl.SocketFactory.provider"));

		Log.d(TAG, "Contador = 2");
		
		// The TLSSocketFactory constructor throws if no TLS context can be made. The error is only
		// logged, and HTTPS connections keep their previous default factory.
		try
		{
			// Set default SSLSocketFactory
			HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
			Log.d(TAG, "DefaultSSLSocketFactory=" + HttpsURLConnection.getDefaultSSLSocketFactory().getClass().getName());
		}
		catch (Exception e)
		{
			Log.e(TAG, "", e);
		}
		
	    
	    Log.d(TAG, "fim onCreate");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + (data != null ? data : "(null)") + ")");
        // The native handler returns true when it has consumed the result; only a false return
        // passes the result on to the superclass.
        if (!onActivityResultNative(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The body is in native code; calling it before it is registered throws UnsatisfiedLinkError.
     */
    public native boolean onActivityResultNative(int requestCode, int resultCode, Intent data);
}
