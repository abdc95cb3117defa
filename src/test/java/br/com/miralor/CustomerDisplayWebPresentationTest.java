/*
 * Checks that CustomerDisplayWebPresentation shows on a secondary display added through
 * ShadowDisplayManager, and that loadURL loads the given page into the WebView it holds.
 */
package br.com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayWebPresentationTest {

	@Test
	public void showsOnSecondDisplayAndLoadsThePage() {
		Context context = RuntimeEnvironment.getApplication();
		// The qualifier string gives the new display its size; the returned id is the display the
		// presentation must end up on.
		int id = ShadowDisplayManager.addDisplay("w480dp-h272dp");
		Display display = context.getSystemService(DisplayManager.class).getDisplay(id);

		CustomerDisplayWebPresentation presentation = new CustomerDisplayWebPresentation(context, display);
		presentation.show();
		presentation.loadURL("file:///android_asset/cliente.html", true);

		assertTrue(presentation.isShowing());
		assertEquals(id, presentation.getDisplay().getDisplayId());
		// Relies on this view tree: the first child of the content view is a frame, and the
		// frame's first child is the WebView. A change to that layout breaks these casts.
		ViewGroup frame = (ViewGroup) ((ViewGroup) presentation.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) frame.getChildAt(0);
		assertEquals("file:///android_asset/cliente.html", shadowOf(webView).getLastLoadedUrl());
	}
}
