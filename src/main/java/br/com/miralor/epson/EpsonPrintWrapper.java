/*
 * Owns one print session object. createPrint builds it once and registers this wrapper as the
 * receiver for all fourteen printer events. The open, transaction, send and status methods forward
 * to it and return 0 or the EposException error status. Each event handler forwards to one of two
 * native methods: status change and battery status change carry a number and go to
 * onPrintStatusEventNative, while all others go to onPrintEventNative with a fixed event name. A
 * createPrint overload must run before any forwarding method, since those dereference print.
 */
package br.com.miralor.epson;

import android.content.Context;
import android.util.Log;

import com.epson.eposprint.BatteryLowEventListener;
import com.epson.eposprint.BatteryOkEventListener;
import com.epson.eposprint.BatteryStatusChangeEventListener;
import com.epson.eposprint.Builder;
import com.epson.eposprint.CoverOkEventListener;
import com.epson.eposprint.CoverOpenEventListener;
import com.epson.eposprint.DrawerClosedEventListener;
import com.epson.eposprint.DrawerOpenEventListener;
import com.epson.eposprint.EposException;
import com.epson.eposprint.OfflineEventListener;
import com.epson.eposprint.OnlineEventListener;
import com.epson.eposprint.PaperEndEventListener;
import com.epson.eposprint.PaperNearEndEventListener;
import com.epson.eposprint.PaperOkEventListener;
import com.epson.eposprint.PowerOffEventListener;
import com.epson.eposprint.Print;
import com.epson.eposprint.StatusChangeEventListener;

/**
 * Implementing every listener interface lets createPrint pass this single object to all fourteen
 * setter calls.
 */
public class EpsonPrintWrapper implements StatusChangeEventListener, OnlineEventListener, OfflineEventListener, PowerOffEventListener, CoverOkEventListener, CoverOpenEventListener, PaperOkEventListener, PaperNearEndEventListener, PaperEndEventListener, DrawerClosedEventListener, DrawerOpenEventListener, BatteryLowEventListener, BatteryOkEventListener, BatteryStatusChangeEventListener {
    private static final String TAG = EpsonPrintWrapper.class.getName();

    /**
     * Null until createPrint runs. Once set it is never replaced, so the callbacks registered on
     * it keep pointing at this wrapper.
     */
    private Print print;

    public EpsonPrintWrapper() {}

    public void logVersion() {
        Log.d(EpsonPrintWrapper.TAG, "EpsonPrintWrapper version 8");
    }

    public void createPrint() {
        // The null check makes createPrint run only once: callbacks are registered on the first
        // call, and a second call creates no second Print and registers nothing again.
        if (print == null) {
            print = new Print();

            print.setStatusChangeEventCallback(this);
            print.setOnlineEventCallback(this);
            print.setOfflineEventCallback(this);
            print.setPowerOffEventCallback(this);
            print.setCoverOkEventCallback(this);
            print.setCoverOpenEventCallback(this);
            print.setPaperOkEventCallback(this);
            print.setPaperNearEndEventCallback(this);
            print.setPaperEndEventCallback(this);
            print.setDrawerClosedEventCallback(this);
            print.setDrawerOpenEventCallback(this);
            print.setBatteryLowEventCallback(this);
            print.setBatteryOkEventCallback(this);
            print.setBatteryStatusChangeEventCallback(this);
        }
    }

    public void createPrint(Context context) {
        // The same once-only rule as the no-argument overload applies. Whichever of the two runs
        // first decides whether the Print received a Context.
        if (print == null) {
            print = new Print(context);

            print.setStatusChangeEventCallback(this);
            print.setOnlineEventCallback(this);
            print.setOfflineEventCallback(this);
            print.setPowerOffEventCallback(this);
            print.setCoverOkEventCallback(this);
            print.setCoverOpenEventCallback(this);
            print.setPaperOkEventCallback(this);
            print.setPaperNearEndEventCallback(this);
            print.setPaperEndEventCallback(this);
            print.setDrawerClosedEventCallback(this);
            print.setDrawerOpenEventCallback(this);
            print.setBatteryLowEventCallback(this);
            print.setBatteryOkEventCallback(this);
            print.setBatteryStatusChangeEventCallback(this);
        }
    }

