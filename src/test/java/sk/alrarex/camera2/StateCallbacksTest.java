/*
 * Checks that DeviceStateCallback and CaptureSessionStateCallback forward each camera2 state
 * callback to the listener they were built with. Anonymous listeners append one label per call to
 * the shared calls list, and the test then compares that list with the expected order. Every
 * camera and session argument is null, so the test passes only if the wrappers forward these
 * arguments without using them. Robolectric supplies the Android classes on the JVM.
 */
package sk.alrarex.camera2;

import static org.junit.Assert.assertEquals;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateCallbacksTest {

	/**
	 * JUnit creates a new instance for each test method, so this list starts empty in each test
	 * and holds calls in the order they arrived.
	 */
	private final List<String> calls = new ArrayList<>();

	@Test
	public void deviceCallbacksReachTheListener() {
		DeviceStateCallback callback = new DeviceStateCallback(new DeviceStateCallbackListener() {
			@Override public void onOpened(CameraDevice camera) { calls.add("opened"); }
			@Override public void onDisconnected(CameraDevice camera) { calls.add("disconnected"); }
			@Override public void onClosed(CameraDevice camera) { calls.add("closed"); }
			@Override public void onError(CameraDevice camera, int error) { calls.add("error " + error); }
		});
		callback.onOpened(null);
		callback.onDisconnected(null);
		callback.onClosed(null);
		// ERROR_CAMERA_DEVICE is 4 in camera2, which is why the expected list holds "error 4". The
		// error code must reach the listener unchanged.
		callback.onError(null, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);

		assertEquals(Arrays.asList("opened", "disconnected", "closed", "error 4"), calls);
	}

	@Test
	public void sessionCallbacksReachTheListener() {
		CaptureSessionStateCallback callback = new CaptureSessionStateCallback(new CaptureSessionStateCallbackListener() {
			@Override public void onConfigured(CameraCaptureSession session) { calls.add("configured"); }
			@Override public void onConfigureFailed(CameraCaptureSession session) { calls.add("configureFailed"); }
			@Override public void onReady(CameraCaptureSession session) { calls.add("ready"); }
			@Override public void onActive(CameraCaptureSession session) { calls.add("active"); }
			@Override public void onCaptureQueueEmpty(CameraCaptureSession session) { calls.add("queueEmpty"); }
			@Override public void onClosed(CameraCaptureSession session) { calls.add("closed"); }
			@Override public void onSurfacePrepared(CameraCaptureSession session, Surface surface) { calls.add("surfacePrepared"); }
		});
		callback.onConfigured(null);
		callback.onConfigureFailed(null);
		callback.onReady(null);
		callback.onActive(null);
		callback.onCaptureQueueEmpty(null);
		callback.onClosed(null);
		callback.onSurfacePrepared(null, null);

		// Comparing the whole list checks that each callback arrived exactly once and that no
		// callback was routed to another listener method.
		assertEquals(Arrays.asList("configured", "configureFailed", "ready", "active", "queueEmpty", "closed",
				"surfacePrepared"), calls);
	}
}
