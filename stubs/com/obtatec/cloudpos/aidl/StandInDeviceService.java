// Stand-in for the sk210 device service behind AidlDeviceService, which can't be had: a plain
// service that hands out its printer and its barcode scanner.
package com.obtatec.cloudpos.aidl;

import android.os.IBinder;

import com.obtatec.cloudpos.aidl.camera.StandInCameraScanCode;
import com.obtatec.cloudpos.aidl.printer.AidlPrinter;

public class StandInDeviceService extends AidlDeviceService.Stub {
    public final AidlPrinter.Stub printer = new AidlPrinter.Stub() {
    };
    public final StandInCameraScanCode camera = new StandInCameraScanCode();

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public IBinder getCameraManager() {
        return camera;
    }
}
