/*
 * Receives device open, disconnect, close and error events forwarded by DeviceStateCallback.
 */
package sk.alrarex.camera2;

import android.hardware.camera2.CameraDevice;

public interface DeviceStateCallbackListener{

	void onOpened(CameraDevice camera);

	void onDisconnected(CameraDevice camera);

	void onClosed(CameraDevice camera);

	void onError(CameraDevice camera, int error);
}
