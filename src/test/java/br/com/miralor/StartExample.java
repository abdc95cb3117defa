package br.com.miralor;

import static org.junit.Assert.assertNotNull;

import java.security.Security;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: plays the host app's part, which launches NativeActivitySubclass, and
 * prints what the start set up. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		// setup runs the full launch, so what the start installs is in place before the lines
		// below print it.
		assertNotNull(Robolectric.buildActivity(NativeActivitySubclass.class).setup().get());
		System.out.println("ssl.SocketFactory.provider=" + Security.getProperty("ssl.SocketFactory.provider"));
		System.out.println("HttpsURLConnection default SSLSocketFactory="
				+ HttpsURLConnection.getDefaultSSLSocketFactory().getClass().getName());
		System.out.println("Nox.versao()=" + Nox.versao());
	}
}