    /**
     * Open the connection with the printer.
     * @return int
     */
    public int openPrinter(int deviceType, String target) {
        // Forwards to print without a null check, so calling it before createPrint throws
        // NullPointerException, which is outside the catch.
        try {
            print.openPrinter(deviceType, target);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Open the connection with the printer.
     * @return int
     */
    public int openPrinter(int deviceType, String target, int enabled, int interval) {
        // The longer openPrinter overloads forward enabled, interval and timeout unchanged; no
        // defaults are filled in by this wrapper.
        try {
            print.openPrinter(deviceType, target, enabled, interval);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Open the connection with the printer.
     * @return int
     */
    public int openPrinter(int deviceType, String target, int enabled, int interval, int timeout) {
        try {
            print.openPrinter(deviceType, target, enabled, interval, timeout);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Close the connection with the printer.
     * @return int
     */
    public int closePrinter() {
        try {
            // The print field is kept after closing, so a later openPrinter reuses the same object
            // and its registered callbacks.
            print.closePrinter();

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * beginTransaction and endTransaction forward independently. The wrapper holds no transaction
     * flag, so pairing them is up to the caller.
     */
    public int beginTransaction() {
        try {
            print.beginTransaction();

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int endTransaction() {
        try {
            print.endTransaction();

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }


    public int sendData(EpsonBuilderWrapper builder, int timeout, int[] status) {
        try {
            // getBuilder returns null if createBuilder never succeeded on that wrapper. A null
            // EpsonBuilderWrapper throws NullPointerException here, outside the catch. The status
            // array is passed by reference, so values written into it are visible to the caller.
            print.sendData(builder.getBuilder(), timeout, status);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int sendData(Builder builder, int timeout, int[] status, int[] battery) {
        try {
            // Unlike the overload above, this takes a raw Builder, such as one from
            // EpsonBuilderWrapper.getBuilder, and also passes the battery array through by
            // reference.
            print.sendData(builder, timeout, status, battery);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int getStatus(int[] status, int[] battery) {
        try {
            // status and battery are arrays the caller allocates and this method hands through as
            // is; the caller reads whatever getStatus wrote into them.
            print.getStatus(status, battery);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Declared native, so their bodies must be bound through JNI before an event arrives, or the
     * call throws UnsatisfiedLinkError. As instance methods, they receive this wrapper as the
     * receiver.
     */
    public native void onPrintEventNative(String eventName, String deviceName);
    public native void onPrintStatusEventNative(String eventName, String deviceName, int status);

    @Override
    public void onBatteryLowEvent(String deviceName) {
        // Only the three battery handlers log before forwarding; the null check keeps the log line
        // from failing on a null name.
        Log.d(EpsonPrintWrapper.TAG, "EpsonPrintWrapper onBatteryLowEvent deviceName=" + ((deviceName == null) ? "null" : deviceName.toString()));
        onPrintEventNative("BatteryLow", deviceName);
    }

    @Override
    public void onBatteryOkEvent(String deviceName) {
        Log.d(EpsonPrintWrapper.TAG, "EpsonPrintWrapper onBatteryOkEvent deviceName=" + ((deviceName == null) ? "null" : deviceName.toString()));
        onPrintEventNative("BatteryOk", deviceName);
    }

    @Override
    public void onBatteryStatusChangeEvent(String deviceName, int battery) {
        Log.d(EpsonPrintWrapper.TAG, "EpsonPrintWrapper onBatteryStatusChangeEvent deviceName=" + ((deviceName == null) ? "null" : deviceName.toString()) + " battery=" + String.valueOf(battery));
        // The battery int goes to native code as the status argument, tagged
        // "BatteryStatusChange".
        onPrintStatusEventNative("BatteryStatusChange", deviceName, battery);
    }

    @Override
    public void onCoverOkEvent(String deviceName) {
        // The literal name is all that distinguishes this event from the others sharing
        // onPrintEventNative, so changing it changes what native code receives.
        onPrintEventNative("CoverOk", deviceName);
    }

    @Override
    public void onCoverOpenEvent(String deviceName) {
        onPrintEventNative("CoverOpen", deviceName);
    }

    @Override
    public void onDrawerClosedEvent(String deviceName) {
        onPrintEventNative("DrawerClosed", deviceName);
    }

    @Override
    public void onDrawerOpenEvent(String deviceName) {
        onPrintEventNative("DrawerOpen", deviceName);
    }

    @Override
    public void onOfflineEvent(String deviceName) {
        onPrintEventNative("Offline", deviceName);
    }

    @Override
    public void onOnlineEvent(String deviceName) {
        onPrintEventNative("Online", deviceName);
    }

    @Override
    public void onPaperEndEvent(String deviceName) {
        onPrintEventNative("PaperEnd", deviceName);
    }

    @Override
    public void onPaperNearEndEvent(String deviceName) {
        onPrintEventNative("PaperNearEnd", deviceName);
    }

    @Override
    public void onPaperOkEvent(String deviceName) {
        onPrintEventNative("PaperOk", deviceName);
    }

    @Override
    public void onPowerOffEvent(String deviceName) {
        onPrintEventNative("PowerOff", deviceName);
    }

    @Override
    public void onStatusChangeEvent(String deviceName, int status) {
        // The status int is passed through unchanged. This handler and the battery status handler
        // are the only two that use the three-argument native method.
        onPrintStatusEventNative("StatusChange", deviceName, status);
    }
}
