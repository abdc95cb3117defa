/*
 * Adapts the camera2 CameraCaptureSession.StateCallback class to the
 * CaptureSessionStateCallbackListener interface. Each overridden session event is forwarded with
 * its arguments unchanged. The listener given to the constructor receives every callback and must
 * not be null.
 */
package sk.alrarex.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

public class CaptureSessionStateCallback extends CameraCaptureSession.StateCallback {

	private CaptureSessionStateCallbackListener listener;

	/**
	 * The listener methods run on whichever thread the framework delivers session callbacks to,
	 * that is, the handler or executor given when the session was created.
	 */
	public CaptureSessionStateCallback(CaptureSessionStateCallbackListener listener){
		this.listener = listener;
	}

	@Override
	public void onConfigured(CameraCaptureSession session) {
		listener.onConfigured(session);
	}

	@Override
	public void onConfigureFailed(CameraCaptureSession session) {
		listener.onConfigureFailed(session);
	}

	@Override
	public void onReady(CameraCaptureSession session) {
		listener.onReady(session);
	}

	@Override
	public void onActive(CameraCaptureSession session) {
		listener.onActive(session);
	}

	@Override
	public void onCaptureQueueEmpty(CameraCaptureSession session) {
		listener.onCaptureQueueEmpty(session);
	}

	@Override
	public void onClosed(CameraCaptureSession session) {
		listener.onClosed(session);
	}

	@Override
	public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
		// The prepared Surface is passed along with the session.
		listener.onSurfacePrepared(session, surface);
	}
}
