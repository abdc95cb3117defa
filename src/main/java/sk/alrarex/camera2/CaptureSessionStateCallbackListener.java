/*
 * Lists the capture-session events forwarded by CaptureSessionStateCallback, one per overridden
 * StateCallback method, with the same parameters.
 */
package sk.alrarex.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

public interface CaptureSessionStateCallbackListener{

	void onConfigured(CameraCaptureSession session);

	void onConfigureFailed(CameraCaptureSession session);

	void onReady(CameraCaptureSession session);

	void onActive(CameraCaptureSession session);

	void onCaptureQueueEmpty(CameraCaptureSession session);

	void onClosed(CameraCaptureSession session);

	void onSurfacePrepared(CameraCaptureSession session, Surface surface);
}
