/*
 * Launches NativeActivitySubclass through HostActivity, which plays the native side, and checks
 * two things. Launching installs a TLS socket factory for the whole process. Activity results are
 * passed to onActivityResultNative.
 */
package br.com.miralor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.ServerSocket;
import java.net.Socket;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeActivitySubclassTest {

	/** Plays the host: records each onActivityResultNative call and answers as told. */
	public static class HostActivity extends NativeActivitySubclass {
		/**
		 * Each entry holds requestCode, resultCode and data, in the order the asserts below index
		 * them.
		 */
		final List<Object[]> nativeCalls = new ArrayList<>();
		/**
		 * The value onActivityResultNative returns: false by default, and set to true between the
		 * two results in the test.
		 */
		boolean handled;

		@Override
		public boolean onActivityResultNative(int requestCode, int resultCode, Intent data) {
			nativeCalls.add(new Object[] {requestCode, resultCode, data});
			return handled;
		}
	}

	@Test
	public void launchInstallsTlsSocketFactoryLimitedToTls11And12() throws Exception {
		Robolectric.buildActivity(HostActivity.class).setup();

		// Launching alone must have installed the factory in two places: the security property
		// names its class, and the default factory of HttpsURLConnection is an instance of it.
		assertEquals(TLSSocketFactory.class.getName(), Security.getProperty("ssl.SocketFactory.provider"));
		assertTrue(HttpsURLConnection.getDefaultSSLSocketFactory() instanceof TLSSocketFactory);
		// A loopback server on a free port, port 0, gives a plain socket for the factory to layer
		// TLS over. Only the enabled protocols are read, so no handshake is needed.
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
				Socket plain = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket tls = HttpsURLConnection.getDefaultSSLSocketFactory()
						.createSocket(plain, "127.0.0.1", server.getLocalPort(), true)) {
			// the JVM's own policy may drop TLSv1.1 from what is asked; nothing else may be left on
			List<String> enabled = Arrays.asList(((SSLSocket) tls).getEnabledProtocols());
			assertTrue(enabled.contains("TLSv1.2"));
			assertTrue(Arrays.asList("TLSv1.1", "TLSv1.2").containsAll(enabled));
		}
	}

	@Test
	public void activityResultGoesToNativeFirst() {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		Intent data = new Intent("result");

		activity.onActivityResult(7, 1, data);
		activity.handled = true;
		// The second result reaches the native side even though it now reports results as handled,
		// and its null data is passed on as null.
		activity.onActivityResult(8, 0, null);

		assertEquals(2, activity.nativeCalls.size());
		assertEquals(7, activity.nativeCalls.get(0)[0]);
		assertEquals(1, activity.nativeCalls.get(0)[1]);
		assertSame(data, activity.nativeCalls.get(0)[2]);
		assertArrayEquals(new Object[] {8, 0, null}, activity.nativeCalls.get(1));
	}
}
