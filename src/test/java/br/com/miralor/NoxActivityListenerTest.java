/*
 * Checks that each public callback of NoxActivityListener passes its arguments unchanged to the
 * matching Native method. Every native call is recorded with a tag, and the whole list is
 * compared. The calls are made in a different order from the overrides, so list equality checks
 * both the order and that no call reached the wrong method.
 */
package br.com.miralor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoxActivityListenerTest {

	@Test
	public void eachCallbackReachesItsNativeTwinWithTheSameArguments() {
		final List<List<Object>> calls = new ArrayList<>();
		NoxActivityListener listener = new NoxActivityListener() {
			@Override public void onCancelReceiveImageNative(int requestCode) {
				calls.add(Arrays.asList("cancel", requestCode));
			}
			@Override public void onReceiveImagePathNative(int requestCode, String imagePath) {
				calls.add(Arrays.asList("image", requestCode, imagePath));
			}
			@Override public void onReceiveNotificationNative(Intent intent) {
				calls.add(Arrays.asList("notification", intent));
			}
			@Override public void onReceiveResultNative(int resultCode, int requestCode, Intent intent) {
				calls.add(Arrays.asList("result", resultCode, requestCode, intent));
			}
			@Override public void onRequestPermissionsResultNative(int requestCode, String[] permissions, int[] grantResults) {
				// The arrays are stored by reference, and List.equals compares arrays by identity,
				// so the final assert proves the same array objects were passed on.
				calls.add(Arrays.asList("permissions", requestCode, permissions, grantResults));
			}
		};
		Intent intent = new Intent("x");
		String[] permissions = {"android.permission.CAMERA"};
		int[] grants = {0};

		listener.onReceiveImagePath(1, "/tmp/a.jpg");
		listener.onCancelReceiveImage(2);
		listener.onReceiveNotification(intent);
		// resultCode comes before requestCode in both this call and its native twin; distinct
		// values, -1 and 3, show if the two are swapped.
		listener.onReceiveResult(-1, 3, intent);
		listener.onRequestPermissionsResult(4, permissions, grants);

		assertEquals(Arrays.asList(
				Arrays.asList("image", 1, "/tmp/a.jpg"),
				Arrays.asList("cancel", 2),
				Arrays.asList("notification", intent),
				Arrays.asList("result", -1, 3, intent),
				Arrays.asList("permissions", 4, permissions, grants)), calls);
	}
}
