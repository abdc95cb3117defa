/*
 * Drives a customer-facing LCD through a bound Android service. connectService starts an
 * asynchronous bind, and the framework later calls onServiceConnected, which stores the
 * IWoyouService proxy, initialises the display and writes a fixed greeting. Each send method
 * forwards to that proxy only while it is non-null. Before the connection callback arrives, or
 * after onServiceDisconnected clears the proxy, a send only records an error. Failures are logged
 * and their message kept in exceptionMessage, which connect, disconnect and every send method
 * reset to empty on entry, so it must be read right after the call of interest.
 */
package br.com.miralor.sunmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunmiLCD implements ServiceConnection {
    public static final String COMPONENT_SUNMI_LCD_SERVICE_PACKAGE_NAME = "woyou.aidlservice.jiuiv5";
    /**
     * Used as the intent action, not as a class name; together with the package it selects the
     * service to bind.
     */
    public static final String COMPONENT_SUNMI_LCD_SERVICE_CLASS_NAME   = "woyou.aidlservice.jiuiv5.IWoyouService";
    /**
     * Flag values for sendLCDCommand; LCD_INIT is also sent automatically once the connection is
     * established.
     */
    public static final int LCD_INIT    = 1;
    public static final int LCD_WAKEUP  = 2;
    public static final int LCD_SLEEP   = 3;
    public static final int LCD_CLEAR   = 4;
    private static final String TAG = SunmiLCD.class.getName();

    /**
     * Empty after a successful call; after a failure it holds ex.getMessage(), which can itself be
     * null.
     */
    private String exceptionMessage;
    /**
     * Stays null until onServiceConnected runs, and is nulled again by onServiceDisconnected.
     */
    private IWoyouService woyouService;

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * Returns before the service is connected, so a send issued immediately afterwards can still
     * find woyouService null.
     */
    public void connectService(Context applicationContext) {
        exceptionMessage = "";
        Log.d(TAG,"SunmiLCD.connectService");
        try {
            Intent intent = new Intent();
            intent.setPackage(
                    COMPONENT_SUNMI_LCD_SERVICE_PACKAGE_NAME);
            intent.setAction(
                    COMPONENT_SUNMI_LCD_SERVICE_CLASS_NAME);
            Log.d(TAG,"SunmiLCD connecting to "+intent.getAction());
            // A false result is only logged and exceptionMessage stays empty, so a failed bind is
            // not visible to callers through getExceptionMessage.
            if (applicationContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG,"SunmiLCD bindService == true");
            } else {
                Log.d(TAG,"SunmiLCD bindService == false");
            }
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.connectService",ex);
            exceptionMessage = ex.getMessage();
        }

    }

    public void disconnectService(Context applicationContext) {
        exceptionMessage = "";
        try {
            // Only unbinds; woyouService is not cleared here, so it still holds the previous proxy
            // afterwards.
            applicationContext.unbindService(this);
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.disconnectService(Context)",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        woyouService = IWoyouService.Stub.asInterface(service);
        Log.d(TAG,"SunmiLCD connection established");
        try {
            // The display is initialised before the greeting string is written; an error here
            // lands in exceptionMessage without being reset first.
            woyouService.sendLCDCommand(SunmiLCD.LCD_INIT);
            woyouService.sendLCDString(" NoxMob",null);
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.onServiceConnected",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // From here on every send method records "woyouService == null" instead of calling the
        // service.
        woyouService = null;
        Log.d(TAG,"SunmiLCD connection disconnected");
    }

    public void sendLCDCommand(int flag) {
        exceptionMessage="";
        try {
            if (woyouService == null) {
                exceptionMessage = "SunmiLCD woyouService == null";
                Log.e(TAG,exceptionMessage);
            } else {
                Log.d(TAG, "SunmiLCD woyouService.sendLCDCommand(" + String.valueOf(flag) + ")");
                woyouService.sendLCDCommand(flag);
            }
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.sendLCDCommand(int)",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void sendLCDString(String str) {
        exceptionMessage="";
        try {
            if (woyouService == null) {
                exceptionMessage = "SunmiLCD woyouService == null";
                Log.e(TAG,exceptionMessage);
            } else {
                Log.d(TAG, "SunmiLCD woyouService.sendLCDString(" + str + ", null)");
                woyouService.sendLCDString(str, null);
            }
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.sendLCDString(String)",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void sendLCDBitmap(Bitmap bitmap) {
        exceptionMessage="";
        try {
            if (woyouService == null) {
                exceptionMessage = "SunmiLCD woyouService == null";
                Log.e(TAG,exceptionMessage);
            } else {
                // A null bitmap is skipped silently and exceptionMessage stays empty.
                if (bitmap != null) {
                    Log.d(TAG, "SunmiLCD woyouService.sendLCDBitmap(" + bitmap.toString() + ", null)");
                    woyouService.sendLCDBitmap(bitmap, null);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.sendLCDBitmap(Bitmap)",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void sendLCDBitmap(byte[] bytes) {
        exceptionMessage="";
        try {
            if (woyouService == null) {
                exceptionMessage = "SunmiLCD woyouService == null";
                Log.e(TAG,exceptionMessage);
            } else {
                if ((bytes != null) && (bytes.length > 0)) {
                    // decodeByteArray yields null for undecodable data, which the Bitmap overload
                    // then skips without recording an error; that nested call also resets
                    // exceptionMessage again.
                    Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    sendLCDBitmap(bm);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.sendLCDBitmap(byte[])",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void sendLCDDoubleString(String top, String bottom) {
        exceptionMessage="";
        try {
            if (woyouService == null) {
                exceptionMessage = "SunmiLCD woyouService == null";
                Log.e(TAG,exceptionMessage);
            } else {
                Log.d(TAG, "SunmiLCD woyouService.sendLCDDoubleString(" + top + ", "+bottom+", null)");
                // Writes two lines, top and bottom, in a single service call.
                woyouService.sendLCDDoubleString(top, bottom, null);
            }
        } catch (Exception ex) {
            Log.e(TAG,"SunmiLCD.sendLCDDoubleString(String, String)",ex);
            exceptionMessage = ex.getMessage();
        }
    }
}
