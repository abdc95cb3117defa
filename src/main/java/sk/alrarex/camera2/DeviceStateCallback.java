/*
 * Forwards the four CameraDevice.StateCallback events to a DeviceStateCallbackListener supplied at
 * construction, which must not be null. The device, and for errors the framework's int code, pass
 * through unchanged.
 */
package sk.alrarex.camera2;

import android.hardware.camera2.CameraDevice;

public class DeviceStateCallback extends CameraDevice.StateCallback {

    private DeviceStateCallbackListener listener;

    public DeviceStateCallback(DeviceStateCallbackListener listener){
        this.listener = listener;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        listener.onOpened(camera);
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        listener.onDisconnected(camera);
    }

    @Override
    public void onClosed(CameraDevice camera) {
        listener.onClosed(camera);
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        // error is one of the framework's StateCallback ERROR_ constants, passed on without
        // interpretation.
        listener.onError(camera, error);
    }

}
