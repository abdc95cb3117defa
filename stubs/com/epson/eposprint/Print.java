// Stand-in for the printer vendor's ePOS-Print SDK Print (the connection to one printer), which
// can't be had: opens and closes a target, raises the Online and Offline events as it does, takes
// a Builder's commands on send and fills the status out-arrays. It has no cover, paper, drawer,
// battery or power of its own, so it keeps those callbacks but never raises them.
package com.epson.eposprint;

import android.content.Context;

public class Print {
    /** Status word of an open printer with nothing to report; there is no battery. */
    private static final int STATUS_OK = 0;
    private static final int BATTERY_NONE = 0;

    private String target;

    private StatusChangeEventListener statusChange;
    private OnlineEventListener online;
    private OfflineEventListener offline;
    private PowerOffEventListener powerOff;
    private CoverOkEventListener coverOk;
    private CoverOpenEventListener coverOpen;
    private PaperOkEventListener paperOk;
    private PaperNearEndEventListener paperNearEnd;
    private PaperEndEventListener paperEnd;
    private DrawerClosedEventListener drawerClosed;
    private DrawerOpenEventListener drawerOpen;
    private BatteryLowEventListener batteryLow;
    private BatteryOkEventListener batteryOk;
    private BatteryStatusChangeEventListener batteryStatusChange;

    public Print() {}

    public Print(Context context) {}

    public void setStatusChangeEventCallback(StatusChangeEventListener l) { statusChange = l; }
    public void setOnlineEventCallback(OnlineEventListener l) { online = l; }
    public void setOfflineEventCallback(OfflineEventListener l) { offline = l; }
    public void setPowerOffEventCallback(PowerOffEventListener l) { powerOff = l; }
    public void setCoverOkEventCallback(CoverOkEventListener l) { coverOk = l; }
    public void setCoverOpenEventCallback(CoverOpenEventListener l) { coverOpen = l; }
    public void setPaperOkEventCallback(PaperOkEventListener l) { paperOk = l; }
    public void setPaperNearEndEventCallback(PaperNearEndEventListener l) { paperNearEnd = l; }
    public void setPaperEndEventCallback(PaperEndEventListener l) { paperEnd = l; }
    public void setDrawerClosedEventCallback(DrawerClosedEventListener l) { drawerClosed = l; }
    public void setDrawerOpenEventCallback(DrawerOpenEventListener l) { drawerOpen = l; }
    public void setBatteryLowEventCallback(BatteryLowEventListener l) { batteryLow = l; }
    public void setBatteryOkEventCallback(BatteryOkEventListener l) { batteryOk = l; }
    public void setBatteryStatusChangeEventCallback(BatteryStatusChangeEventListener l) { batteryStatusChange = l; }

    public void openPrinter(int deviceType, String target) throws EposException {
        if (target == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (this.target != null) {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
        this.target = target;
        if (online != null) {
            online.onOnlineEvent(target);
        }
    }

    public void openPrinter(int deviceType, String target, int enabled, int interval) throws EposException {
        openPrinter(deviceType, target);
    }

    public void openPrinter(int deviceType, String target, int enabled, int interval, int timeout) throws EposException {
        openPrinter(deviceType, target);
    }

    public void closePrinter() throws EposException {
        String closed = opened();
        target = null;
        if (offline != null) {
            offline.onOfflineEvent(closed);
        }
    }

    private String opened() throws EposException {
        if (target == null) {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
        return target;
    }

    public void beginTransaction() throws EposException {
        opened();
    }

    public void endTransaction() throws EposException {
        opened();
    }

    /**
     * Nothing reaches a printer here, and the timeout and the builder's commands go unused:
     * status[0] is always set to 0, where the SDK's Print sends the builder's data to the printer
     * and fills status from the printer's answer.
     */
    public void sendData(Builder builder, int timeout, int[] status) throws EposException {
        opened();
        if (builder == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
        status[0] = STATUS_OK;
    }

    public void sendData(Builder builder, int timeout, int[] status, int[] battery) throws EposException {
        sendData(builder, timeout, status);
        battery[0] = BATTERY_NONE;
    }

    /**
     * Both out-values are fixed at 0 rather than read from a printer as the SDK's Print does.
     */
    public void getStatus(int[] status, int[] battery) throws EposException {
        opened();
        status[0] = STATUS_OK;
        battery[0] = BATTERY_NONE;
    }
}
