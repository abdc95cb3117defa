/*
 * Robolectric tests of two web helpers. One checks that FNCWebChromeClient grants exactly the
 * resources a permission request lists. The other checks that JavaScriptHelper gives back the
 * value it was set to and that performClick returns true.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.PermissionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebHelpersTest {

	@Test
	public void chromeClientGrantsWhatThePageAsksFor() {
		final String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
		// A one-slot array lets the anonymous PermissionRequest record what grant received,
		// because a local captured by an inner class must be effectively final.
		final String[][] granted = new String[1][];
		new FNCWebChromeClient().onPermissionRequest(new PermissionRequest() {
			@Override public Uri getOrigin() { return Uri.parse("https://127.0.0.1/"); }
			@Override public String[] getResources() { return asked; }
			@Override public void grant(String[] resources) { granted[0] = resources; }
			// deny fails the test at once, so a refusal shows up as its own error rather than as a
			// null grant.
			@Override public void deny() { throw new AssertionError("denied"); }
		});
		// Compares element by element, so the grant must list the same resources in the same
		// order.
		assertArrayEquals(asked, granted[0]);
	}

	@Test
	public void javaScriptHelperKeepsTheValueAndClicks() {
		// RuntimeEnvironment supplies the application Context that the constructor takes.
		JavaScriptHelper helper = new JavaScriptHelper(RuntimeEnvironment.getApplication());
		helper.Setjsvalue("{\"total\":10}");
		assertEquals("{\"total\":10}", helper.Getjsvalue());
		assertTrue(helper.performClick());
	}
}
