/*
 * Wraps the Finder device search and returns 0, or the exception's getStatus value, from every
 * call. start begins a search, getResult and getDeviceInfoList copy what has been found into
 * arrays the caller supplies, and stop ends the search.
 */
package br.com.miralor.epson;

import android.content.Context;
import android.util.Log;

import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

public class EpsonFinderWrapper {
    private final static String TAG = EpsonFinderWrapper.class.getName();

    public EpsonFinderWrapper() {}

    public static void logVersion() {
        Log.d(EpsonFinderWrapper.TAG, "EpsonFinderWrapper version 2");
    }

    public static int start(Context context, int deviceType, String target) {
        try {
            Finder.start(context, deviceType, target);

            return 0;
        } catch (EpsonIoException ex) {
            return ex.getStatus();
        }
    }

    public static int getResult(String[] targets) {
        try {
            String[] arr = Finder.getResult();
            // targets must already have at least as many slots as there are results. With 3
            // results and a 5-slot array, slots 0 to 2 are overwritten and slots 3 to 4 keep their
            // old values. A 2-slot array makes arraycopy throw, and that exception isn't caught.
            System.arraycopy(arr, 0, targets, 0, arr.length);

            return 0;
        } catch (EpsonIoException ex) {
            return ex.getStatus();
        }
    }

    public static int getDeviceInfoList(int deviceType, DeviceInfo[] deviceInfoList) {
        try {
            DeviceInfo[] arr = Finder.getDeviceInfoList(deviceType);
            // The same sizing rule applies to deviceInfoList: too small an array throws outside
            // the catch.
            System.arraycopy(arr, 0, deviceInfoList, 0, arr.length);

            return 0;
        } catch (EpsonIoException ex) {
            return ex.getStatus();
        }
    }

    public static int stop() {
        try {
            Finder.stop();

            return 0;
        } catch (EpsonIoException ex) {
            return ex.getStatus();
        }
    }
}
