// Stand-in for the sk210 device service's barcode scanner behind AidlCameraScanCode, which can't
// be had: a plain scanner that, while a decode runs, hands each code it reads to the decode's
// callback; in single-scan mode the decode ends with that code.
package com.obtatec.cloudpos.aidl.camera;

import android.os.RemoteException;

public class StandInCameraScanCode extends AidlCameraScanCode.Stub {
    private DecodeParameter parameter;
    private AidlDecodeCallBack callback;

    @Override
    public void startDecode(DecodeParameter parameter, AidlDecodeCallBack callback) {
        this.parameter = parameter;
        this.callback = callback;
    }

    @Override
    public void stopDecode() {
        callback = null;
    }

    public boolean isDecoding() {
        return callback != null;
    }

    /** The scanner sees a code; false when no decode is running. */
    public boolean read(String code) throws RemoteException {
        AidlDecodeCallBack cb = callback;
        if (cb == null) {
            return false;
        }
        if (parameter.getDecodeMode() == DecodeMode.MODE_SINGLE_SCAN_CODE) {
            callback = null;
        }
        cb.onResult(code);
        return true;
    }
}
